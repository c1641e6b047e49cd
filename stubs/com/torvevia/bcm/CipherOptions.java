/*
 * Stand-in for the maker's crypto module com.torvevia.bcm, which no registry serves:
 * the cipher and the IV, a slice of a caller's array, for one encrypt or decrypt.
 */
package com.torvevia.bcm;

public class CipherOptions
{
    final CipherAlg alg;
    final byte[] iv;
    final int ivOffset;
    final int ivLength;

    public CipherOptions(CipherAlg alg, byte[] iv, int ivOffset, int ivLength)
    {
        this.alg = alg;
        this.iv = iv;
        this.ivOffset = ivOffset;
        this.ivLength = ivLength;
    }
}
