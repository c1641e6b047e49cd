/*
 * Encrypts and decrypts byte strings with the BCM library, packing the ciphertext into a framed
 * header message next to its IV and key reference. enCrypt copies the engine's base
 * CryptoInfoObject (ebcio) and reads the IV and the resolved key from its header. It then has
 * allocBuff lay out the header plus an ENCRYPTED item, and writes the cipher output into that
 * item's data area. deCrypt goes the other way: it parses the incoming message, resolves the key
 * from the SHAKey item through SKeyManager, and decrypts the ENCRYPTED item's bytes with the IV
 * carried in the message.
 */
package com.torvevia.deploy.crypto.encryptionalgs;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.Engine_Base;
import com.torvevia.deploy.crypto.packheader.CryptoInfoObject;
import com.torvevia.deploy.crypto.packheader.HIndRef;
import com.torvevia.deploy.crypto.packheader.HeaderItem;
import com.torvevia.deploy.crypto.packheader.HeaderMessage;
import com.torvevia.deploy.crypto.packheader.TagHeader;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

public class BCM_ALG_impl extends Engine_Base
{

    public BCM_ALG_impl(CryptoInfoObject tcio)
    {
        super(tcio);
       
    }
    
    public byte[] enCrypt(byte[] plainCharString) throws Ex_InvalidEncryptOperation
    {
        byte[] buff = null;

        try
        {
            // The copy constructor copies references, so this copy reads the same header message
            // and cluster as ebcio.
            CryptoInfoObject cio = new CryptoInfoObject(ebcio);
            byte[] iv = cio.getIV();
            byte[] k = cio.getKey();

            // buff already holds SOS, the serialized header, room for an ENCRYPTED item sized for
            // plainCharString.length bytes, and EOS; encItem locates that item starting just past
            // the SOS byte.
            buff = cio.allocBuff(plainCharString.length);
            HeaderItem encItem = new HeaderItem(buff,1,TagHeader.ENCRYPTED);
            
            // The whole IV array is passed, from offset 0 over its full length, and the cipher
            // algorithm comes from the tag.
            byte[] tmp = BCM.encrypt(plainCharString,
                                     k,
                                     new CipherOptions(cio.getTag().BCM_Alg(),
                                                       iv,
                                                       0,
                                                       iv.length));

            // The item's data length, not tmp.length, sets how many cipher bytes are written into
            // buff.
            System.arraycopy(tmp, 0,
                             encItem.base_message(), 
                                       encItem.offset_data(),
                                       encItem.length_data());
        }
        catch (BCMException e)
        {
            // Library and header failures both surface as Ex_InvalidEncryptOperation, with the
            // cause kept.
            throw new Ex_InvalidEncryptOperation("encrypt BCM issue: ", e);
        }
        catch (ASTdeploy_Exception e)
        {
            throw new Ex_InvalidEncryptOperation("Encryption corrupted: ", e);
        }

        return buff;
    }


    public byte[] deCrypt(byte[] cipherCharString) throws ASTdeploy_Exception
    {
        try 
        {
            HeaderMessage hm = new HeaderMessage(cipherCharString);

            HeaderItem encItem = new HeaderItem(cipherCharString, 0, TagHeader.ENCRYPTED);
            HIndRef ciphertext = new HIndRef(encItem.base_message(), encItem.offset_data(), encItem.length_data());
            HeaderItem ivItem   = hm.getItem(TagHeader.IV);

            HeaderItem kItem = hm.getItem(TagHeader.SHAKey);
            byte[] ka = new byte[kItem.length_data()];
            System.arraycopy(kItem.base_message(), kItem.offset_data(), ka, 0, ka.length);

            // The message carries only the SHAKey reference ka; the actual key bytes are fetched
            // from SKeyManager using the base object's cluster and tag.
            byte[] k = SKeyManager.Instance().getKey(ebcio.getCluster(), ebcio.getTag(),ka);

            // The output buffer takes the ciphertext length as its capacity; BCM.decrypt returns
            // the count it actually wrote, and only that many bytes are copied into the result.
            byte[] buff = new byte[ciphertext.pLen()];
            int len = BCM.decrypt(buff,
                                   0,
                                   buff.length,
                                   ciphertext.pBase(),
                                   ciphertext.pOfs(),
                                   ciphertext.pLen(),
                                   k,
                                   0,
                                   k.length,
                                   new CipherOptions(ebcio.getTag().BCM_Alg(),
                                                     ivItem.base_message(),
                                                     ivItem.offset_data(),
                                                     ivItem.length_data()));

            byte[] retByte = new byte[len];
            System.arraycopy(buff, 0, retByte, 0, len);

            return retByte;
        }
        catch (BCMException e)
        {
            throw new Ex_InvalidEncryptOperation("encrypt BCM issue: ", e);
        }
        catch (ASTdeploy_Exception e)
        {
            throw new Ex_InvalidEncryptOperation("Encryption corrupted: ", e);
        }

    }
}
