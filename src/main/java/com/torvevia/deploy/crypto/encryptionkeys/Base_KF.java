/*
 * Common holder for the Key built by each key factory subclass.
 */
package com.torvevia.deploy.crypto.encryptionkeys;

public class Base_KF
{
    Key kv;

    public Key get()
    {
        return kv;
    }

    public int length()
    {
       return kv.value.length; 
    }
}
