/*
 * Carries a caller-supplied message and an optional chained cause, as a narrower sibling of
 * Ex_InvalidHeader under the common base exception.
 */
package com.torvevia.deploy.exceptions;

/**
 * denotes essential header components missing.
 */

public class Ex_MissingHeaderComponent extends ASTdeploy_Exception {

	private static final long serialVersionUID = 1327813801961800363L;

	public Ex_MissingHeaderComponent(String message) {
		super(message);
	}

	public Ex_MissingHeaderComponent(String message, Throwable err) {
		super(message, err);
	}

}
