/*
 * Carries the cluster, tag and parsed header message an engine needs, and turns them into an IV, a
 * key and output buffers. The constructors start empty, parse a received container, copy another
 * object, or build a fresh header for a cluster and tag. getIV, getKey, getSerializedHeader and
 * allocBuff all read or write _hm, so they need a non-null header. Output buffers carry SOS at
 * index 0 and EOS at the last index, with the header written from index 1.
 */
package com.torvevia.deploy.crypto.packheader;

import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.crypto.TagComponents;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;
import com.torvevia.deploy.exceptions.Ex_InvalidKey;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

public class CryptoInfoObject
{
    Tag _tag;
    HeaderMessage _hm;
    byte[] _serhm;
    byte[] _clstr;
    

    public CryptoInfoObject(Tag tag)
    {
        _tag = tag;
        _hm = null;
        _serhm=null;
    	_clstr=null;
    }

    public CryptoInfoObject(byte[] cluster, Tag tag,byte[] container) throws Ex_InvalidHeader
    {
    	_tag = tag;    	
    	_clstr = cluster;
        _hm = new HeaderMessage(container);

    }
    
    /**
     * For received data: the cluster and base tag come from cio, then the container's ALGORITHM
     * item replaces the tag's algorithm, and any failure there is wrapped in ASTdeploy_Exception.
     */
    public CryptoInfoObject(byte[] container, CryptoInfoObject cio) throws ASTdeploy_Exception
    {
    	_tag = cio._tag;    	
    	_clstr = cio._clstr;
        _hm = new HeaderMessage(container);
        
        try
        {
            int a = _hm.getItem(TagHeader.ALGORITHM).num_message();
            _tag = _tag.setTagAlg(a);
        }
        catch (Exception e)
        {
            throw new ASTdeploy_Exception("CryptoInfoObject construction: ", e);
        }
            
    }

    
    /**
     * Copies references only, so both objects share one header message and one cluster array.
     */
    public CryptoInfoObject(CryptoInfoObject cio) throws Ex_InvalidKey, ASTdeploy_Exception {
        this._clstr = cio._clstr;
        this._tag = cio._tag;   
        this._hm = cio._hm;
    }

    
    public CryptoInfoObject(byte[] cluster, Tag tag) throws Ex_InvalidKey, ASTdeploy_Exception
    {        
             _clstr = cluster;
             _tag = tag;
             
             // DES and LAES tags get no header message, so the header-based getters cannot be used
             // on them.
             if (_tag.AlgoClass()==TagComponents.DES_ALG ||
                 _tag.AlgoClass()==TagComponents.LAES_ALG)
                 _hm = null;
             else    
                 _hm = new HeaderMessage(_clstr,tag);     
    }

    public Tag getTag() { return _tag;}

    public byte[] getCluster() {return _clstr;}

    public byte[] getIV() throws Ex_InvalidOperation {

         HeaderItem iv = _hm.getItem(TagHeader.IV);
         int len = iv.length_data();
         byte [] ret = new byte[len];

         System.arraycopy(iv.base_message(),iv.offset_data(),ret,0 , len);

         return ret;
    }


    public byte[] getKey() throws Ex_InvalidKey, ASTdeploy_Exception {

            HeaderItem ka = _hm.getItem(TagHeader.SHAKey);
            int len = ka.length_data();
            byte [] ptmp = new byte[len];

            System.arraycopy(ka.base_message(),ka.offset_data(),ptmp,0 , len);

            // The header stores only a SHAKey reference; SKeyManager resolves the real key for
            // this cluster and tag.
            return SKeyManager.Instance().getKey(_clstr,_tag, ptmp);
    }


    public byte[] getSerializedHeader() throws Ex_InvalidOperation
    {
        
    	// The two extra bytes hold the SOS and EOS framing around the header.
    	_serhm = new byte[_hm.length()+2];
    	_serhm[0]= TagHeader.SOS;
    	_serhm[_serhm.length-1]= TagHeader.EOS;

        _hm.write(_serhm,1);

    	return _serhm;
    }

    public byte[] allocBuff(int len) throws ASTdeploy_Exception {

                
    	// The size is the header length, plus 2 framing bytes, plus the encoded ENCRYPTED item for
    	// len payload bytes; write returns the next free offset, where mapItem lays out that item.
    	byte [] buff = new byte[
        _hm.length()+2+HeaderItem.output_len_Item(_tag,TagHeader.ENCRYPTED,len)];

     	buff[0]=TagHeader.SOS;
     	buff[buff.length-1]= TagHeader.EOS;

    	int sp = 1;
    	sp = _hm.write(buff,sp);

        HeaderItem.mapItem(_tag,TagHeader.ENCRYPTED,len, buff, sp);

        return buff;
    }
}
