/*
 * Chooses the cipher implementation for a Tag's algorithm class. DES and legacy AES get
 * implementations keyed through a key factory from the tag alone, and the twelve AES mode classes
 * share BCM_ALG_impl built from the CryptoInfoObject. The SHA classes yield null, and anything
 * else throws. Engine builds a Factory from either a Tag or a CryptoInfoObject, calls getEngine
 * once, and later reads getTag and getCIO back.
 */
package com.torvevia.deploy.crypto;

import com.torvevia.deploy.crypto.encryptionalgs.AES_ALG_impl;
import com.torvevia.deploy.crypto.encryptionalgs.BCM_ALG_impl;
import com.torvevia.deploy.crypto.encryptionalgs.DES_ALG_impl;
import com.torvevia.deploy.crypto.encryptionkeys.AES_KF;
import com.torvevia.deploy.crypto.encryptionkeys.Base_KF;
import com.torvevia.deploy.crypto.encryptionkeys.DES_KF;
import com.torvevia.deploy.crypto.packheader.CryptoInfoObject;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;

/**
 * This class actually takes care of providing the encryption algorithm to
 * {@link com.torvevia.deploy.crypto.Engine}
 * 
 */
public class Factory {
    /**
     * Its algorithm byte picks the implementation; it is set directly or taken from fcio.
     */
    Tag ftag;
    /**
     * Header settings handed to the AES mode implementations; null when built from a Tag alone.
     */
    CryptoInfoObject fcio;

    /**
     * Constructor
     * 
     * @param t
     *            - Tag specifying what crypto settings to use
     */
    public Factory(Tag t) {
        ftag = t;
        fcio = null;
    }

    /**
     * Constructor
     * 
     * @param pcio
     *            - CryptoInfoObject specifying crypto settings with header
     *            information
     */
    public Factory(CryptoInfoObject pcio) {
        fcio = pcio;
        // The tag is derived from pcio, so pcio must be non-null or this line throws
        // NullPointerException.
        ftag = fcio.getTag();
    }

    /**
     * Returns the crypto info object
     * 
     * @return CryptoInfoObject
     */
    public final CryptoInfoObject getCIO() {
        // Returns null for a factory built from a Tag.
        return (fcio);
    }

    /**
     * Returns the tag
     * 
     * @return Tag
     */
    public final Tag getTag() {
        return (ftag);
    }

    /**
     * Returns the Engine appropriate to the underlying tag of the engine, or
     * null for the hash algorithms
     * 
     * @return Engine_Base
     * @throws Ex_InvalidCryptTag
     * @throws ASTdeploy_Exception
     */
    Engine_Base getEngine() throws Ex_InvalidCryptTag, ASTdeploy_Exception {
        // AlgoClass decodes bits 24-31 of the tag and throws Ex_InvalidCryptTag for codes above
        // 22.
        TagComponents TC = ftag.AlgoClass();
        // The legacy branches key the cipher from ftag only and never touch fcio, so they work
        // with either constructor.
        if (TC.equals(TagComponents.DES_ALG)) {
            Base_KF kf = new DES_KF(ftag);
            return (new DES_ALG_impl(kf.get()));
        }

        if (TC.equals(TagComponents.LAES_ALG)) {
            Base_KF kf = new AES_KF(ftag);
            return (new AES_ALG_impl(kf.get()));
        }

        // These branches pass fcio instead of a key; Engine's Tag-only constructor rejects these
        // classes, so fcio is set when they are reached.
        if (TC.equals(TagComponents.AES_128_CBC)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_128_ECB)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_128_CFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_128_OFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_192_ECB)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_192_CBC)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_192_CFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_192_OFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_256_ECB)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_256_CBC)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_256_CFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        if (TC.equals(TagComponents.AES_256_OFB128)) {
            return (new BCM_ALG_impl(fcio));
        }

        // Hash classes have no cipher, so Engine holds a null alg: its encrypt throws while hash
        // still works through BCM.digest.
        if (TC.equals(TagComponents.SHA_1)) {
            return (null);
        }

        if (TC.equals(TagComponents.SHA_224)) {
            return (null);
        }

        if (TC.equals(TagComponents.SHA_256)) {
            return (null);
        }

        if (TC.equals(TagComponents.SHA_384)) {
            return (null);
        }

        if (TC.equals(TagComponents.SHA_512)) {
            return (null);
        }

        // Reached by the DES_EDE3 classes (codes 14-17), which AlgoClass decodes but no branch
        // handles; for code 14 the value passed is 0x0e000000.
        throw new Ex_InvalidCryptTag(TC.get(), 0);
    }
}
