/*
 * Tests the cluster engines that wrap cipher text in a container: a header of items read back
 * through HeaderMessage, then the cipher text, then the closing bytes that CheckValid looks at.
 * Keys come from SKeyManager through cluster, with a cluster name per test. Besides round trips in
 * every AES mode, it covers how an engine picks its algorithm, which tags it refuses, how
 * corruption shows, and the byte layout of single header items.
 */
package com.torvevia.deploy.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.encryptionkeys.Key;
import com.torvevia.deploy.crypto.packheader.CryptoInfoObject;
import com.torvevia.deploy.crypto.packheader.HeaderItem;
import com.torvevia.deploy.crypto.packheader.HeaderMessage;
import com.torvevia.deploy.crypto.packheader.TagHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class EngineContainerTest {
    static final Tag[] AES_TAGS = { Tag.AES_128_CBC, Tag.AES_128_ECB, Tag.AES_128_CFB128, Tag.AES_128_OFB128,
            Tag.AES_192_ECB, Tag.AES_192_CBC, Tag.AES_192_CFB128, Tag.AES_192_OFB128, Tag.AES_256_ECB,
            Tag.AES_256_CBC, Tag.AES_256_CFB128, Tag.AES_256_OFB128 };

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** a cluster of the test's own, with an active key of the right length for each tag */
    static byte[] cluster(String name, Tag... tags) throws Exception {
        byte[] cl = bytes("container-" + name);
        for (Tag t : tags) {
            // The key length follows the tag name: 32 bytes for 256, 24 for 192, otherwise 16.
            // Adding the ordinal makes each tag's key different.
            byte[] key = new byte[t.name().contains("256") ? 32 : t.name().contains("192") ? 24 : 16];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) (i * 7 + t.ordinal());
            }
            assertTrue(SKeyManager.Instance().addKey(cl, t, key, true));
        }
        return cl;
    }

    @Test
    void everyAesTagEncryptsAndDecryptsAContainer() throws Exception {
        byte[] cl = cluster("aes", AES_TAGS);
        // Thirty-three bytes do not fill a whole number of AES blocks.
        byte[] text = bytes("a container of thirty-three bytes");
        for (Tag t : AES_TAGS) {
            Engine e = new Engine(t, cl);
            byte[] container = e.encrypt(text);
            // The ALGORITHM item of the header must carry the tag that was asked for.
            assertEquals(t.get(), HeaderMessage.findItem(TagHeader.ALGORITHM, container).num_message(), t.name());
            assertArrayEquals(text, e.decrypt(container), t.name());
        }
    }

    @Test
    void clusterEngineUsesTheDefaultAlgorithm() throws Exception {
        // AES_256_OFB128 is added first, so it is the default that Engine(cl) picks.
        byte[] cl = cluster("default", Tag.AES_256_OFB128, Tag.AES_128_CBC);
        Engine e = new Engine(cl);
        byte[] container = e.encrypt("default algorithm");
        assertEquals(Tag.AES_256_OFB128.get(),
                HeaderMessage.findItem(TagHeader.ALGORITHM, container).num_message());
        assertArrayEquals(bytes("default algorithm"), e.decrypt(container));
        // A cluster without active keys has no default algorithm, so construction fails.
        assertThrows(Ex_InvalidCryptTag.class, () -> new Engine(bytes("container-unknown")));
    }

    @Test
    void theTagIsReadFromTheHeaderOfTheContainer() throws Exception {
        byte[] cl = cluster("second", Tag.AES_128_CFB128, Tag.AES_256_CBC);
        byte[] container = new Engine(Tag.AES_128_CFB128, cl).encrypt("read the header");
        // An engine built for another tag still decrypts the container, so decrypt takes the
        // algorithm from the container's header, not from the engine.
        assertArrayEquals(bytes("read the header"), new Engine(Tag.AES_256_CBC, cl).decrypt(container));
    }

    @Test
    void enginesRefuseTagsOfTheOtherFamily() throws Exception {
        byte[] cl = cluster("family", Tag.AES_128_CBC);
        // Legacy tags work without a cluster and cluster tags need one; each mix of the two is
        // refused.
        assertThrows(Ex_InvalidCryptTag.class, () -> new Engine(Tag.DES_56, cl));
        assertThrows(Ex_InvalidCryptTag.class, () -> new Engine(Tag.AES_128, cl));
        assertThrows(Ex_InvalidCryptTag.class, () -> new Engine(Tag.AES_128_CBC));
    }

    @Test
    void emptyInputAndCorruptedCiphertextFail() throws Exception {
        Engine e = new Engine(Tag.AES_128_CBC, cluster("corrupt", Tag.AES_128_CBC));
        // Encrypting nothing throws rather than giving a container.
        assertThrows(Ex_InvalidEncryptOperation.class, () -> e.encrypt(new byte[0]));
        // 16 bytes give two cipher blocks before the trailer and the end marker; a flipped bit in
        // the last byte of the first block lands in the padding of the second
        byte[] container = e.encrypt("sixteen bytes!!!");
        // The blocks end at length - 2, so length - 34 starts the first block and +15 is its last
        // byte. CBC XORs that cipher byte into the next block's plain text, which flips the same
        // bit of the last padding byte.
        container[container.length - 2 - 32 + 15] ^= (byte) 0x80;
        // The check looks only at the framing, so the altered bytes still pass.
        assertTrue(CheckValid.checkCryptoContainer(container));
        assertThrows(Ex_InvalidEncryptOperation.class, () -> e.decrypt(container));
    }

    @Test
    void serializedHeaderParsesBack() throws Exception {
        byte[] cl = cluster("header", Tag.AES_192_CBC);
        byte[] header = new CryptoInfoObject(cl, Tag.AES_192_CBC).getSerializedHeader();
        assertEquals(Tag.AES_192_CBC.get(), HeaderMessage.findItem(TagHeader.ALGORITHM, header).num_message());
        HeaderMessage hm = new HeaderMessage(header);
        assertEquals(TagHeader.CURRENT_VERSION, hm.getItem(TagHeader.VERSION).num_message());
        assertEquals(16, hm.getItem(TagHeader.IV).length_data());
        HeaderItem sha = hm.getItem(TagHeader.SHAKey);
        byte[] digest = new byte[sha.length_data()];
        System.arraycopy(sha.base_message(), sha.offset_data(), digest, 0, digest.length);
        // The SHAKey data must equal the SHA-256 digest of the cluster's active key.
        assertArrayEquals(new Key(SKeyManager.Instance().getActiveKey(cl, Tag.AES_192_CBC)).getSHA256(), digest);
        // The header has no CMSCLUSTER item, and findItem throws for a missing item rather than
        // returning null.
        assertThrows(Ex_InvalidOperation.class, () -> HeaderMessage.findItem(TagHeader.CMSCLUSTER, header));
    }

    @Test
    void headerItemsEncodeTheirLengthAndValue() throws Exception {
        HeaderItem iv = new HeaderItem(TagHeader.IV, new byte[300]);
        byte[] m = iv.base_message();
        // The item is 305 bytes: a type byte, then 2, then the length bytes 0x01 0x2c (300
        // big-endian), then 300 data bytes and a closing 0xaf.
        assertEquals(305, iv.length_message());
        assertArrayEquals(new byte[] { (byte) 0xa1, 2, 0x01, 0x2c }, Arrays.copyOf(m, 4));
        assertEquals((byte) 0xaf, m[304]);
        HeaderItem parsed = new HeaderItem(m, 0);
        assertEquals(TagHeader.IV, parsed.type());
        assertEquals(300, parsed.length_data());
        assertEquals(4, parsed.offset_data());

        HeaderItem alg = new HeaderItem(TagHeader.ALGORITHM, Tag.AES_256_CBC.get());
        assertEquals(Tag.AES_256_CBC.get(), new HeaderItem(alg.base_message(), 0).num_message());
        // 255 is not a valid algorithm number, so the item refuses it.
        assertThrows(Ex_InvalidCryptTag.class, () -> new HeaderItem(TagHeader.ALGORITHM, 255));
        m[304] = 0;
        // Without its closing byte the item no longer parses.
        assertThrows(Ex_InvalidHeader.class, () -> new HeaderItem(m, 0));
    }

    @Test
    void checkValidAcceptsOnlyAWholeContainer() throws Exception {
        byte[] container = new Engine(Tag.AES_128_ECB, cluster("check", Tag.AES_128_ECB)).encrypt("check me");
        assertTrue(CheckValid.checkCryptoContainer(container));
        // the SHAKey item is the fourth: dropping its trailer breaks the header
        byte[] broken = container.clone();
        int sha = HeaderMessage.findItem(TagHeader.SHAKey, container).offset_message();
        // Three bytes of type and length precede the 32-byte digest, so sha + 35 is the item's
        // closing byte.
        broken[sha + 2 + 1 + 32] = 0;
        assertFalse(CheckValid.checkCryptoContainer(broken));
        byte[] noEnd = Arrays.copyOf(container, container.length - 1);
        assertFalse(CheckValid.checkCryptoContainer(noEnd));
        assertFalse(CheckValid.checkCryptoContainer("plain text"));
        assertFalse(CheckValid.checkCryptoContainer(""));
        assertFalse(CheckValid.checkCryptoContainer(bytes("plain text")));
    }

    @Test
    void hashGivesTheShaDigest() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HexFormat.of().formatHex(new Engine(Tag.HASH_SHA_256).hash(bytes("abc"))));
        // A DES tag has no digest, so hash throws.
        assertThrows(Ex_InvalidOperation.class, () -> new Engine(Tag.DES_56).hash(bytes("abc")));
    }
}
