/*
 * Checked exception carrying a caller-supplied message about a failed encode.
 */
package com.torvevia.deploy.exceptions;

public class Ex_InvalidEncode extends ASTdeploy_Exception {

	private static final long serialVersionUID = -2121646299445979532L;

	public Ex_InvalidEncode (String message){
		super(message);
	}
}
