/*
 * Holds a packed header's items in a vector and converts between them and bytes. One constructor
 * builds a fresh header: version, algorithm, a random IV and the SHA-256 hash of the active key.
 * Another parses a byte array framed by SOS and EOS. validate, which length and write call first,
 * requires VERSION, ALGORITHM, IV and SHAKey each exactly once; CMSCLUSTER may be held but is
 * never counted or written.
 */
package com.torvevia.deploy.crypto.packheader;

import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidKey;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.util.Iterator;
import java.util.Vector;

public class HeaderMessage {

    /**
     * Items in insertion order; lookups return the first match, and write fixes the output order
     * itself.
     */
    Vector <HeaderItem> Vhi;

    public HeaderMessage(byte[] cluster, Tag tg) throws Ex_InvalidKey, ASTdeploy_Exception {
        Vhi = new Vector <HeaderItem>();
        Vhi.add(new HeaderItem(TagHeader.VERSION, TagHeader.CURRENT_VERSION));
        Vhi.add(new HeaderItem(TagHeader.ALGORITHM, tg.get()));
        Vhi.add(new HeaderItem(cluster, tg, TagHeader.IV));
        Vhi.add(new HeaderItem(cluster, tg, TagHeader.SHAKey));
    }

    public HeaderMessage(byte[] hdrbyte) throws Ex_InvalidHeader {
	// Both markers are checked up front, so the scan below ends at the final EOS: item trailers
	// end in 0xf and can't be 0xca, so no item ends on the last byte.
	if(hdrbyte.length==0 || hdrbyte[0]!=TagHeader.SOS || hdrbyte[hdrbyte.length-1]!=TagHeader.EOS)
	    throw new Ex_InvalidHeader();
	int i=0; HeaderItem thi;
	if(hdrbyte[i]==TagHeader.SOS) i++;
	Vhi = new Vector <HeaderItem>();
	try {
	    while(true) {
		// Item bodies are skipped by length, so only item starts are compared with EOS; the
		// validate failure is thrown inside the try and gets wrapped too.
		if(hdrbyte[i]==TagHeader.EOS) {
		    if(!validate())
			throw new Ex_InvalidHeader();
		    else 
			break;
		}
		thi = new HeaderItem(hdrbyte, i);
		// ENCRYPTED and ALGOTEXT items are parsed only to step over them.
		switch (thi.type()) {
		case VERSION:
		case ALGORITHM:
		case IV:
		case SHAKey:
		case CMSCLUSTER:
		    Vhi.add(thi);
		    break;
		default:
		    break;
		}
		i+=thi.length_message();
	    }
	} catch (Ex_InvalidHeader ex) {
	    throw new Ex_InvalidHeader("Header Message construction: ", ex);
	}
    }
    
    public HeaderMessage(HeaderItem hi) throws Ex_InvalidHeader, Ex_InvalidOperation, Ex_InvalidCryptTag {
        Vhi = new Vector <HeaderItem>();
	if(hi.type()!=TagHeader.VERSION)
	    Vhi.add(new HeaderItem(TagHeader.VERSION, TagHeader.CURRENT_VERSION));
        Vhi.add(hi);
    }
    
    public static HeaderItem findItem(TagHeader fth, byte[] bstream) throws Ex_InvalidOperation, Ex_InvalidHeader {
	HeaderItem thi;
	int i=0;
	// Basic check of data - must have something
	if(2>=bstream.length) throw new Ex_InvalidOperation("Must have elements!");
	while(i<bstream.length) {
	    // Any SOS byte at an item boundary is skipped, not only the first. Reaching EOS gives
	    // Ex_InvalidOperation, while a bad item or running off the end gives Ex_InvalidHeader.
	    if(bstream[i]==TagHeader.SOS) i++;
	    try {
		if (bstream[i] == TagHeader.EOS)
		    throw new Ex_InvalidOperation("Not found!");
		else {
		    thi = new HeaderItem(bstream, i);
		    if (thi.type() == fth) {
			return thi;
		    } else {
			i+=thi.length_message();
		    }
		}
	    }
	    catch (Ex_InvalidOperation ex) {
		throw new Ex_InvalidOperation(
			"HeaderFindItem - not well created: ", ex);
	    }
	}
	throw new Ex_InvalidHeader();
    }

