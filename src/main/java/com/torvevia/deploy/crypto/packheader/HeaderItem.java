package com.torvevia.deploy.crypto.packheader;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.Engine;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidKey;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;
import com.torvevia.deploy.exceptions.Ex_MissingHeaderComponent;

/**
 * One tag-length-value item of a pack header: a tag byte, a byte giving how many length bytes
 * follow (or, for VERSION and ALGORITHM, how many value bytes), the length big-endian, the data,
 * and a trailer byte equal to the tag's high nibble with the low nibble set to 0xf.
 */
public class HeaderItem {
    
    private HIndRef data;
    private TagHeader th;
    private int numeric;
    
    /**
     * Wraps an already encoded item; for VERSION and ALGORITHM the big-endian value bytes are read
     * into numeric, so a two-byte value 0x01 0x02 gives 258.
     */
    public HeaderItem(HIndRef hir) throws Ex_InvalidHeader, Ex_InvalidOperation {
	if(valid(hir)) {
	    th = TagHeader.rTH(hir.pBase()[hir.pOfs()]);
	    data=hir;
	    numeric=0;
	    int ind=hir.pOfs()+1, lenLen;
	    switch (th) {
	    case VERSION:
	    case ALGORITHM:
		lenLen=hir.pBase()[ind++] & 0xf;
		for(;lenLen>0; lenLen--) {
		    numeric=numeric<<8;
		    numeric+=(hir.pBase()[ind++]&0xff);
		    // Store the algorithm type in an integer
		}
		break;
	    default:
		break;
	    }

    } else {
	    throw new Ex_InvalidHeader();
	}
    }

    /** Copy constructor */    
    public HeaderItem(HeaderItem hi) {
	th=hi.th;
	// The byte reference is shared with the source item, not copied.
	data = hi.data;
	numeric=hi.numeric;
    }
    
    /**
     * Encodes a variable-length item; the length is written in as few bytes as it needs, so 300
     * data bytes give lenLen 2 and the bytes 0x01 0x2c, for a total of 300+3+2 bytes.
     */
    public HeaderItem(TagHeader type, byte[] emsg) throws Ex_InvalidHeader, Ex_InvalidOperation {
	int roi,l,ic; byte msg[]; byte [] lb = new byte[4];
	this.th=type;
	roi=0;
	
	switch (type) {
	case IV:
	case SHAKey:
	case ENCRYPTED:
	case ALGOTEXT:
	case CMSCLUSTER:
	    // Write out the length of the Tag
	    // First, write out the length
	    ic=emsg.length;
	    l=0;
	    while (ic>0) {
		lb[l]=(byte)(ic & 0xff);
		l++; ic>>=8;
	    }
	    msg = new byte[emsg.length+3+l];
	    msg[roi++]=(byte)type.get();
	    // The trailer is written first at the last index; it does not depend on the running write
	    // position.
	    msg[msg.length-1]=(byte)(type.get() & 0xf0 | 0xf);
	    msg[roi++]=(byte)l;
	    while (l-->0) msg[roi++]=lb[l];
	    System.arraycopy(emsg, 0, msg, roi, emsg.length);
	    data = new HIndRef(msg, 0, msg.length);
	    numeric=0;
	    break;
	default:
	    throw new Ex_InvalidOperation("header type unknown in this version"); 
	}
    }

