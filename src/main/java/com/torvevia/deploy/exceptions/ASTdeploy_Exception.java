/*
 * Base checked exception that every other exception here extends, passing a message and an
 * optional cause to Exception.
 */
package com.torvevia.deploy.exceptions;

public class ASTdeploy_Exception extends Exception{


	// MOST GENERIC EXCEPTION : WRAPPER

	private static final long serialVersionUID = -705531139016914249L;
	String msg;

	public ASTdeploy_Exception(String message) {
		super(message);
		msg = message;
	}

	public ASTdeploy_Exception(String message, Throwable err) {
		super(message, err);
		msg = message;
	}
}
