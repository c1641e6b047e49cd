/*
 * Stand-in for the maker's crypto module com.torvevia.bcm, which no registry serves:
 * the ciphers, each with its JDK cipher and mode, key size and block size.
 */
package com.torvevia.bcm;

public enum CipherAlg
{
    AES_128_ECB("AES", "ECB", 16, 16), AES_128_CBC("AES", "CBC", 16, 16),
    AES_128_CFB128("AES", "CFB128", 16, 16), AES_128_OFB128("AES", "OFB128", 16, 16),
    AES_192_ECB("AES", "ECB", 24, 16), AES_192_CBC("AES", "CBC", 24, 16),
    AES_192_CFB128("AES", "CFB128", 24, 16), AES_192_OFB128("AES", "OFB128", 24, 16),
    AES_256_ECB("AES", "ECB", 32, 16), AES_256_CBC("AES", "CBC", 32, 16),
    AES_256_CFB128("AES", "CFB128", 32, 16), AES_256_OFB128("AES", "OFB128", 32, 16),
    DES_EDE3_ECB("DESede", "ECB", 24, 8), DES_EDE3_CBC("DESede", "CBC", 24, 8),
    DES_EDE3_CFB64("DESede", "CFB64", 24, 8), DES_EDE3_OFB64("DESede", "OFB64", 24, 8);

    final String cipher;
    final String mode;
    final int keySize;
    final int blockSize;

    CipherAlg(String cipher, String mode, int keySize, int blockSize)
    {
        this.cipher = cipher;
        this.mode = mode;
        this.keySize = keySize;
        this.blockSize = blockSize;
    }

    /** ECB and CBC pad to whole blocks (PKCS#5); the stream modes CFB and OFB do not. */
    boolean padded()
    {
        return mode.equals("ECB") || mode.equals("CBC");
    }
}