    /**
     * Encodes VERSION in one value byte and ALGORITHM in exactly four; zero is refused, and so is
     * an ALGORITHM value below 256.
     */
    public HeaderItem(TagHeader type, int value) throws Ex_InvalidHeader, Ex_InvalidOperation, Ex_InvalidCryptTag {
	int roi,l,ic; byte msg[]; byte [] lb = new byte[4];
	if(value==0) throw new Ex_InvalidHeader();
	th=type;
	numeric=value;
	roi=0;
	
	switch (type) {
	case VERSION:
	    msg = new byte[4];
	    msg[roi++]=(byte)type.get();
	    msg[msg.length-1]=(byte)(type.get() & 0xf0 | 0xf);
	    msg[roi++]=1;
	    // Only the low byte of the value is kept.
	    msg[roi]=(byte)value;
	    break;
	case ALGORITHM: 	// HeaderMessage tag's size is 32
	    if(value<256) throw new Ex_InvalidCryptTag();
	    msg = new byte[7];
	    msg[roi++]=(byte)type.get();
	    msg[msg.length-1]=(byte)(type.get() & 0xf0 | 0xf);
	    ic=value;
	    l=0;
	    while (ic>0) {
		lb[l]=(byte)(ic & 0xff);
		l++; ic>>=8;
	    }
	    msg[roi++]=4;
	    // lb holds the value least significant byte first, so it is written back in reverse to be
	    // big-endian.
	    msg[roi++]=lb[3]; msg[roi++]=lb[2]; msg[roi++]=lb[1]; msg[roi++]=lb[0];
	    break;
	default:
	    throw new Ex_InvalidOperation("header type unknown in this version"); 
	}
	data = new HIndRef(msg, 0, msg.length);
    }

    /**
     * Parses the item starting at base[index] after checkValidHeaderItem has checked its bounds
     * and trailer; the HIndRef spans the whole item, trailer included.
     */
    public HeaderItem(byte[] base, int index) throws Ex_InvalidHeader {
	int i, bth,roi;
	roi=index;
	if((bth=checkValidHeaderItem(base, roi))<=0) throw new Ex_InvalidHeader();
	// Store the Header Tag's value
	th=TagHeader.rTH((byte)bth);
	// Find the length of the tag
	roi++;
	byte lenLen=(byte) (base[roi++] & 0xf);
	i=lenLen;
	// Reset numeric; only VERSION and ALGORITHM items carry a value
	numeric=0;
	switch (th) {
	case IV:
	case SHAKey:
	case ENCRYPTED:
	case ALGOTEXT:
	case CMSCLUSTER:
	    int ilen=0;
	    // Find the length of the data based on its length's length
	    while (lenLen-->0) {
		ilen=ilen<<8;
		ilen+=(base[roi++]&0xff);
	    }
	    // Create an HIndRef Object from this tag
	    data = new HIndRef(base, index, 1+ilen+roi-index);
	    break;
	case VERSION:
	    // Store the Header Version in an integer
	    numeric=(base[roi++]&0xff);
	    // Tag, count byte and trailer, plus i value bytes.
	    data = new HIndRef(base, index, 3+i);
	    break;
	case ALGORITHM:
	    // The check has already made sure that ALGORITHM always carries exactly four value bytes.
	    numeric=(base[roi++]&0xff);
	    numeric=numeric<<8;
	    numeric|=(base[roi++]&0xff);
	    numeric=numeric<<8;
	    numeric|=(base[roi++]&0xff);
	    numeric=numeric<<8;
	    numeric|=(base[roi++]&0xff);
	    // Store the algorithm type in an integer
	    // Create an HIndRef Object from this tag
	    data = new HIndRef(base, index, 3+i);
	    break;
	default:
	    break;
	}
    }

    /**
     * Walks the items from index until one of type th is found; a missing type ends with
     * Ex_InvalidHeader once parsing fails at the end marker or the buffer end.
     */
    public HeaderItem(byte[] base, int index, TagHeader th) throws Ex_InvalidHeader {
	int ind;
	ind=index;
	// Skip the header start marker (0xc7) if present
	if(base[ind]==TagHeader.SOS) ind++;
	HeaderItem thi;
	// Loop forever ... until we find the first occurrence of a data item with the header tag
	while (true) {
	    thi = new HeaderItem(base, ind);
	    if (thi.type()==th) break;
	    ind+=thi.length_message();
	}
	// Store the Tag's value
	numeric=thi.numeric;
	// Create an HIndRef Object from this tag
	data = new HIndRef(thi.base_message(), thi.offset_message(), thi.length_message());
	this.th=th;
    }

