/*
 * Maps each byte to one or two printable ASCII characters and back. Bytes 0x28..0x77 pass through;
 * others become an escape letter 'x', 'y' or 'z' plus one character, so output is at most twice
 * the input.
 */
package com.torvevia.deploy.codecs;

import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.io.UnsupportedEncodingException;

/**
 * This class implements the Letter visible encoder
 * used when we did not want to encounter binary bytes
 *
 */
public final class LetVis
{


	public static final String encode (byte [] in)  throws UnsupportedEncodingException
	{ 
		int c;
		int out_size = 0;
		byte [] out = new byte [ in.length * 2];
		for (int i = 0; i < in.length; i++)
		{
			c = in[i] & 0xFF ; 
			// Below 0x28 the payload is 0x30+c, in 0x30..0x57; e.g. 0x05 becomes "x5".
			if (c < 0x28)
			{
				out[out_size++] = (byte) 'x';
				out[out_size++] = (byte) ((0x30+c) & 0xFF);
			}
			else if (c < 0x78) out[out_size++] = (byte)c;
			else if (c < 0xBE) 
			{
				// Bytes 0x78..0xBD, which include the escape letters themselves, map to 0xEE-c, in
				// 0x31..0x76.
				out[out_size++] = (byte) 'y';
				out[out_size++] = (byte)((0xEE-c)& 0xFF);
			}
			else 
			{
				// Bytes 0xBE..0xFF map to 0x12F-c, in 0x30..0x71; e.g. 0xFF becomes "z0".
				out[out_size++] = (byte) 'z';
				out[out_size++] = (byte)((0x12F-c)& 0xFF);
			}
		}
		byte[] out1 = new byte[out_size];
		System.arraycopy(out, 0, out1, 0, out_size);
		return new String(out1, "utf-8");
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




	public static final byte[]  decode (byte[] in)
	{
		int c;
		byte prev = 0;
		int out_size = 0;
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++)
		{
			c = in[i] & 0xFF; 
			// prev holds a pending escape letter, so the byte after it is always read as its
			// payload and reversed by the same subtraction used in encode.
			switch(prev)
			{
				case 'x' :
					out[out_size++] = (byte)((c-0x30) & 0xFF);
					prev = 0;
					break;
				case 'y' :
					out[out_size++] = (byte)((0xEE-c) & 0xFF);
					prev = 0;
					break;
				case 'z' :
					out[out_size++] = (byte)((0x12F-c) & 0xFF);
					prev = 0;
					break;
				default:
					if (c == 'x') prev = 'x';
					else if (c == 'y') prev = 'y';
					else if (c == 'z') prev = 'z';
					else out[out_size++] =(byte)c; 
			}
		}

		byte[] out1 = new byte[out_size];
		System.arraycopy(out, 0, out1, 0, out_size);

		return out1;
	
	}

}
