/*
 * Reports an invalid key function, printing in binary either the given key-source int or the Tag's
 * full value from get().
 */
package com.torvevia.deploy.exceptions;

import com.torvevia.deploy.crypto.Tag;

/**
 * invalid keyFunction
 */

public class Ex_InvalidKF extends ASTdeploy_Exception {

	private static final long serialVersionUID = 8724306020199428336L;

	public Ex_InvalidKF( int keySource) {
		super("InvalidKF: " + Integer.toBinaryString( keySource ) );
	}

	public Ex_InvalidKF( Tag t) {
		super("InvalidKF: " + Integer.toBinaryString(t.get()));
	}
}
