package com.torvevia.deploy.crypto;

import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;

/**
 * Simple combinations of what the program can use.
 * 
 * <PRE>
 * bits 24-31 => Alg functions masked with MASK_ALG ; shift SHIFT_ALG
 * bits 20-23 => Key functions masked with MASK_KEY ; shift SHIFT_KEY
 * bits 16-19 => Round functions masked with MASK_ROUND ; shift SHIFT_ROUND
 * </PRE>
 * 
 * @see com.torvevia.deploy.crypto.TagComponents
 */
public enum Tag {
    /**
     * Null crypto tag
     */
    NULL_CRYPT(0xff000000, 0x00f00000, 0x000f0000),
    /**
     * DES, default key
     */
    DES_56(TagComponents.DES_ALG, TagComponents.DEF_KEY, TagComponents.ROUND_16),
    /**
     * DES, alternate key
     */
    DES_56_ALT(TagComponents.DES_ALG, TagComponents.ALT_KEY, TagComponents.ROUND_16),
    /**
     * DES, default key, 8 rounds
     */
    DES_56_8(TagComponents.DES_ALG, TagComponents.DEF_KEY, TagComponents.ROUND_8),
    /**
     * CDZ encryption
     */
    DES_56_CDZ(TagComponents.DES_ALG, TagComponents.CDZ_KEY, TagComponents.ROUND_5),
    /**
     * DES, audit 6.1 key
     */
    DES_56_AUDIT61(TagComponents.DES_ALG, TagComponents.AUDIT_61_KEY, TagComponents.ROUND_16),
    /**
     * DES, OLAP key
     */
    DES_56_OLAP(TagComponents.DES_ALG, TagComponents.OLAP_KEY, TagComponents.ROUND_2),
    /**
     * DES, SQL key
     */
    DES_56_SQL(TagComponents.DES_ALG, TagComponents.SQL_KEY, TagComponents.ROUND_2),
    /**
     * DES, BOMGR key
     */
    DES_56_BOMGR(TagComponents.DES_ALG, TagComponents.BOMGR_KEY, TagComponents.ROUND_2),
    /**
     * DES, audit key
     */
    DES_56_AUDIT(TagComponents.DES_ALG, TagComponents.AUDIT_KEY, TagComponents.ROUND_2),
    /** legacy AES-128 */
    AES_128(TagComponents.LAES_ALG, TagComponents.AES_KEY, TagComponents.AES_ROUND),
    /**
     * BCM default
     */
    DEFAULT(TagComponents.AES_128_CBC, TagComponents.AES_KEY, TagComponents.AES_ROUND),
    /**
     * default
     */
    AES_DEFAULT(TagComponents.AES_128_CBC, TagComponents.AES_KEY, TagComponents.AES_ROUND),
    /** AES CBC */
    AES_128_CBC(TagComponents.AES_128_CBC, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_128_ECB(
            TagComponents.AES_128_ECB, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_128_CFB128(
            TagComponents.AES_128_CFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_128_OFB128(
            TagComponents.AES_128_OFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_192_ECB(
            TagComponents.AES_192_ECB, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_192_CBC(
            TagComponents.AES_192_CBC, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_192_CFB128(
            TagComponents.AES_192_CFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_192_OFB128(
            TagComponents.AES_192_OFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_256_ECB(
            TagComponents.AES_256_ECB, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_256_CBC(
            TagComponents.AES_256_CBC, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_256_CFB128(
            TagComponents.AES_256_CFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), AES_256_OFB128(
            TagComponents.AES_256_OFB128, TagComponents.AES_KEY, TagComponents.AES_ROUND), HASH_SHA_1(
            TagComponents.SHA_1), HASH_SHA_224(TagComponents.SHA_224), HASH_SHA_256(TagComponents.SHA_256), HASH_SHA_384(
            TagComponents.SHA_384), HASH_SHA_512(TagComponents.SHA_512),;
    /**
     * Combined value of the algorithm, key and round bits. Example: DES_56_OLAP is 0x00000000 |
     * 0x00400000 | 0x00020000 = 0x00420000, giving getKey 4 and getRound 2. DEFAULT, AES_DEFAULT
     * and AES_128_CBC share 0x02000000, and NULL_CRYPT is 0xffff0000.
     */
    private int tag;

    /**
     * Constructor
     * 
     * @param t
     */
    Tag(int t) {
        tag = t;
    }

    /**
     * Constructor
     * 
     * @param al
     */
    Tag(TagComponents al) {
        // Key and round bits stay 0, so the hash tags share them with the AES tags.
        tag = al.get();
    }

    /**
     * Constructor
     * 
     * @param al
     * @param ky
     * @param ro
     */
    Tag(int al, int ky, int ro) {
        // Used only by NULL_CRYPT, whose raw masks set every bit of all three fields.
        tag = (al | ky | ro);
    }

    /**
     * Constructor
     * 
     * @param al
     * @param ky
     * @param ro
     */
    Tag(TagComponents al, TagComponents ky, TagComponents ro) {
        tag = (al.get() | ky.get() | ro.get());
    }

    /**
     * Looks up the tag with the given value
     * 
     * @param value
     *            - tag value to search for
     * @return Tag - search
     * @throws Ex_InvalidCryptTag
     *             if no tag has this value
     */
    public Tag setTagAlg(int value) throws Ex_InvalidCryptTag {
        // The search runs in declaration order and returns the first match, so 0x02000000 gives
        // DEFAULT, never AES_DEFAULT or AES_128_CBC. The receiver is not used.
        for (Tag tgt : Tag.values()) {
            if (tgt.get() == value) {
                return (tgt);
            }
        }
        throw new Ex_InvalidCryptTag();
    }

    /**
     * Gets the tag
     * 
     * @return int - the combined algorithm, key and round bits
     */
    public int get() {
        return tag;
    }

    /**
     * Gets the algorithm class for this object
     * 
     * @return int code for the algorithm
     */
    public int getAlg() {
        // The masked value is shifted arithmetically, so an algorithm byte of 0x80 or more turns
        // negative: NULL_CRYPT gives -1, not 255, and AlgoClass rejects it.
        return ((tag & TagComponents.MASK_ALG.get()) >> TagComponents.SHIFT_ALG.get());
    }

    /**
     * 
     * @return int code for crypto key
     */
    public int getKey() {
        // Gives 0 to 15; for AES and hash tags this is 0, the same value as the key of DES_56.
        return ((tag & TagComponents.MASK_KEY.get()) >> TagComponents.SHIFT_KEY.get());
    }

    /**
     * 
     * @return int code for rounds
     */
    public int getRound() {
        // Gives 0 to 15; 0 stands for ROUND_16, as 16 does not fit in four bits.
        return ((tag & TagComponents.MASK_ROUND.get()) >> TagComponents.SHIFT_ROUND
                .get());
    }

    /**
     * 
     * @return TagComponent enum with the associated number with this setting
     * @throws Ex_InvalidCryptTag
     */
    public TagComponents AlgoClass() throws Ex_InvalidCryptTag {
        // Each case is the TagComponents algorithm value shifted right by 24, e.g. 0x0b000000
        // gives 11 and AES_256_CBC; the two must be changed together. Values above 22 and negative
        // values throw.
        switch (getAlg()) {
        case 0:
            return TagComponents.DES_ALG;
        case 1:
            return TagComponents.LAES_ALG;
        case 2:
            return TagComponents.AES_128_CBC;
        case 3:
            return TagComponents.AES_128_ECB;
        case 4:
            return TagComponents.AES_128_CFB128;
        case 5:
            return TagComponents.AES_128_OFB128;
        case 6:
            return TagComponents.AES_192_ECB;
        case 7:
            return TagComponents.AES_192_CBC;
        case 8:
            return TagComponents.AES_192_CFB128;
        case 9:
            return TagComponents.AES_192_OFB128;
        case 10:
            return TagComponents.AES_256_ECB;
        case 11:
            return TagComponents.AES_256_CBC;
        case 12:
            return TagComponents.AES_256_CFB128;
        case 13:
            return TagComponents.AES_256_OFB128;
        case 14:
            return TagComponents.DES_EDE3_ECB;
        case 15:
            return TagComponents.DES_EDE3_CBC;
        case 16:
            return TagComponents.DES_EDE3_CFB64;
        case 17:
            return TagComponents.DES_EDE3_OFB64;
        case 18:
            return TagComponents.SHA_1;
        case 19:
            return TagComponents.SHA_224;
        case 20:
            return TagComponents.SHA_256;
        case 21:
            return TagComponents.SHA_384;
        case 22:
            return TagComponents.SHA_512;
        }
        throw new Ex_InvalidCryptTag();
    }

    /**
     * 
     * @return CipherAlg - the transformed version of this object
     * @throws Ex_InvalidCryptTag
     */
    public CipherAlg BCM_Alg() throws Ex_InvalidCryptTag {
        // Only cipher classes 2 to 17 have a BCM equivalent; DES, LAES and the hashes throw
        // Ex_InvalidCryptTag.
        switch (getAlg()) {
        case 2:
            return CipherAlg.AES_128_CBC;
        case 3:
            return CipherAlg.AES_128_ECB;
        case 4:
            return CipherAlg.AES_128_CFB128;
        case 5:
            return CipherAlg.AES_128_OFB128;
        case 6:
            return CipherAlg.AES_192_ECB;
        case 7:
            return CipherAlg.AES_192_CBC;
        case 8:
            return CipherAlg.AES_192_CFB128;
        case 9:
            return CipherAlg.AES_192_OFB128;
        case 10:
            return CipherAlg.AES_256_ECB;
        case 11:
            return CipherAlg.AES_256_CBC;
        case 12:
            return CipherAlg.AES_256_CFB128;
        case 13:
            return CipherAlg.AES_256_OFB128;
        case 14:
            return CipherAlg.DES_EDE3_ECB;
        case 15:
            return CipherAlg.DES_EDE3_CBC;
        case 16:
            return CipherAlg.DES_EDE3_CFB64;
        case 17:
            return CipherAlg.DES_EDE3_OFB64;
        }
        throw new Ex_InvalidCryptTag();
    }

    /**
     * 
     * @return DigestAlg - the transformed equivalent of this object
     * @throws Ex_InvalidCryptTag
     */
    public DigestAlg Digest_Alg() throws Ex_InvalidCryptTag {
        // Only the hash classes 18 to 22 map; every cipher tag throws.
        switch (getAlg()) {
        case 18:
            return DigestAlg.SHA1;
        case 19:
            return DigestAlg.SHA224;
        case 20:
            return DigestAlg.SHA256;
        case 21:
            return DigestAlg.SHA384;
        case 22:
            return DigestAlg.SHA512;
        }
        throw new Ex_InvalidCryptTag();
    }
}
