package com.torvevia.deploy.crypto;

import com.torvevia.deploy.crypto.packheader.HeaderMessage;
import com.torvevia.deploy.exceptions.Ex_InvalidHeader;

import java.io.UnsupportedEncodingException;

/**
 * Static helper class used to verify that an encrypted stream is valid. It will
 * parse the stream and return true only if the header is parsed correctly.
 * 
 */
public final class CheckValid {
    /**
     * Parses the given string and returns false if its header is invalid.
     * 
     * @param container
     *            - String to verify
     * @return true if no exception occurs
     */
    public static final boolean
            checkCryptoContainer(String container) {
        // Only a header parse failure gives false; a null container throws NullPointerException
        // from getBytes.
        try {
            new HeaderMessage(container.getBytes("utf-8"));
            return true;
        } catch (Ex_InvalidHeader ih) {
            return false;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset that every Java runtime supports, so this branch is not
            // reached.
            return false;
        }
    }

    /**
     * Parses the given buffer and returns false if its header is invalid. This
     * function has tight coupling with the
     * {@link com.torvevia.deploy.crypto.packheader package}
     * 
     * @param container
     *            - buffer to verify
     * @return true if no exception occurs
     */
    public static final boolean
            checkCryptoContainer(byte[] container) {
        // Unchecked exceptions from HeaderMessage are not caught and reach the caller.
        try {
            new HeaderMessage(container);
            return true;
        } catch (Ex_InvalidHeader ih) {
            return false;
        }
    }
}
