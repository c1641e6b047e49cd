/*
 * Stand-in for the maker's crypto module com.torvevia.bcm, which no registry serves:
 * digests, random bytes and ciphers, done by the JDK's own providers.
 */
package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BCM
{
    private static final SecureRandom RANDOM = new SecureRandom();

    private BCM()
    {
    }

    public static byte[] digest(byte[] data, DigestAlg alg) throws BCMException
    {
        return messageDigest(alg).digest(data);
    }

    public static int getDigestSize(DigestAlg alg) throws BCMException
    {
        return messageDigest(alg).getDigestLength();
    }

    /** The block size for CBC, CFB and OFB; 0 for ECB, which takes no IV. */
    public static int getCipherIVSize(CipherAlg alg) throws BCMException
    {
        return alg.mode.equals("ECB") ? 0 : alg.blockSize;
    }

    public static void random(byte[] buf, int offset, int length) throws BCMException
    {
        byte[] r = new byte[length];
        RANDOM.nextBytes(r);
        System.arraycopy(r, 0, buf, offset, length);
    }

    /** Exactly the length that encrypt returns for plainLength bytes; the flag is not used here. */
    public static int getMaxEncryptedSize(int plainLength, CipherOptions opts, boolean flag) throws BCMException
    {
        if (!opts.alg.padded())
        {
            return plainLength;
        }
        int block = opts.alg.blockSize;
        return (plainLength / block + 1) * block;
    }

    public static byte[] encrypt(byte[] in, byte[] key, CipherOptions opts) throws BCMException
    {
        return run(Cipher.ENCRYPT_MODE, in, 0, in.length, key, 0, key.length, opts);
    }

    public static byte[] decrypt(byte[] in, byte[] key, CipherOptions opts) throws BCMException
    {
        return run(Cipher.DECRYPT_MODE, in, 0, in.length, key, 0, key.length, opts);
    }

    /** Decrypts the slice of in into out and returns how many bytes it wrote. */
    public static int decrypt(byte[] out, int outOffset, int outLength, byte[] in, int inOffset, int inLength,
            byte[] key, int keyOffset, int keyLength, CipherOptions opts) throws BCMException
    {
        byte[] plain = run(Cipher.DECRYPT_MODE, in, inOffset, inLength, key, keyOffset, keyLength, opts);
        if (plain.length > outLength)
        {
            throw new BCMException("decrypt: output buffer too small");
        }
        System.arraycopy(plain, 0, out, outOffset, plain.length);
        return plain.length;
    }

    private static MessageDigest messageDigest(DigestAlg alg) throws BCMException
    {
        try
        {
            return MessageDigest.getInstance(alg.jdkName);
        }
        catch (GeneralSecurityException e)
        {
            throw new BCMException("digest: " + e.getMessage(), e);
        }
    }

    private static byte[] run(int mode, byte[] in, int inOffset, int inLength, byte[] key, int keyOffset,
            int keyLength, CipherOptions opts) throws BCMException
    {
        CipherAlg alg = opts.alg;
        if (keyLength != alg.keySize)
        {
            throw new BCMException("wrong key length " + keyLength + " for " + alg);
        }
        try
        {
            Cipher c = Cipher.getInstance(alg.cipher + "/" + alg.mode + "/"
                    + (alg.padded() ? "PKCS5Padding" : "NoPadding"));
            SecretKeySpec k = new SecretKeySpec(key, keyOffset, keyLength, alg.cipher);
            if (getCipherIVSize(alg) == 0)
            {
                c.init(mode, k);
            }
            else
            {
                c.init(mode, k, new IvParameterSpec(opts.iv, opts.ivOffset, opts.ivLength));
            }
            return c.doFinal(in, inOffset, inLength);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new BCMException(alg + ": " + e.getMessage(), e);
        }
    }
}
