package com.torvevia.deploy.crypto;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.packheader.CryptoInfoObject;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.io.UnsupportedEncodingException;

/**
 * Encrypts, decrypts and hashes data with the algorithm selected by a
 * {@link Tag}.
 * 
 * @see com.torvevia.deploy.crypto.Tag
 * 
 */
public class Engine {
    /**
     * alg stays null for hash tags because Factory.getEngine returns null for them; then only
     * hash() works, and encrypt(byte[]) and decrypt(byte[]) throw Ex_InvalidEncryptOperation.
     */
    Factory fac;
    Engine_Base alg;
    CryptoInfoObject cio;

    /**
     * Constructor
     * 
     * @param t
     *            - Tag to use as crypto settings
     * @throws ASTdeploy_Exception
     * 
     */
    public Engine(Tag t) throws ASTdeploy_Exception {
        cio = new CryptoInfoObject(t);

        // only the legacy and hash algorithms are allowed here
        {
            // The BCM modes are refused here because Factory(Tag) leaves its CryptoInfoObject null
            // and BCM_ALG_impl is built from it; the DES_EDE3 modes are refused as well.
            TagComponents TC = cio.getTag().AlgoClass();
            if (!TC.equals(TagComponents.DES_ALG) && !TC.equals(TagComponents.LAES_ALG)
                    && !TC.equals(TagComponents.SHA_1) && !TC.equals(TagComponents.SHA_224)
                    && !TC.equals(TagComponents.SHA_256) && !TC.equals(TagComponents.SHA_384)
                    && !TC.equals(TagComponents.SHA_512)) {
                throw new Ex_InvalidCryptTag();
            }
        }

        fac = new Factory(cio.getTag());
        alg = fac.getEngine();
    }

    /**
     * Constructor
     * 
     * @param t
     *            - Tag to use as crypto settings
     * @param cluster
     *            - cluster to fill in the updateID and clusterID settings
     *            (header information)
     * @throws ASTdeploy_Exception
     */
    public Engine(Tag t, byte[] cluster) throws ASTdeploy_Exception {
        cio = new CryptoInfoObject(cluster, t);

        // the legacy algorithms are not allowed here
        {
            // Hash tags pass this check and leave alg null; DES and LAES are only accepted by
            // Engine(Tag).
            TagComponents TC = cio.getTag().AlgoClass();
            if (TC.equals(TagComponents.DES_ALG)) {
                throw new Ex_InvalidCryptTag();
            }
            if (TC.equals(TagComponents.LAES_ALG)) {
                throw new Ex_InvalidCryptTag();
            }
        }

        fac = new Factory(cio);
        alg = fac.getEngine();
    }

    /**
     * Constructor
     * 
     * @param cluster
     *            - cluster to fill in the updateID and clusterID settings
     *            (header information) The default algorithm is taken from
     *            {@link com.torvevia.deploy.KeyManager.SKeyManager SKeyManager}
     * @throws ASTdeploy_Exception
     */
    public Engine(byte[] cluster) throws ASTdeploy_Exception {
        // The check below applies to whatever default SKeyManager returns for this cluster, so a
        // legacy default makes construction fail.
        cio = new CryptoInfoObject(cluster, SKeyManager.Instance().getDefaultAlgo(cluster));
        // the legacy algorithms are not allowed here
        {
            TagComponents TC = cio.getTag().AlgoClass();
            if (TC.equals(TagComponents.DES_ALG)) {
                throw new Ex_InvalidCryptTag();
            }
            if (TC.equals(TagComponents.LAES_ALG)) {
                throw new Ex_InvalidCryptTag();
            }
        }

        fac = new Factory(cio);
        alg = fac.getEngine();
    }

    /**
     * Returns the algorithm class for use
     * 
     * @see Engine_Base
     * @return Engine_Base
     */
    public Engine_Base get() {
        return alg;
    }

    /**
     * Encrypts the given bytes with the underlying algorithm.
     * 
     * @param i_c
     *            - bytes to encrypt
     * @return encrypted bytes, or null if i_c is null
     * @throws ASTdeploy_Exception
     * @throws Ex_InvalidEncryptOperation
     *             if there is no algorithm
     */
    public byte[] encrypt(byte[] i_c) throws ASTdeploy_Exception {

        // Null is answered before the algorithm check, so even a hash-only engine returns null
        // here instead of throwing.
        if (i_c == null) {
            return null;
        }

        if (alg == null) {
            throw new Ex_InvalidEncryptOperation("Null Algorithm");
        }

        return alg.encrypt(i_c);

    }

