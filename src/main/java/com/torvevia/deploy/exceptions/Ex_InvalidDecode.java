/*
 * Checked exception carrying a caller-supplied message about a failed decode.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidDecode extends ASTdeploy_Exception {

	private static final long serialVersionUID = -9204838345224622083L;



	public Ex_InvalidDecode(String message) {
		super(message);
	}

}
