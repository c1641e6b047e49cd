/*
 * Reports an invalid key with the given key string in the message, optionally with a cause; the
 * no-argument form uses fixed text.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidKey extends ASTdeploy_Exception {


	private static final long serialVersionUID = -6491477615311051778L;

	public Ex_InvalidKey(String key) {
		super("Invalid key: " + key);
	}

	public Ex_InvalidKey() {
		super("invalid key and No key given for debug!");
	}

	public Ex_InvalidKey(String key, Throwable err) {
		super ("Invalid key: " + key, err);
	}
}
