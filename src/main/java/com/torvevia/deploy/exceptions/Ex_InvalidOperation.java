/*
 * General checked exception for a rejected operation, with a message and an optional chained
 * cause.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidOperation extends ASTdeploy_Exception {

	private static final long serialVersionUID = -2544065551916494449L;


	public Ex_InvalidOperation(String message) {
		super(message);
	}

	public Ex_InvalidOperation(String message, Throwable err) {
		super(message, err);
	}
}
