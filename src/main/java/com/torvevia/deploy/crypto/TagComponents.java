package com.torvevia.deploy.crypto;

import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;

/**
 * Enum representation of the bitmasks for a tag: algorithm, key and round
 * components together with their masks and shifts.
 */
public enum TagComponents {
    /** Alg mask */
    MASK_ALG(0xff000000),
    /** shift alg */
    SHIFT_ALG(24),
    // algorithms
    /** DES alg */
    DES_ALG(0x00000000),
    /** AES alg */
    LAES_ALG(0x01000000),
    /** AES-128-CBC */
    AES_128_CBC(0x02000000), AES_128_ECB(0x03000000), AES_128_CFB128(0x04000000), AES_128_OFB128(
            0x05000000), AES_192_ECB(0x06000000), AES_192_CBC(0x07000000), AES_192_CFB128(
            0x08000000), AES_192_OFB128(0x09000000), AES_256_ECB(0x0a000000), AES_256_CBC(
            0x0b000000), AES_256_CFB128(0x0c000000), AES_256_OFB128(0x0d000000), DES_EDE3_ECB(
            0x0e000000), DES_EDE3_CBC(0x0f000000), DES_EDE3_CFB64(0x10000000), DES_EDE3_OFB64(
            0x11000000),
    // SHA
    SHA_1(0x12000000), SHA_224(0x13000000), SHA_256(0x14000000), SHA_384(0x15000000), SHA_512(
            0x16000000),
    // keys
    /** Key mask */
    MASK_KEY(0x00F00000),
    /** shift key */
    SHIFT_KEY(20),
    /** DES-56 OLD */
    DEF_KEY(0x00000000),
    /** DES-56-ALT */
    ALT_KEY(0x00100000),
    /** DES-56-CDZ */
    CDZ_KEY(0x00200000),
    /** DES-56-AUDIT61 */
    AUDIT_61_KEY(0x00300000),
    /**
     * Shares 0x00300000 with AUDIT_61_KEY; KeyIndex returns AUDIT_61_KEY for key 3, never LOG_KEY.
     */
    LOG_KEY(0x00300000),
    /** DES-56-OLAP */
    OLAP_KEY(0x00400000),
    /** DES-56-SQL */
    SQL_KEY(0x00500000),
    /** DES-56-BOMGR */
    BOMGR_KEY(0x00600000),
    /** DES-56-AUDIT */
    AUDIT_KEY(0x00700000),
    /** AES key */
    AES_KEY(0x00000000),
    // rounds
    /** round mask */
    MASK_ROUND(0x000f0000),
    /**shift round */
    SHIFT_ROUND(16),
    /**
     * Round values are the round count shifted left by 16, e.g. ROUND_8 is 8 << 16 = 0x00080000.
     * Sixteen rounds are stored as 0 because the field holds only 0 to 15.
     */
    ROUND_16(0x00000000),
    ROUND_8(0x00080000),
    ROUND_4(0x00040000),
    ROUND_2(0x00020000),
    ROUND_5(0x00050000),
    /** AES round */
    AES_ROUND(0x00000000);

    /**
     * Several constants share a value (DES_ALG, DEF_KEY, AES_KEY, ROUND_16 and AES_ROUND are all
     * 0), so equals and == tell constants apart, not numbers; compare get() for the number.
     */
    final private int tag;

    /**
     * Constructor
     * 
     * @param tagp
     */
    private TagComponents(int tagp) {
        tag = tagp;
    }

    /**
     * Gets the specific tag element
     * 
     * @return int - TagComponent
     */
    public int get() {
        return (tag);
    }

    /**
     * Grab the index key such that the file can be encrypted by this key
     * 
     * @param t
     *            - Tag
     * @return TagComponent (the key index)
     * @throws Ex_InvalidCryptTag
     *             if the index in the tag is not implemented
     */
    public TagComponents KeyIndex(Tag t) throws Ex_InvalidCryptTag {
        // The receiver is not used. Only LAES maps to AES_KEY; the BCM AES tags carry key bits 0
        // and get DEF_KEY. An unknown algorithm class throws before the key is read.
        if (t.AlgoClass() == TagComponents.LAES_ALG) {
            return (AES_KEY);
        }
        switch (t.getKey()) {
        case 0x0:
            return (DEF_KEY);
        case 0x1:
            return (ALT_KEY);
        case 0x2:
            return (CDZ_KEY);
        case 0x3:
            return (AUDIT_61_KEY);
        case 0x4:
            return (OLAP_KEY);
        case 0x5:
            return (SQL_KEY);
        case 0x6:
            return (BOMGR_KEY);
        case 0x7:
            return (AUDIT_KEY);
        default:
        }
        throw new Ex_InvalidCryptTag();
    }

    /**
     * gets the round tag from the Tag
     * 
     * @param t
     * @return TagComponents
     * @throws Ex_InvalidCryptTag
     *             - if not implemented
     */
    public TagComponents Rounds(Tag t) throws Ex_InvalidCryptTag {
        if (t.AlgoClass() == TagComponents.LAES_ALG) {
            return (AES_ROUND);
        }
        // Round values 1, 3, 6, 7 and 9 to 15 have no component and throw.
        switch (t.getRound()) {
        case 0:
            return (ROUND_16);
        case 8:
            return (ROUND_8);
        case 4:
            return (ROUND_4);
        case 2:
            return (ROUND_2);
        case 5:
            return (ROUND_5);
        default:
        }
        throw new Ex_InvalidCryptTag();
    }
}
