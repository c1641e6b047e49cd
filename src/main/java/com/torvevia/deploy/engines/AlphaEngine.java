/*
 * Wraps an Engine built from a Tag, and optionally a byte array passed on unchanged, so callers
 * work with Base64 text: encryption runs the engine and then Base64-encodes, and decryption
 * Base64-decodes and then runs the engine.
 */
package com.torvevia.deploy.engines;

import com.torvevia.deploy.codecs.Base64;
import com.torvevia.deploy.crypto.Engine;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;

import java.io.UnsupportedEncodingException;

/**
 * provide a shorthand for casual encryption operations,
 * with Base64-encoded ciphertext
 */
public class AlphaEngine {

	Engine eng;

	public AlphaEngine( Tag t) throws ASTdeploy_Exception {
		this.eng = new Engine(t);
	}

	public AlphaEngine( Tag t, byte[] cluster) throws ASTdeploy_Exception {
		this.eng = new Engine(t, cluster);
	}

	public String encrypt (byte[] in) throws ASTdeploy_Exception {
		return Base64.encode(eng.encrypt(in));
	}

	public String encrypt(String in) throws ASTdeploy_Exception, UnsupportedEncodingException {
		return Base64.encode(eng.encrypt(in.getBytes("utf-8")));
	}

	public byte[] decrypt(byte[] in) throws ASTdeploy_Exception{
		return eng.decrypt(Base64.decode(in));
	}

	/**
	 * The Base64 text is read as UTF-8 bytes before decoding, and the result is raw plaintext
	 * bytes, not a String.
	 */
	public byte[] decrypt(String in) throws ASTdeploy_Exception, UnsupportedEncodingException{
		return eng.decrypt(Base64.decode(in.getBytes("utf-8")));
	}

}
