/*
 * Reports a rejected initialization vector and keeps the given array; with no argument it records
 * a one-element zero array.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidIV extends ASTdeploy_Exception {

	private static final long serialVersionUID = 2874581183405850246L;
	byte[] IV;

	public Ex_InvalidIV( byte[] IV){
		super("InvalidIV: " + IV);
		this.IV = IV;
	}

	public Ex_InvalidIV( ){
		super("Null IV");
		this.IV = new byte[] { 0x00 };
	}

}
