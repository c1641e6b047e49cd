package com.torvevia.deploy.crypto;

import com.torvevia.deploy.crypto.packheader.CryptoInfoObject;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

/**
 * Subclasses supply enCrypt and deCrypt. block_size() must be positive before output_size is used,
 * and the CryptoInfoObject constructor leaves sizeblock at 0 unless a subclass sets it.
 */
public abstract class Engine_Base {
    protected int sizeblock;
    protected CryptoInfoObject ebcio;

    /**
     * Constructor
     * 
     * @param sizeb
     */
    public Engine_Base(int sizeb) {
        sizeblock = sizeb;
        ebcio = null;
    }

    /**
     * Constructor
     * 
     * @param tcio
     */
    public Engine_Base(CryptoInfoObject tcio) {
        ebcio = tcio;
    }

    /**
     * gets the current block size
     * 
     * @return block size as an integer
     */
    public int block_size() {
        return (sizeblock);
    }

    /**
     * Rounds the input size up to a multiple of the block size. This has no
     * side effects.
     * 
     * @param in_size
     *            input size of the stream
     * @return output size
     */
    public final int output_size(int in_size) {
        int blk_size = block_size();
        // With block size 8: 13 gives 16, 16 gives 16 and 0 gives 0. A size close to
        // Integer.MAX_VALUE overflows and turns negative.
        return (((in_size + blk_size - 1) / blk_size) * blk_size);
    }

    /**
     * Function to actually encrypt the incoming data based on the type of
     * algorithm underneath.
     * 
     * @return encrypted data
     * @throws Ex_InvalidEncryptOperation
     */
    public abstract byte[] enCrypt(byte[] data) throws Ex_InvalidEncryptOperation;

    /**
     * Function to actually decrypt the incoming data based on the type of
     * algorithm underneath.
     * 
     * @return decrypted data
     * @throws ASTdeploy_Exception
     */
    public abstract byte[] deCrypt(byte[] data) throws ASTdeploy_Exception;

    /**
     * ecnrypt based on input size
     * 
     * @param inout
     *            - byte array
     * @return encrypted byte array
     * @throws Ex_InvalidEncryptOperation
     */
    public byte[] encrypt(byte[] inout) throws Ex_InvalidEncryptOperation {
        return (enCrypt(inout));
    }

    /**
     * encrypt byte array based on specified length
     * 
     * @param inout
     *            - byte array to encrypt
     * @param len
     *            - length to use while encrypting
     * @return encrypted version of the incoming data
     * @throws ASTdeploy_Exception
     */
    public byte[] encrypt(byte[] inout, int len) throws ASTdeploy_Exception {

        // The length is clamped to the input; a negative len makes arraycopy throw. Example: len 5
        // with block 8 encrypts the five bytes plus three zero bytes.
        int tlen = ((len > inout.length) ? inout.length : len);
        byte[] ino = new byte[output_size(tlen)];
        System.arraycopy(inout, 0, ino, 0, tlen);
        return (enCrypt(ino));
    }

    /**
     * decrypt the incoming data
     * 
     * @param inout
     *            - byte array to decrypt
     * @return decrypted version of inout
     * @throws ASTdeploy_Exception
     */
    public byte[] decrypt(byte[] inout) throws ASTdeploy_Exception {
        return (deCrypt(inout));
    }

    /**
     * decrypt the incoming data based on specified length
     * 
     * @param inout
     *            - byte array to decrypt
     * @param len
     *            - length to use while decrypting
     * @return decrypted version of inout
     * @throws ASTdeploy_Exception
     * @pre inout [a-b] contains the bytes we wish to unencrypt.
     */
    public byte[] decrypt(byte[] inout, int len) throws ASTdeploy_Exception {
        int tlen = ((len > inout.length) ? inout.length : len);
        byte[] ino = new byte[tlen];
        byte[] inod = new byte[output_size(tlen)];
        // Copies the rounded size, so inout must hold at least output_size(tlen) bytes: 16 bytes
        // with len 10 and block 8 works, but 10 bytes with len 10 throws
        // IndexOutOfBoundsException.
        System.arraycopy(inout, 0, inod, 0, output_size(tlen));
        byte[] out = deCrypt(inod);
        System.arraycopy(out, 0, ino, 0, tlen);
        return (ino);

    }

    /**
     * set the header settings for this instance
     * 
     * @param ecio
     *            - crypto info object
     */
    public void setCIO(CryptoInfoObject ecio) {
        ebcio = ecio;
    }
}
