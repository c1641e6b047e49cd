/*
 * Encrypts and decrypts byte arrays with AES in ECB mode through the JDK Cipher, with no padding
 * of its own. enCrypt widens the input to output_size with trailing zero bytes, and deCrypt
 * accepts only whole blocks. Both then hand the buffer to run, which builds a fresh Cipher from
 * the key on each call.
 */
package com.torvevia.deploy.crypto.encryptionalgs;

import com.torvevia.deploy.crypto.Engine_Base;
import com.torvevia.deploy.crypto.encryptionkeys.Key;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidDecryptBufferSize;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Legacy AES-128: each 16-byte block on its own (ECB), the input padded with zero bytes.
 */
public class AES_ALG_impl extends Engine_Base
{
    private final Key key;

    public AES_ALG_impl(Key k)
    {
        super(16);
        key = k;
    }

    public byte[] enCrypt(byte[] data) throws Ex_InvalidEncryptOperation
    {
        // A new array is zero-filled, so every byte past data.length is a zero pad byte.
        byte[] in = new byte[output_size(data.length)];
        System.arraycopy(data, 0, in, 0, data.length);
        return run(Cipher.ENCRYPT_MODE, in);
    }

    public byte[] deCrypt(byte[] data) throws ASTdeploy_Exception
    {
        if (data.length % block_size() != 0)
        {
            throw new Ex_InvalidDecryptBufferSize(data.length);
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws Ex_InvalidEncryptOperation
    {
        try
        {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(key.getValue(), "AES"));
            return c.doFinal(data);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            // A key that is not 16, 24 or 32 bytes fails in init and comes out as
            // Ex_InvalidEncryptOperation, like any other cipher error.
            throw new Ex_InvalidEncryptOperation("AES issue: ", e);
        }
    }
}
