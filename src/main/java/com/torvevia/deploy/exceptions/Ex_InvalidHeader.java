package com.torvevia.deploy.exceptions;

/**
 * more general exception than a missing component : the header is corrupted
 *
 * @see Ex_MissingHeaderComponent
 */
public class Ex_InvalidHeader extends ASTdeploy_Exception {


	private static final long serialVersionUID = 4267684732257893267L;

	/**
	 * Used when the header is known to be bad but there is no further detail to report.
	 */
	public Ex_InvalidHeader() {
		super("Header invalid ");
	}

	public Ex_InvalidHeader(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, for example a failure while reading the header.
	 */
	public Ex_InvalidHeader(String message, Throwable err) {
		super(message, err);
	}
}
