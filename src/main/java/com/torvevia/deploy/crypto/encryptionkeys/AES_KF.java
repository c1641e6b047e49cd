/*
 * Key factory that fills the inherited kv with a fixed 16-byte key when the tag is AES_128.
 */
package com.torvevia.deploy.crypto.encryptionkeys;

import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;

public class AES_KF extends Base_KF
{

    public AES_KF(Tag type) throws Ex_InvalidCryptTag
    {
        switch (type)
        {
        case AES_128:
            byte [] arrayInit=
            {
                0x00, 0x00, 0x00, 0x00, 
                0x00, 0x00, 0x00, 0x00, 
                0x00, 0x00, 0x00, 0x00, 
                0x00, 0x00, 0x00, 0x00
            };
            kv = new Key(arrayInit);
            break;

        // Any other tag is rejected, so kv is set only for AES_128.
        default:
            throw new Ex_InvalidCryptTag(type);
        }
    }
}
