package com.torvevia.deploy.exceptions;

/**
 * invalid operation mode, reported as binary
 */
public class Ex_InvalidMode extends ASTdeploy_Exception {

	int mode;
	/**
	 * The mode is shown in binary and also kept in a field.
	 */
	public Ex_InvalidMode(int mode) {
		super("Invalid operation mode: " + Integer.toBinaryString(mode));
		this.mode = mode;
	}
}