    /**
     * Builds a fresh item for the given type: a random IV sized for the cipher of tg, a SHA-256
     * hash of the active key for clstr, or version 1; other types throw.
     */
    public HeaderItem(byte[] clstr, Tag tg, TagHeader typeh) throws Ex_InvalidKey, ASTdeploy_Exception {
	HeaderItem thi;
	switch (typeh) {
	case IV:
	{
	    try {
		// Create the IV
		byte[] iv;
		iv = new byte[BCM.getCipherIVSize(tg.BCM_Alg())];
		BCM.random(iv, 0, iv.length);
		thi = new HeaderItem(TagHeader.IV, iv);
		data = new HIndRef(thi.base_message(),thi.offset_message(),thi.length_message());
	    } catch (BCMException x) {
		throw new ASTdeploy_Exception("BCMException: ", x);
	    }
	    th=TagHeader.IV;
	    numeric=0;
	}
	break;
	case SHAKey:
	{
	    Engine myHash = new Engine(Tag.HASH_SHA_256);
	    // Get the current key and hash it
	    byte[] msg = SKeyManager.Instance().getActiveKey(clstr, tg);
	    if(msg==null) throw new Ex_InvalidKey();
	    numeric=0; th=TagHeader.SHAKey;
	    thi=new HeaderItem(TagHeader.SHAKey, myHash.hash(msg));
	    data = new HIndRef(thi.base_message(),thi.offset_message(),thi.length_message());
	}
	break;
	case ENCRYPTED:
	    // NONSENSE for this constructor - here we must have already, all parameters
	    throw new Ex_MissingHeaderComponent("nonsense");
	case ALGOTEXT:
	    // We should implement here a Lookup table for the Header Tag type after 
	    // finding out the version from the HeaderItem
	    // and using the current BCM_ALG
	    throw new Ex_MissingHeaderComponent("notimplemented");
	case CMSCLUSTER:
	    throw new Ex_MissingHeaderComponent("nonsense");
	case VERSION:
	    numeric=1;
	    th=TagHeader.VERSION;
	    thi =  new HeaderItem(TagHeader.VERSION, numeric);
	    data = new HIndRef(thi.base_message(), thi.offset_message(), thi.length_message());
	    break;
	case ALGORITHM:
	    // We should implement here a Lookup table for the Header Tag type after 
	    // finding out the BCM version and using the current BCM_ALG
	    throw new Ex_MissingHeaderComponent("notimplemented");
	default:
	    throw new Ex_MissingHeaderComponent("not in this version");
	}
    }
    
    /**
     * Number of bytes needed to hold l; 0 for zero or negative l.
     */
    public int lolLength(int l) {
	int rl=0, ic=l;
	while (ic>0) {
	    rl++;ic>>=8;
	}
	return rl;
    }

    public int length_message() {
	return data.pLen();
    }

    public int length_data() {
	// lenLen is taken as a signed byte here, without the 0xf mask the constructors apply.
	int tlen=0,ind=data.pOfs()+1, lenLen=data.pBase()[ind++];
	while (lenLen-->0) {
	    tlen<<=8;
	    tlen+=(data.pBase()[ind++]&0xff); 
	}
	return tlen;
    }

    /* THRU METHODS */
    public byte[] base_message() {
	return data.pBase();
    }

    public int offset_message() {
	return data.pOfs();
    }

    public int offset_data() {
	// Start of the data: past the tag, the count byte and the length bytes.
	return data.pOfs()+2+data.pBase()[data.pOfs()+1];
    }
    
    public int num_message() {
	return numeric;
    }

    public TagHeader tag() {
	return th;
    }
    
    public TagHeader type() {
	return th;
    }

    /* ACTIONs */
    public int write_message(byte[] dest, int pos) {
	System.arraycopy(data.pBase(), data.pOfs(), dest, pos, data.pLen());
	return pos + data.pLen();
    }

    /* CHECKs */
	
