/*
 * Implements DES in plain Java over 64-bit longs, in ECB with zero padding. The constructor turns
 * the key into one 48-bit subkey per round, blocks walks the buffer eight bytes at a time, and
 * cryptBlock runs the Feistel rounds on each block. f mixes a half with a subkey through the E,
 * S-box and P tables, and every table step goes through permute, whose entries are 1-based bit
 * positions counted from the most significant bit.
 */
package com.torvevia.deploy.crypto.encryptionalgs;

import com.torvevia.deploy.crypto.Engine_Base;
import com.torvevia.deploy.crypto.encryptionkeys.Key;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidDecryptBufferSize;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

/**
 * Legacy DES as FIPS 46-3 defines it, with the number of rounds the key gives (16, 8, 5 or 2):
 * each 8-byte block on its own (ECB), the input padded with zero bytes.
 */
public class DES_ALG_impl extends Engine_Base
{
    /**
     * Applied to each whole block before the rounds; with 64 entries, every bit is kept.
     */
    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

    private static final byte[] FP = {
        40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
        38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
        36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
        34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25 };

    /**
     * Widens a 32-bit half to 48 bits to match a subkey; some positions occur twice, for example
     * 32 and 1.
     */
    private static final byte[] E = {
        32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };

    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

    /**
     * Takes 56 of the key's 64 bits; no entry is a multiple of 8, so the lowest bit of each key
     * byte never reaches a subkey.
     */
    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

    /**
     * Rotation per round, indexed by round number, so only the first getRounds() entries apply;
     * more than 16 rounds would index past the array.
     */
    private static final byte[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

    /** S-boxes S1..S8, each as four rows of sixteen */
    private static final byte[][] S = {
        { 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
          0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
          4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
          15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
        { 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
          3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
          0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
          13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
        { 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
          13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
          13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
          1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
        { 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
          13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
          10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
          3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
        { 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
          14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
          4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
          11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
        { 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
          10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
          9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
          4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
        { 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
          13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
          1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
          6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
        { 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
          1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
          7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
          2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

    /** subkeys K1..KN of the key schedule, N being the key's round count */
    private final long[] subkeys;

    public DES_ALG_impl(Key k)
    {
        super(8);
        // Packs the key bytes big-endian into a long: eight bytes fill it exactly, the earlier
        // bytes of a longer key are shifted out, and a shorter key sits in the low bytes.
        long key = 0;
        for (byte b : k.getValue())
        {
            key = (key << 8) | (b & 0xff);
        }
        long cd = permute(key, 64, PC1);
        // C is the upper 28 bits of the 56-bit permuted key, D the lower 28.
        long c = cd >>> 28;
        long d = cd & 0xfffffffL;
        subkeys = new long[k.getRounds()];
        for (int i = 0; i < subkeys.length; i++)
        {
            // Rotates left within 28 bits, with the mask dropping whatever passed bit 28: c =
            // 0x8000001 shifted by 1 gives 0x10000002 | 1, which masks to 0x0000003. c and d carry
            // over, so the rotations add up from round to round.
            c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xfffffffL;
            d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xfffffffL;
            subkeys[i] = permute((c << 28) | d, 56, PC2);
        }
    }

    public byte[] enCrypt(byte[] data) throws Ex_InvalidEncryptOperation
    {
        byte[] in = new byte[output_size(data.length)];
        System.arraycopy(data, 0, in, 0, data.length);
        return blocks(in, false);
    }

    public byte[] deCrypt(byte[] data) throws ASTdeploy_Exception
    {
        if (data.length % block_size() != 0)
        {
            throw new Ex_InvalidDecryptBufferSize(data.length);
        }
        return blocks(data, true);
    }

    /**
     * Needs in.length to be a multiple of 8; in[ofs] becomes the top byte, which is bits 1 to 8 in
     * permute's numbering, and the write-back keeps the same byte order.
     */
    private byte[] blocks(byte[] in, boolean decrypt)
    {
        byte[] out = new byte[in.length];
        for (int ofs = 0; ofs < in.length; ofs += 8)
        {
            long block = 0;
            for (int i = 0; i < 8; i++)
            {
                block = (block << 8) | (in[ofs + i] & 0xff);
            }
            block = cryptBlock(block, decrypt);
            for (int i = 7; i >= 0; i--)
            {
                out[ofs + i] = (byte) block;
                block >>>= 8;
            }
        }
        return out;
    }

    private long cryptBlock(long block, boolean decrypt)
    {
        long lr = permute(block, 64, IP);
        long l = lr >>> 32;
        long r = lr & 0xffffffffL;
        int n = subkeys.length;
        for (int i = 0; i < n; i++)
        {
            long t = r;
            // Decryption walks the subkeys from the last one. This undoes encryption for any round
            // count, because each round only XORs f of the other half into one half.
            r = l ^ f(r, subkeys[decrypt ? n - 1 - i : i]);
            l = t;
        }
        // the final swap, then the final permutation
        return permute((r << 32) | l, 64, FP);
    }

    private static long f(long r, long subkey)
    {
        long x = permute(r, 32, E) ^ subkey;
        long out = 0;
        for (int i = 0; i < 8; i++)
        {
            // Takes six bits at a time from the top of the 48-bit value: i = 0 gives bits 47..42,
            // and i = 7 gives bits 5..0.
            int six = (int) (x >>> (42 - 6 * i)) & 0x3f;
            // The outer bits pick the row and the middle four the column: six = 0b100101 gives row
            // 2 | 1 = 3 and column 0b0010 = 2, so entry 3 * 16 + 2 = 50.
            int row = ((six & 0x20) >>> 4) | (six & 1);
            int col = (six >>> 1) & 0xf;
            out = (out << 4) | S[i][row * 16 + col];
        }
        return permute(out, 32, P);
    }

    /** output bit j is input bit table[j], bits numbered 1..width from the most significant */
    private static long permute(long in, int width, byte[] table)
    {
        long out = 0;
        for (byte p : table)
        {
            // Shifting by width - p brings bit p down to bit 0; with width 64, p = 58 shifts by 6.
            // Output bits enter from the bottom, so table[0] ends up as the top bit.
            out = (out << 1) | ((in >>> (width - p)) & 1);
        }
        return out;
    }
}