    public HeaderItem getItem(TagHeader fth) throws Ex_InvalidOperation {
	Iterator <HeaderItem> ihi = Vhi.iterator();
	while (ihi.hasNext()) {
	    HeaderItem thi = ihi.next();
	    if (thi.type()==fth) 
		return thi;
	}
	throw new Ex_InvalidOperation("Not found!");
    }
    
    public boolean checkItem(TagHeader th) {
	Iterator <HeaderItem> ihi = Vhi.iterator();
	while (ihi.hasNext()) {
	    HeaderItem thi = ihi.next();
	    if (thi.type()==th) return true;
	}
	return false;
    }

    public boolean addItem(HeaderItem hi) throws Ex_InvalidOperation {
	// Duplicates throw; VERSION, ALGORITHM, ENCRYPTED and ALGOTEXT are refused by returning false.
	if (checkItem(hi.type())) throw new Ex_InvalidOperation("Cannot have two items of the same type");
	switch (hi.type()) {
	case IV:
	case SHAKey:
	case CMSCLUSTER:
	    Vhi.add(hi);
	    return true;
	default:
	    return false;
	}
    }

    public boolean removeItem(TagHeader th) {
	if (checkItem(th)) {
	    Iterator <HeaderItem> ihi = Vhi.iterator();
	    while (ihi.hasNext()) {
		HeaderItem thi = ihi.next();
		if (thi.type()==th) {
		    ihi.remove();
		    return true;
		}
	    }
	}
	return false;
    }

    public void setItem(HeaderItem hi) throws Ex_InvalidOperation {
	// Removal comes first because addItem throws when the type is already present.
	removeItem(hi.type());
	addItem(hi);
    }

    public int length() throws Ex_InvalidOperation {
	if(!validate()) throw new Ex_InvalidOperation("not enough data");
	return 	getItem(TagHeader.VERSION).length_message() +
	    getItem(TagHeader.ALGORITHM).length_message() +
	    getItem(TagHeader.IV).length_message() +
	    getItem(TagHeader.SHAKey).length_message();
    }

    /**
     * Writes the four items back to back from index with no SOS or EOS, returning the index after
     * the last byte; wbh needs length() free bytes there.
     */
    public int write(byte[] wbh, int index) throws Ex_InvalidOperation {
	if(!validate()) throw new Ex_InvalidOperation("not enough data");
	HeaderItem thi;
	thi = getItem(TagHeader.VERSION);
	index=thi.write_message(wbh, index);
	thi = getItem(TagHeader.ALGORITHM);
	index=thi.write_message(wbh, index);
	thi = getItem(TagHeader.IV);
	index=thi.write_message(wbh, index);
	thi = getItem(TagHeader.SHAKey);
	index=thi.write_message(wbh, index);
	return index;
    }

    /**
     * True when each of the four required types is there exactly once.
     */
    public boolean validate() {
	int count=0;
	Iterator <HeaderItem> ihi = Vhi.iterator();
	while (ihi.hasNext()) {
	    HeaderItem thi =ihi.next();
	    if (thi.type()==TagHeader.IV) count++;
	    if (thi.type()==TagHeader.ALGORITHM) count++;
	    if (thi.type()==TagHeader.SHAKey) count++;
	    if (thi.type()==TagHeader.VERSION) count++;
	}
	// The count alone is not enough: two IVs plus VERSION and ALGORITHM also give 4, but
	// checkItem(SHAKey) then fails.
	if(count==4 && checkItem(TagHeader.IV) && checkItem(TagHeader.ALGORITHM)
	   && checkItem(TagHeader.SHAKey) && checkItem(TagHeader.VERSION)) return true; else return false;
    }

}
