/*
 * Names a slice of a byte array by base, offset and length without copying it, and can copy that
 * slice into another array or slice.
 */
package com.torvevia.deploy.crypto.packheader;

public class HIndRef {

    private final byte [] charstring;
    private final int charoffset;
    private final int charlen;

    public HIndRef(byte[] s,int offset, int len) {

        this.charstring = s;
        this.charoffset = offset;
        this.charlen  = len;

    }

    public HIndRef(HIndRef hs) {
        this.charstring = hs.pBase();
        this.charoffset = hs.pOfs();
        this.charlen = hs.pLen();

    }

    public byte[] pBase(){ return charstring;}
    public int pOfs(){ return charoffset;}
    public int pLen(){ return charlen;}
    
    public int flush(byte[] s, int offset) {

        System.arraycopy(charstring, charoffset,s, offset, charlen);
        return charlen;
    }

    public int flush(HIndRef hs) {

        // Returns 0 and copies nothing when the target slice is shorter than this one; otherwise
        // it returns the number of bytes copied.
        if(hs.pLen() < charlen) return 0;

        System.arraycopy(charstring, charoffset,hs.pBase(), hs.pOfs(), charlen);
        return charlen;
    }

}
