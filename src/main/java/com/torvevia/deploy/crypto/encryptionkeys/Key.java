/*
 * Holds raw key bytes with an optional algorithm class and round setting, and can hash the bytes,
 * compare them, or report the round count.
 */
package com.torvevia.deploy.crypto.encryptionkeys;

import com.torvevia.deploy.crypto.Engine;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.crypto.TagComponents;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;

public class Key
{
	byte [] value = null;	
    TagComponents algo;
    TagComponents lrounds;


	/**
	 * Keeps the given array itself; algo and lrounds stay null, so getRounds returns 0.
	 */
	public Key(byte [] val) 
	{		
		value = val;
	}

	public Key(byte [] val, TagComponents alg, TagComponents lr)
	{
		value = val;
		algo = alg;
	    lrounds = lr;		
	}

	public byte[] getValue() {
		return value;
	}

	public byte[] getSHA256() throws ASTdeploy_Exception   {
		Engine e = new Engine(Tag.HASH_SHA_256);
		return e.hash(value);
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	/**
	 * Maps the ROUND_* constants to 16, 2, 4, 5 or 8; any other or null setting yields 0.
	 */
	public int getRounds()
	{
		int generateRounds = 0;
		
		if(lrounds==TagComponents.ROUND_16)
		{
			generateRounds=16;
		}
		else if (lrounds==TagComponents.ROUND_2)
		{
			generateRounds=2;
		}
		else if (lrounds==TagComponents.ROUND_4)
		{
			generateRounds=4;
		}
		else if (lrounds==TagComponents.ROUND_5)
		{
			generateRounds=5;
		}
		else if (lrounds==TagComponents.ROUND_8)
		{
			generateRounds=8;
		}
		
		return generateRounds;
	}
	
	public boolean checkValue(byte [] val)
	{
		
		boolean result = true;
		// A length mismatch returns false before the byte loop, and the loop stops at the first
		// differing byte.
		if(val.length!=value.length) return false;
		for (int i=0;i<val.length;i++)
		{
			if(val[i]!=value[i]){
				 result = false;
				break;
			}
		}
		return result;
	}

}
