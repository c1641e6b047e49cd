/*
 * Key factory that switches on the tag's algorithm class and, for the listed AES and triple-DES
 * modes, takes the cluster's active key from SKeyManager and wraps it in kv.
 */
package com.torvevia.deploy.crypto.encryptionkeys;

import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidKF;

public class BCM_KF extends Base_KF
{

    public BCM_KF(Tag type,byte[] cluster) throws ASTdeploy_Exception
    {
        switch (type.AlgoClass())
        {
        case AES_128_CBC:
        case AES_128_ECB:
        case AES_128_CFB128:
        case AES_128_OFB128:
        case AES_192_ECB:
        case AES_192_CBC:
        case AES_192_CFB128:
        case AES_192_OFB128:
        case AES_256_ECB:
        case AES_256_CBC:
        case AES_256_CFB128:
        case AES_256_OFB128:
        case DES_EDE3_ECB:
        case DES_EDE3_CBC:
        case DES_EDE3_CFB64:
        case DES_EDE3_OFB64:
            // The key bytes come from the key manager rather than from a table in this class, and
            // Key keeps the returned array reference as given.
            byte [] a = SKeyManager.Instance().getActiveKey(cluster,type);
            kv = new Key(a);
            break;

        default:
            throw new Ex_InvalidKF(type);
        }
    }

}
