/*
 * Tests the engines for legacy tags, which need no cluster and give raw cipher text with zero
 * padding. It covers round trips, agreement with the JDK's DES and AES in ECB without padding,
 * round counts taken from the tag, exact lengths and refused partial blocks.
 */
package com.torvevia.deploy.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvevia.deploy.crypto.encryptionalgs.DES_ALG_impl;
import com.torvevia.deploy.crypto.encryptionkeys.AES_KF;
import com.torvevia.deploy.crypto.encryptionkeys.DES_KF;
import com.torvevia.deploy.crypto.encryptionkeys.Key;
import com.torvevia.deploy.exceptions.Ex_InvalidDecryptBufferSize;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class LegacyEngineTest {
    static final Tag[] LEGACY_TAGS = { Tag.DES_56, Tag.DES_56_ALT, Tag.DES_56_8, Tag.DES_56_CDZ, Tag.DES_56_AUDIT61,
            Tag.DES_56_OLAP, Tag.DES_56_SQL, Tag.DES_56_BOMGR, Tag.DES_56_AUDIT, Tag.AES_128 };
    static final byte[] BLOCK = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef };

    /**
     * Reference cipher: the JDK's own algorithm in ECB with no padding, used only to encrypt.
     */
    static byte[] jdk(String alg, byte[] key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
        return c.doFinal(in);
    }

    @Test
    void everyLegacyTagEncryptsAndDecrypts() throws Exception {
        byte[] text = "twenty legacy bytes!".getBytes(StandardCharsets.UTF_8);
        for (Tag t : LEGACY_TAGS) {
            Engine e = new Engine(t);
            byte[] cipher = e.encrypt(text);
            // 20 bytes pad to three 8-byte DES blocks, which is 24, or to two 16-byte AES blocks,
            // which is 32.
            assertEquals(t == Tag.AES_128 ? 32 : 24, cipher.length, t.name());
            assertArrayEquals(text, e.decrypt(cipher), t.name());
        }
    }

    @Test
    void des56AndAes128MatchTheJdk() throws Exception {
        // Encrypts with the key that DES_KF gives for the tag, so both sides use the same key.
        assertArrayEquals(jdk("DES", new DES_KF(Tag.DES_56).get().getValue(), BLOCK),
                new Engine(Tag.DES_56).encrypt(BLOCK));
        byte[] block16 = Arrays.copyOf(BLOCK, 16);
        block16[15] = 1;
        assertArrayEquals(jdk("AES", new AES_KF(Tag.AES_128).get().getValue(), block16),
                new Engine(Tag.AES_128).encrypt(block16));
    }

    @Test
    void desKeyScheduleMatchesTheJdkAndFewerRoundsStillInvert() throws Exception {
        byte[] key = { 0x66, 0x20, 0x11, 0x6B, (byte) 0xac, (byte) 0x86, (byte) 0xa0, (byte) 0xbc };
        byte[] two = Arrays.copyOf(BLOCK, 16);
        // Makes the second block non-zero, unlike the zero bytes that copyOf added.
        two[12] = 0x7f;
        DES_ALG_impl des16 = new DES_ALG_impl(new Key(key, TagComponents.DES_ALG, TagComponents.ROUND_16));
        byte[] c16 = des16.encrypt(two);
        // Sixteen rounds of this key schedule give the JDK's DES result.
        assertArrayEquals(jdk("DES", key, two), c16);
        assertArrayEquals(two, des16.decrypt(c16));
        DES_ALG_impl des8 = new DES_ALG_impl(new Key(key, TagComponents.DES_ALG, TagComponents.ROUND_8));
        byte[] c8 = des8.encrypt(two);
        // Eight rounds give other cipher text but still decrypt, since decryption runs the same
        // rounds with the subkeys reversed.
        assertFalse(Arrays.equals(c16, c8));
        assertArrayEquals(two, des8.decrypt(c8));
    }

    @Test
    void theRoundCountComesFromTheTag() throws Exception {
        Engine e16 = new Engine(Tag.DES_56);
        Engine e8 = new Engine(Tag.DES_56_8);
        byte[] c16 = e16.encrypt(BLOCK);
        byte[] c8 = e8.encrypt(BLOCK);
        assertFalse(Arrays.equals(c16, c8));
        assertArrayEquals(BLOCK, e16.decrypt(c16));
        assertArrayEquals(BLOCK, e8.decrypt(c8));
    }

    @Test
    void exactLengthKeepsTrailingZeros() throws Exception {
        byte[] text = { 'a', 'b', 'c', 0, 0, 'x' };
        Engine e = new Engine(Tag.DES_56_CDZ);
        // Only the first 5 bytes, abc and two zeros, are encrypted; they fit in one 8-byte block.
        byte[] cipher = e.encrypt(text, 5);
        assertEquals(8, cipher.length);
        assertArrayEquals(Arrays.copyOf(text, 5), e.decrypt(cipher, 5));
        // Without a length, the trailing zeros are dropped, the two real ones as well as the
        // padding, which leaves abc.
        assertArrayEquals(Arrays.copyOf(text, 3), e.decrypt(cipher));
    }

    @Test
    void partialBlockIsRefused() throws Exception {
        // 7 and 17 bytes are not whole 8-byte and 16-byte blocks, which deCrypt checks first.
        assertThrows(Ex_InvalidDecryptBufferSize.class, () -> new Engine(Tag.DES_56).decrypt(new byte[7]));
        assertThrows(Ex_InvalidDecryptBufferSize.class, () -> new Engine(Tag.AES_128).decrypt(new byte[17]));
    }
}
