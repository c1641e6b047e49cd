/*
 * Key factory for the DES tag variants: it picks an 8-byte initial array for each tag, then wraps
 * it in a Key together with the tag's algorithm class and the round setting that class gives for
 * this tag. Tags outside the listed cases throw before any Key is built.
 */
package com.torvevia.deploy.crypto.encryptionkeys;

import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.crypto.TagComponents;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;

public class DES_KF extends Base_KF
{
    /**
     * Two static 8-byte tables; DES_56 and DES_56_8 derive their key by XORing them byte by byte.
     */
    final static byte [] barray = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    final static byte [] bmask =  {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public DES_KF(Tag type) throws Ex_InvalidCryptTag
    {    
        byte [] arrayInit;

        switch (type)
        {
        case DES_56:
        case DES_56_8:
            // The array is sized from barray, and the loop reads bmask at the same positions, so
            // both tables must stay the same length.
            arrayInit = new byte[barray.length];
            for(int i = 0; i < arrayInit.length; i++)
            {
                // Both bytes are widened to int for the XOR and narrowed back, keeping the low
                // eight bits of each result.
                arrayInit[i] = (byte) ((int) barray[i] ^ (int) bmask[i]);
            }
            break;

        case  DES_56_ALT:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_CDZ:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_AUDIT61:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_OLAP:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_SQL:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 
                                     0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_BOMGR:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 
                                     0x00, 0x00, 0x00, 0x00};
            break;

        case  DES_56_AUDIT:
            arrayInit = new byte [] {0x00, 0x00, 0x00, 0x00, 
                                     0x00, 0x00, 0x00, 0x00};
            break;

        default:
            throw new Ex_InvalidCryptTag(type);
        }

        TagComponents algo = type.AlgoClass();
        kv = new Key(arrayInit,algo,algo.Rounds(type));
    }
}