    private boolean valid(HIndRef hir) {
	return valid(hir.pBase()[hir.pOfs()]);
    }

    private boolean valid(byte tst) {
	return TagHeader.valid(TagHeader.rTH(tst));
    }

    /**
     * Returns the tag as an unsigned int when the item is complete and well formed, 0 when it is
     * not, and -1 for a tag with no known layout.
     */
    int checkValidHeaderItem(byte [] item, int pos) {
	int roik=pos, rlen;
	// The tag and its length byte must both be inside the buffer
	if(pos<0 || pos+1>=item.length) return 0;
	if(!valid(item[roik])) return 0;

	byte id=item[roik++];
	switch(TagHeader.rTH(id)) {
	case IV:
	case SHAKey:
	case ENCRYPTED:
	case ALGOTEXT:
	case CMSCLUSTER:
	    byte lenLen=item[roik++];
	    // The length is written in at most 4 bytes, all inside the buffer
	    if(lenLen<0 || lenLen>4) return 0;
	    if(lenLen>=(item.length-roik)) return 0;
	    rlen=0;
	    while(lenLen-->0) {
		rlen<<=8;
		rlen+=(item[roik++]&0xff); 
	    }
	    if(rlen<0) return 0;
	    // Check if the data and its trailer fit within the buffer
	    if(rlen>=(item.length-roik)) return 0;
	    // Check if the actual trailer (last byte) of the segment is present 
	    if((item[roik+rlen]&0xff)==((id&0xf0)|0xf)) 
		return id&0xff;
	    else return 0;
	case VERSION:
	case ALGORITHM:
	    lenLen=item[roik++];
	    if(lenLen<0 || lenLen>0xf) return 0;
	    // The algorithm type is always stored in 4 bytes
	    if(TagHeader.rTH(id)==TagHeader.ALGORITHM && lenLen!=4) return 0;
	    // Check if the data and its trailer fit within the buffer
	    if(lenLen>=(item.length-roik)) return 0;
	    // Check if the actual trailer (last byte) of the segment is present 
	    if((item[roik+lenLen]&0xff)==((id&0xf0)|0xf)) 
		return id&0xff;
	    else return 0;
	default:
	    return -1;
	}
    }

    /**
     * Size of the data area for a header item of the given type; for IV and SHAKey, eint must
     * already equal the expected size or Ex_InvalidCryptTag is thrown.
     */
    static int output_len(Tag t, TagHeader type, int eint) throws ASTdeploy_Exception {
	
	int iv=0, skey=0, algotxt=0, encrypted=0;

	switch (t.AlgoClass()) {
	    // DES and LocalAES don't need such headers tags.
	case DES_ALG:
	case LAES_ALG:
	    break;
	default:
	    try {
		iv=BCM.getCipherIVSize(t.BCM_Alg());
		skey=BCM.getDigestSize(DigestAlg.SHA256);
		byte[] ivb = new byte[BCM.getCipherIVSize(t.BCM_Alg())];
		BCM.random(ivb, 0, ivb.length);
		CipherOptions tco = new CipherOptions(t.BCM_Alg(), ivb, 0, ivb.length);
		encrypted=BCM.getMaxEncryptedSize(eint, tco, false);
	    } catch (BCMException x) {
		throw new ASTdeploy_Exception("BCMException: ", x);
	    }
	}

 	switch (t.AlgoClass()) {
	case DES_ALG:
	    iv=0; skey=0; algotxt=0;
	    break;
	case LAES_ALG:
	    iv=0; skey=0; algotxt=0;
	    break;
	case AES_128_CBC:
	    algotxt=11;
	    break;
	case AES_128_ECB:
	    algotxt=11;
	    break;
	case AES_128_CFB128:
	    algotxt=14;
	    break;
	case AES_128_OFB128:
	    algotxt=14;
	    break;
	case AES_192_ECB:
	    algotxt=11;
	    break;
	case AES_192_CBC:
	    algotxt=11;
	    break;
	case AES_192_CFB128:
	    algotxt=14;
	    break;
	case AES_192_OFB128:
	    algotxt=14;
	    break;
	case AES_256_ECB:
	    algotxt=11;
	    break;
	case AES_256_CBC:
	    algotxt=11;
	    break;
	case AES_256_CFB128:
	    algotxt=14;
	    break;
	case AES_256_OFB128:
	    algotxt=14;
	    break;
	case SHA_1:
	    algotxt=5;
	    break;
	case SHA_224:
	    algotxt=7;
	    break;
	case SHA_256:
	    algotxt=7;
	    break;
	case SHA_384:
	    algotxt=7;
	    break;
	case SHA_512:
	    algotxt=7;
	    break;
	default:
	    throw new Ex_InvalidCryptTag();
	}
 	switch (type) {
	case IV:
	    if(eint==iv) return iv; else throw new Ex_InvalidCryptTag();
	case SHAKey:
	    if(eint==skey) return skey; else throw new Ex_InvalidCryptTag();
	case ENCRYPTED:
	    return encrypted;
	case ALGOTEXT:
	    return algotxt;
	case CMSCLUSTER:
	    return eint;
	case VERSION:
	    return 1;
	case ALGORITHM:
	    return 4;
	default:
	    throw new Ex_InvalidCryptTag();
	}
    }

