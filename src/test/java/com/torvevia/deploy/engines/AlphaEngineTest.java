/*
 * Round-trips text through AlphaEngine, whose cipher output is a Base64 string. It does so once
 * with a legacy tag that needs no cluster, and once with a cluster tag whose output decodes to a
 * valid container.
 */
package com.torvevia.deploy.engines;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.codecs.Base64;
import com.torvevia.deploy.crypto.CheckValid;
import com.torvevia.deploy.crypto.Tag;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AlphaEngineTest {
    static final byte[] TEXT = "text through Base64".getBytes(StandardCharsets.UTF_8);

    @Test
    void legacyTagRoundTripsText() throws Exception {
        AlphaEngine a = new AlphaEngine(Tag.DES_56);
        String cipher = a.encrypt("text through Base64");
        assertArrayEquals(TEXT, a.decrypt(cipher));
    }

    @Test
    void clusterTagRoundTripsText() throws Exception {
        byte[] cl = "alpha-cluster".getBytes(StandardCharsets.UTF_8);
        SKeyManager.Instance().addKey(cl, Tag.AES_256_CBC, new byte[32], true);
        AlphaEngine a = new AlphaEngine(Tag.AES_256_CBC, cl);
        String cipher = a.encrypt(TEXT);
        assertTrue(CheckValid.checkCryptoContainer(Base64.decode(cipher)));
        // decrypt also accepts the Base64 text as UTF-8 bytes.
        assertArrayEquals(TEXT, a.decrypt(cipher.getBytes(StandardCharsets.UTF_8)));
    }
}
