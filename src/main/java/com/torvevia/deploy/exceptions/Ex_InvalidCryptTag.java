/*
 * Reports an invalid crypt tag with a message that prints the algorithm and key-source fields in
 * binary. The fields come from two separate ints, one packed tag value, or a Tag.
 */
package com.torvevia.deploy.exceptions;

import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.crypto.TagComponents;

/**
 * invalid cryptTag exception, reports the tag's algorithm and key source bits
 */
public class Ex_InvalidCryptTag extends ASTdeploy_Exception {

	private static final long serialVersionUID = -1684928804800680689L;

	public Ex_InvalidCryptTag() {
		super("invalid tag: ");
	}

	public Ex_InvalidCryptTag(String message, Throwable err) {
		super(message, err);
	}

	public Ex_InvalidCryptTag(int algorithm, int keySource) {
		super("Invalid Tag : algo: " +
				Integer.toBinaryString(algorithm) + " keysource: " + Integer.toBinaryString(keySource));
	}

	/**
	 * Each field is isolated by ANDing with its mask and then shifting right by its offset, so
	 * only that field's bits are printed.
	 */
	public Ex_InvalidCryptTag(int cryptTagVal) {
		super("Invalid Tag : algo: " +
				Integer.toBinaryString(
						(cryptTagVal & TagComponents.MASK_ALG.get()) >> TagComponents.SHIFT_ALG.get())+
				" keysource: " +
				Integer.toBinaryString(
						(cryptTagVal & TagComponents.MASK_KEY.get()) >> TagComponents.SHIFT_KEY.get())

		);
	}

	public Ex_InvalidCryptTag(Tag t) {
		super("Invalid Tag : algo: " +
				Integer.toBinaryString(t.getAlg()) + " keysource: " + Integer.toBinaryString(t.getKey()));

	}
}
