/*
 * Stand-in for the maker's crypto module com.torvevia.bcm, which no registry serves:
 * the digest algorithms, by their names in the JDK's providers.
 */
package com.torvevia.bcm;

public enum DigestAlg
{
    SHA1("SHA-1"), SHA224("SHA-224"), SHA256("SHA-256"), SHA384("SHA-384"), SHA512("SHA-512");

    final String jdkName;

    DigestAlg(String jdkName)
    {
        this.jdkName = jdkName;
    }
}
