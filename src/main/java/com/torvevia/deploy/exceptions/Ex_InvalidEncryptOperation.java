/*
 * Signals a failed encryption step, with a message and optionally the underlying cause for
 * chaining.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidEncryptOperation extends ASTdeploy_Exception {

	private static final long serialVersionUID = 6896161882610543024L;

	public Ex_InvalidEncryptOperation(String string) {
		super(string);
	}

	public Ex_InvalidEncryptOperation(String string, Throwable err) {
		super(string, err);
	}
}
