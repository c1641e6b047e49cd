/*
 * Maps header tag bytes to constants; a tag's high nibble plus 0xf forms its item trailer, e.g.
 * 0xa1 gives 0xaf.
 */
package com.torvevia.deploy.crypto.packheader;

public enum TagHeader {
    TH_MASK (0xf0),
    INVALID (0x00),
    IV (0xa1),
    SHAKey (0xa2),
    ENCRYPTED (0xa3),
    ALGOTEXT (0xa4),
    CMSCLUSTER (0xa5),
    VERSION (0xd1),
    ALGORITHM (0xd2);
    
    private final int tag;
    // Header start and end markers
    public final static byte SOS = (byte)0xc7;
    public final static byte EOS = (byte)0xca;
    public final static byte CURRENT_VERSION = 1;
    
    private TagHeader(int tagp) {
	this.tag=tagp;
    }
    
    public int get() {
	return tag;
    }

    public static TagHeader rTH(byte bth) {
	// The cast is needed because bytes are signed: 0xa1 as a byte is -95 and never equals the int
	// 0xa1.
	if (bth==(byte)IV.get()) return IV;
	if (bth==(byte)SHAKey.get()) return SHAKey;
	if (bth==(byte)ENCRYPTED.get()) return ENCRYPTED;
	if (bth==(byte)ALGOTEXT.get()) return ALGOTEXT;
	if (bth==(byte)CMSCLUSTER.get()) return CMSCLUSTER;
	if (bth==(byte)VERSION.get()) return VERSION;
	if (bth==(byte)ALGORITHM.get()) return ALGORITHM;
	return INVALID;
    }

    public static boolean valid(TagHeader th) {
	switch (th) {
	case VERSION:
	case ALGORITHM:
	case IV:
	case SHAKey:
	case CMSCLUSTER:
	case ENCRYPTED:
	case ALGOTEXT:
	    return true;
	default:
	    return false;
	}
    }

}
