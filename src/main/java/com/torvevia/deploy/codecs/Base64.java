/*
 * Converts bytes to and from Base64 text using the standard alphabet and '=' padding. encode packs
 * each group of up to three bytes into an int with getBase and slices it into six-bit table
 * indexes. decode maps each character back with decodeB64, joins four six-bit values into three
 * bytes, and trims the result by the number of '=' in the final quantum.
 */
package com.torvevia.deploy.codecs;

import com.torvevia.deploy.exceptions.Ex_InvalidDecode;
import com.torvevia.deploy.exceptions.Ex_InvalidEncode;
import com.torvevia.deploy.exceptions.Ex_InvalidOperation;

import java.io.UnsupportedEncodingException;

/**
 * This class provides the Base64 encoding decoding functions
 */
public final class Base64
{

	
	private static final byte[] BASE64_TABLE = {
										'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
										'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
										'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
										'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
										'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
										'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
										'w', 'x', 'y', 'z', '0', '1', '2', '3',
									    '4', '5', '6', '7', '8', '9', '+', '/' }; 

	private static final byte PADDING = '=';
	
	/**
	 * Packs len bytes big-endian into the low bits of an int, masking each byte to avoid sign
	 * extension; callers pass at most 3.
	 */
	private static final int getBase (byte[] src, int sindex, int len)
	{
		int enc = 0;
		for (int i = 0;i < len;i++)
		{
			enc = enc << 8;
			enc = enc | (src [ sindex + i] & 0xFF);
		}
		return enc;
	}
	
	public static final String encode (byte[] src) throws Ex_InvalidEncode
	{	
		int len =  src.length;
	
		if (len == 0) return "";
	
		int sindex = 0;
		int dindex = 0;
		// Rounds up to whole four-character groups, e.g. 4 input bytes give ((4-1)/3)*4+4 = 8.
		byte [] out = new byte [ ((len-1)/3) * 4 + 4 ];
	
		while ( len > 2)
		{
	
			int enc = getBase (src, sindex, 3);
			sindex += 3;
			len -= 3;
	
			out [dindex++] =BASE64_TABLE [ (enc >>  18)];
			out [dindex++] =BASE64_TABLE [((enc >>  12) & 0x3F) ];
			out [dindex++] =BASE64_TABLE [((enc >>  6) & 0x3F) ];
			out [dindex++] =BASE64_TABLE [(enc & 0x3F) ];
		}		
		// Two leftover bytes give 16 bits spread over three characters plus one pad, e.g. 0x4D
		// 0x61 gives indexes 19, 22, 4, so "TWE=".
		if (len == 2)
		{
	
			int enc = getBase (src, sindex, 2);
			out [dindex++] =BASE64_TABLE [ (enc >>  10)];
			out [dindex++] =BASE64_TABLE [((enc >>  4) & 0x3F) ];
			out [dindex++] =BASE64_TABLE [((enc << 2) & 0x3F) ];
			out [dindex] =PADDING;
		}
		// One leftover byte fills two characters, the second padded with four zero bits, then two
		// '=' signs.
		if (len == 1)
		{
	
			int enc = getBase (src, sindex, 1);
			out [dindex++] =BASE64_TABLE [ (enc >> 2)];
			out [dindex++] =BASE64_TABLE [((enc << 4) & 0x3F) ];
			out [dindex++] = PADDING; 
			out [dindex] =PADDING;
		}

		try 
		{
			return new String(out, "utf-8");
		} catch (UnsupportedEncodingException e) 
		{
			throw new Ex_InvalidEncode ("BASE64 utf-8 encoding problem");
		}
	}
	
	

	public static final byte decodeB64 (byte b64) throws Ex_InvalidDecode
	{
		// '=' maps to the sentinel 64, outside the six-bit range, so decode can count padding;
		// digits map to 52..61, lowercase to 26..51, uppercase to 0..25.
		if (b64 == '=') return (byte)64;
		if (b64 == '/') return (byte)63;
		if (b64 == '+') return (byte)62;
		if (b64 >= '0' && b64 <= '9') return (byte)(b64+4);
		if ( b64 >= 'a' && b64 <= 'z') return (byte)(b64-71);
		if ( b64 >= 'A' && b64 <= 'Z') return (byte)(b64-65);

		throw new Ex_InvalidDecode ("invalid BASE64 string");
	}

	public static final byte[] decode (byte[] src) throws Ex_InvalidOperation, Ex_InvalidDecode
	{
		if (src.length % 4 != 0) throw new Ex_InvalidOperation("Wrong size");
		int len = src.length;	
		// Empty input, as the encoder gives for no bytes, decodes to no bytes.
		if (len == 0) return new byte[0];
		byte [] out = new byte [ ((len-1)/4) * 3 + 3];
		int dsize = 0;
		int ssize = 0;
		byte tmp = 0;
		byte[] out1 = null;
	
		// Every quantum but the last is decoded here, since only the last may carry padding.
		for (int i = 0; i < src.length/4-1; i++)
		{
			int dec = 0;
			for (int j = 0; j < 4; j++)
			{
				dec = dec << 6;
				dec = dec | decodeB64 (src[ssize++]);				
			}
			out [dsize++] = (byte)(dec >> 16);
			out [dsize++] = (byte)((dec >> 8) & 0xFF);
			out [dsize++] = (byte)(dec & 0xFF);
		}
	
		// last quantum may carry padding
		int dec = 0;
		byte padding = 0;
		for (int j = 0; j < 4; j++)
		{
			dec = dec << 6;
			tmp = decodeB64 (src[ssize++]);
			if (tmp == 64)	
			{
				tmp = 0;
				padding++;
			}
			dec = dec | tmp;
		}
		out [dsize] = (byte)(dec >> 16);
		// Two pads leave one real byte in the last quantum, e.g. "TQ==" decodes to the single byte
		// 0x4D.
		if (padding == 2)
		{
			out1 = new byte[out.length -2];
			System.arraycopy(out, 0, out1, 0, out1.length);
			return out1;		
		}
		out [dsize+1] = (byte)((dec >> 8) & 0xFF);
		if (padding == 1)
		{
			out1 = new byte[out.length -1];
			System.arraycopy(out, 0, out1, 0, out1.length);
			return out1;
		}
		out [dsize+2] = (byte)(dec & 0xFF);

		return out;
	}
	

	public static final byte[] decode (String sin) throws Ex_InvalidOperation, Ex_InvalidDecode 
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
