/*
 * Checks the codecs by round trip and by known output: Base64 with padding and the inputs it
 * refuses, Decimal as space-separated unsigned values, and LetVis over every byte value.
 */
package com.torvevia.deploy.codecs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvevia.deploy.exceptions.Ex_InvalidDecode;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CodecsTest {
    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void base64EncodesAndDecodesWithPadding() throws Exception {
        String[][] known = { { "fo", "Zm8=" }, { "foobar", "Zm9vYmFy" } };
        for (String[] k : known) {
            assertEquals(k[1], Base64.encode(bytes(k[0])));
            assertArrayEquals(bytes(k[0]), Base64.decode(k[1]));
        }
        // Bytes above 0x7f check that values are taken as unsigned; the six-bit groups 63, 63, 59,
        // 61, 15 and 32 give //79Pg plus two pad characters.
        byte[] high = { (byte) 0xff, (byte) 0xfe, (byte) 0xfd, 0x3e };
        assertEquals("//79Pg==", Base64.encode(high));
        assertArrayEquals(high, Base64.decode("//79Pg=="));
        assertArrayEquals(new byte[0], Base64.decode(Base64.encode(new byte[0])));
    }

    @Test
    void base64RefusesBadInput() {
        // '$' is outside the alphabet, which makes it a decode error.
        assertThrows(Ex_InvalidDecode.class, () -> Base64.decode("Zm9$"));
        // Three characters are not a whole four-character group, which is refused as an invalid
        // operation.
        assertThrows(Ex_InvalidOperation.class, () -> Base64.decode("Zm9"));
    }

    @Test
    void decimalWritesUnsignedValues() throws Exception {
        byte[] b = { 1, -1, 0, 42 };
        // The byte -1 is written as 255.
        assertEquals("1 255 0 42", Decimal.encode(b));
        assertArrayEquals(b, Decimal.decode("1 255 0 42"));
    }

    @Test
    void letVisRoundTripsEveryByteAsVisibleText() throws Exception {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        String text = LetVis.encode(all);
        // Every character must lie strictly between space and DEL, so it is printable and not
        // blank.
        assertTrue(text.chars().allMatch(c -> c > 0x20 && c < 0x7f), text);
        assertArrayEquals(all, LetVis.decode(text));
    }
}