    /**
     * Encrypts the UTF-8 bytes of the given string
     * 
     * @param inout
     *            - String
     * @return encrypted bytes
     * @throws ASTdeploy_Exception
     */
    public byte[] encrypt(String inout) throws ASTdeploy_Exception {
        try {
            // A null string throws NullPointerException here rather than returning null like
            // encrypt(byte[]).
            return encrypt(inout.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new Ex_InvalidOperation("UTF-8 conversions problem: ", e);
        }
    }

    /**
     * Decrypts the given bytes. For the legacy algorithms trailing zero bytes
     * are removed from the output; use {@link #decrypt(byte[], int)} to get
     * the output with an exact length.
     * 
     * @param i_c
     * @return decrypted bytes, or null if i_c is null
     * @throws ASTdeploy_Exception
     * @throws Ex_InvalidEncryptOperation
     */
    public byte[] decrypt(byte[] i_c) throws ASTdeploy_Exception {

        if (i_c == null) {
            return null;
        }
        if (alg == null) {
            throw new Ex_InvalidEncryptOperation("Null Algorithm");
        }

        TagComponents tc = null;
        try {
            tc = fac.getTag().AlgoClass();
        } catch (ASTdeploy_Exception e) {
            throw new Ex_InvalidEncryptOperation("TagComponents issue: ", e);
        }
        // Legacy output is zero-padded to the block size and the padding is cut off. A block that
        // decrypts to five text bytes followed by eleven zero bytes returns five bytes; genuine
        // trailing zeros in the plaintext are cut too.
        if ((tc == TagComponents.LAES_ALG) || (tc == TagComponents.DES_ALG)) {
            byte[] padded = alg.decrypt(i_c);
            int lout = padded.length;
            while (lout > 0 && padded[lout - 1] == 0) {
                lout--;
            }
            byte[] out = new byte[lout];
            System.arraycopy(padded, 0, out, 0, lout);
            return (out);
        }
        // read the header of the incoming buffer into the algorithm's settings
        CryptoInfoObject ecio;
        try {
            // The header of the incoming buffer, read against the factory's settings, replaces the
            // algorithm's settings and stays in place until the next setCIO call.
            ecio = new CryptoInfoObject(i_c, fac.getCIO());
            alg.setCIO(ecio);
            return (alg.decrypt(i_c));
        } catch (Ex_InvalidHeader e) {
            throw new Ex_InvalidEncryptOperation("Decrypt internal error: ", e);
        }
    }

    /**
     * Encrypts the first i bytes of i_c. The input is copied and padded with
     * zeros to a multiple of the block size.
     * 
     * @param i_c
     *            input to encrypt
     * @param i
     *            - number of bytes to encrypt
     * @return encrypted bytes, or null if i_c is null
     * @throws ASTdeploy_Exception
     */
    public byte[] encrypt(byte[] i_c, int i) throws ASTdeploy_Exception {
        if (i_c == null) {
            return null;
        }

        // Resets the algorithm's settings to the factory's, dropping any header left by an earlier
        // decrypt(byte[]); for Engine(Tag) this is null.
        alg.setCIO(fac.getCIO());
        return (alg.encrypt(i_c, i));
    }

    /**
     * Decrypts i_c and returns the first i bytes of the result.
     * 
     * @param i_c
     *            input to decrypt
     * @param i
     *            - size of string in the byte array. may contain padding after
     *            this.
     * @return decrypted bytes, or null if i_c is null
     * @throws ASTdeploy_Exception
     */
    public byte[] decrypt(byte[] i_c, int i) throws ASTdeploy_Exception {
        if (i_c == null) {
            return null;
        }

        alg.setCIO(fac.getCIO());
        // Unlike decrypt(byte[]), trailing zeros are kept and exactly min(i, i_c.length) bytes are
        // returned.
        return (alg.decrypt(i_c, i));
    }

    /**
     * Create a hash value from the given byte array
     * 
     * @param bh
     * @return hashed bytes
     * @throws Ex_InvalidEncryptOperation
     * @throws Ex_InvalidOperation
     */
    public byte[] hash(byte[] bh) throws Ex_InvalidOperation, Ex_InvalidEncryptOperation {
        try {
            DigestAlg algo;
            // The tag is read from cio rather than alg, so hashing works although alg is null for
            // hash tags. A tag that is not SHA throws Ex_InvalidOperation.
            TagComponents tc = cio.getTag().AlgoClass();
            switch (tc) {
            case SHA_1:
                algo = DigestAlg.SHA1;
                break;
            case SHA_224:
                algo = DigestAlg.SHA224;
                break;
            case SHA_256:
                algo = DigestAlg.SHA256;
                break;
            case SHA_384:
                algo = DigestAlg.SHA384;
                break;
            case SHA_512:
                algo = DigestAlg.SHA512;
                break;
            default:
                throw new Ex_InvalidOperation("SHA Not Allowed");
            }
            return BCM.digest(bh, algo);
        } catch (BCMException x) {
            throw new Ex_InvalidEncryptOperation("hash: BCM exception: ", x);
        }catch (Ex_InvalidCryptTag e) {
            throw new Ex_InvalidEncryptOperation("hash Tag exception: ", e);
        }
    }
}