    /**
     * Full encoded size: data plus tag, count byte and trailer, plus the length bytes for
     * variable-length types.
     */
    static int output_len_Item(Tag t, TagHeader type, int eint) throws ASTdeploy_Exception {

        int internalLength = output_len(t, type, eint);

 	switch (type) {
	case IV:
	case SHAKey:
	case ENCRYPTED:
	case ALGOTEXT:
	case CMSCLUSTER:
	{
	    // Tag's length as a byte array, -- 4 bytes should do
	    int lenLen=0, shifted=internalLength;
	    while(shifted>0) {lenLen++; shifted>>=8;}
	    return lenLen + 3 + internalLength;
	}
	case VERSION:
	case ALGORITHM:
	    return 3 + internalLength;
	default:
	    return 0;
	}
    }
   
    // THRU OPERATIONs
    // Map a HeaderItem in a stream: writes its tag, length and trailer
    // and returns an HIndRef to the data area only,
    // i.e. the metadata will not be referenced
    static HIndRef mapItem(Tag t, TagHeader type, int eint, byte [] base, int blen) throws ASTdeploy_Exception {
	if(eint==0) throw new Ex_InvalidOperation("not allowed data of size==0");
	int internalLength = output_len(t, type, eint);

	base[blen]=(byte)type.get();
 	switch (type) {
	case IV:
	case SHAKey:
	case ENCRYPTED:
	case ALGOTEXT:
	case CMSCLUSTER:
	{
	    // Tag's length as a byte array, -- 4 bytes should do
	    int lenLen=0, shifted=internalLength, tl, ind;
	    byte[] lb = new byte[4];
	    while(shifted>0) {
		lb[lenLen]=(byte) (shifted&0xff);
		lenLen++; shifted>>=8;
	    }
	    // Write the length of the Tag's length -- first part
	    base[blen+1]=(byte)lenLen;
	    tl=lenLen;
	    // Writing the Tag's length in the outBuffer -- first part
	    ind=0;
	    while(tl-->0) {
		base[blen+2+ind++]=lb[tl];
	    }
	    // Writing the Tag's trailer (last part)
	    base[blen+lenLen+2+internalLength]=(byte)((type.get()&0xf0)|0xf);
	    return new HIndRef(base,blen+lenLen+2,internalLength);
	}
	case VERSION:
	case ALGORITHM:
	    base[blen+1]=(byte)internalLength;
	    base[blen+2+internalLength]=(byte)((type.get()&0xf0)|0xf);
	    return new HIndRef(base, blen+2, internalLength);
	default:
	    throw new Ex_InvalidHeader();
	}
    }
    
}
