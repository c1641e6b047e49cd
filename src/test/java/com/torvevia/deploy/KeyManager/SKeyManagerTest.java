/*
 * Exercises the key pool from SKeyManager.Instance(): adding keys per cluster and algorithm tag,
 * lookup by SHA-256, the active key, the cluster's default algorithm, removal and concurrent adds.
 * Every test uses a cluster name of its own, built by cluster, so the keys one test leaves in the
 * pool cannot clash with another's.
 */
package com.torvevia.deploy.KeyManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.crypto.encryptionkeys.Key;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class SKeyManagerTest {
    static final byte[] KEY16 = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    static final byte[] KEY24 = "0123456789abcdef01234567".getBytes(StandardCharsets.UTF_8);

    static byte[] cluster(String name) {
        return ("keymanager-" + name).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void addKeyRefusesDuplicatesWrongLengthsAndUnlistedClasses() throws Exception {
        SKeyManager km = SKeyManager.Instance();
        byte[] cl = cluster("add");
        assertTrue(km.addKey(cl, Tag.AES_128_CBC, KEY16, true));
        // DEFAULT is of the same algorithm class as AES_128_CBC
        assertFalse(km.addKey(cl, Tag.DEFAULT, KEY16, false));
        // Accepted although the key bytes are the same, so a repeat counts only within one
        // algorithm class.
        assertTrue(km.addKey(cl, Tag.AES_128_ECB, KEY16, false));
        // Refused: a 16-byte key for a 256-bit tag.
        assertFalse(km.addKey(cl, Tag.AES_256_CBC, KEY16, true));
        // Refused even with 32 bytes, because the hash tag's class is not one addKey accepts.
        assertFalse(km.addKey(cl, Tag.HASH_SHA_256, new byte[32], true));
    }

    @Test
    void threadsSharingThePoolNeitherFailNorAddAKeyTwice() throws Exception {
        SKeyManager km = SKeyManager.Instance();
        byte[] cl = cluster("threads");
        List<Callable<Integer>> jobs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            byte thread = (byte) t;
            jobs.add(() -> {
                // All four jobs try the same active key; exactly one may succeed, which the sum
                // checks.
                int added = km.addKey(cl, Tag.AES_128_CBC, KEY16, true) ? 1 : 0;
                for (int i = 0; i < 200; i++) {
                    // Keys differ per thread and iteration, with (thread, i) in the first two
                    // bytes, so each call adds a new key while other threads read the active key.
                    byte[] key = new byte[16];
                    key[0] = thread;
                    key[1] = (byte) i;
                    km.addKey(cl, Tag.AES_128_CBC, key, false);
                    km.getActiveKey(cl, Tag.AES_128_CBC);
                }
                return added;
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(4);
        int added = 0;
        try {
            for (Future<Integer> f : pool.invokeAll(jobs)) {
                // get rethrows, wrapped in ExecutionException, any exception a job threw, so a
                // failing thread fails the test.
                added += f.get();
            }
        } finally {
            pool.shutdown();
        }
        assertEquals(1, added);
    }

    @Test
    void getKeyFindsTheKeyBySha256InItsClusterAndClass() throws Exception {
        SKeyManager km = SKeyManager.Instance();
        byte[] cl = cluster("get");
        km.addKey(cl, Tag.AES_192_CFB128, KEY24, true);
        byte[] sha = new Key(KEY24).getSHA256();
        assertArrayEquals(KEY24, km.getKey(cl, Tag.AES_192_CFB128, sha));
        // Null for another class, another cluster or an unknown digest: a lookup needs all three
        // to match.
        assertNull(km.getKey(cl, Tag.AES_192_CBC, sha));
        assertNull(km.getKey(cluster("other"), Tag.AES_192_CFB128, sha));
        assertNull(km.getKey(cl, Tag.AES_192_CFB128, new Key(KEY16).getSHA256()));
    }

    @Test
    void activeKeyAndDefaultAlgorithmComeFromTheFirstActiveKey() throws Exception {
        SKeyManager km = SKeyManager.Instance();
        byte[] cl = cluster("active");
        byte[] second = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        assertEquals(Tag.NULL_CRYPT, km.getDefaultAlgo(cl));
        km.addKey(cl, Tag.AES_128_OFB128, KEY16, false);
        // A key added as not active neither becomes the active key nor sets the default.
        assertNull(km.getActiveKey(cl, Tag.AES_128_OFB128));
        assertEquals(Tag.NULL_CRYPT, km.getDefaultAlgo(cl));
        km.addKey(cl, Tag.AES_128_OFB128, second, true);
        assertArrayEquals(second, km.getActiveKey(cl, Tag.AES_128_OFB128));
        assertEquals(Tag.AES_128_OFB128, km.getDefaultAlgo(cl));
        km.addKey(cl, Tag.AES_192_ECB, KEY24, true);
        // The default stays with the first active key, even after an active key of another class
        // is added.
        assertEquals(Tag.AES_128_OFB128, km.getDefaultAlgo(cl));
        assertFalse(km.setDefaultAlgo(cl, Tag.AES_192_ECB));
    }

    @Test
    void removeKeysForgetsTheClusterKeysAndDefault() throws Exception {
        SKeyManager km = SKeyManager.Instance();
        byte[] cl = cluster("remove");
        km.addKey(cl, Tag.AES_128_CBC, KEY16, true);
        km.removeKeys(cl);
        assertNull(km.getActiveKey(cl, Tag.AES_128_CBC));
        assertEquals(Tag.NULL_CRYPT, km.getDefaultAlgo(cl));
        // Re-adding succeeds, so removal also clears the duplicate check.
        assertTrue(km.addKey(cl, Tag.AES_128_CBC, KEY16, true));
    }
}
