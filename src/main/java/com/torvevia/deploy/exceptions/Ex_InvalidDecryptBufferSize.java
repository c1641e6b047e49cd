/*
 * Reports a rejected decrypt buffer size, kept in a field and in the message; the no-argument form
 * records zero.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidDecryptBufferSize extends ASTdeploy_Exception {

	private static final long serialVersionUID = -7588203819488856281L;
	int size;

	public Ex_InvalidDecryptBufferSize( int size){
		super("InvalidBufferSize: " + size);
		this.size = size;
	}

	public Ex_InvalidDecryptBufferSize( ){
		super("InvalidBufferSize = 0 ");
		this.size = 0;
	}
}
