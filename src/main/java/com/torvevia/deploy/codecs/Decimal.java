/*
 * Writes each byte as its unsigned decimal value separated by single spaces and parses that text
 * back, e.g. {1, -1} encodes to "1 255".
 */
package com.torvevia.deploy.codecs;

import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.io.UnsupportedEncodingException;

/**
 * This class does decimal encoding / decoding:
 * each byte is written as its unsigned decimal value, separated by spaces
 *
 */
public final class Decimal
{
	public static final String encode(byte[] src)
	{
		String out = "";
		for (int i = 0; i < src.length; i++)
		{
			out = out + (src[i] & 0xFF) + " ";
		}
		return out.trim();
	}


	public static final byte[] decode(byte[] src)
	{
		int ti = 0;
		byte[] out = new byte[src.length];
		int index = 0;

		// Empty input gives null rather than an empty array.
		if (src.length == 0) return null;

		for (int i = 0; i < src.length;i++)
		{
			if (src[i] == ' ')
			{
				out[index++] = (byte)ti;
				ti = 0;
			}
			else
			{
				// Each ASCII digit extends the running value; a space stores it as one byte, and
				// the value after the last space is stored after the loop.
				ti = (ti*10)+src[i]-0x30;
			}
		}
		out[index++] = (byte)ti;

		byte[] out1 = new byte[index];
		System.arraycopy(out, 0, out1, 0, index);

		return out1;
	}

	public static final byte[] decode (String sin) throws Ex_InvalidOperation 
	{
		try 
		{
			return decode (sin.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) 
		{
			throw new Ex_InvalidOperation("problem using UTF-8 encoding", e);
		}
	}


}
