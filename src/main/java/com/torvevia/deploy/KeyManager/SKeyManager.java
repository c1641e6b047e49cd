package com.torvevia.deploy.KeyManager;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class provides the main Key Management 
 * infrastructure with these features
 * - manage a keyring that is an association of key metadata
 * - provide key search and manipulation
 * 
 * This class manages the pool of keys.
 *
 */
public final class SKeyManager
{
	/// pkmInstance is the de facto singleton, created on demand
	private static SKeyManager pkmInstance = null;


	/// a keyring for all our keys

	Vector<KeyEntry> KeyPool = new Vector<KeyEntry>();

	///This maps the preferred algo to use per cluster

	Map<byte[], Tag> defaultAlgo = Collections.synchronizedMap(new TreeMap<byte[], Tag>( new Comparator<byte[]>() 
	{ 
		public int compare(byte[] a, byte[] b) 
		{ 
			// Arrays of different length are ordered by length, so equal content always needs
			// equal length.
			if (a.length != b.length) return a.length - b.length;
			// Bytes are compared from the last index back to the first as signed values; the
			// result gives a consistent order for TreeMap, not a lexical one.
			for (int tsize = a.length; tsize > 0; tsize--)
			{
				if ((a[tsize - 1]- b[tsize - 1]) !=0) return (a[tsize - 1] - b[tsize - 1]);
			}
			return 0;
		} 
	}));


	
	/**
	 * Private so that instances are only made through Instance().
	 */
	private SKeyManager(){};

	/**
	 * Class is single instance via the init on demand pattern
	 * @return KeyManInstance
	 * @throws ASTdeploy_Exception 
	 */

	static public synchronized SKeyManager Instance() throws ASTdeploy_Exception
	{
		if (pkmInstance == null)
			pkmInstance = new SKeyManager();

		return pkmInstance;
	}




	/**
	 * Add a new key to the key storage KeyPool
	 * @param cluster - the cluster name byte array
	 * @param algo - the crypto algo for this cluster and key a crypto Tag is used to identify it 
	 * @param key - variable array of bytes : will be remembered under the hood
	 * @param active - is key active or not -: default active or not !
	 * @return boolean - true for key added - false for not
	 * @throws Ex_InvalidEncryptOperation 
	 */

	public synchronized boolean addKey (final byte[] cluster, final Tag algo,  final byte[] key, boolean active) throws Ex_InvalidEncryptOperation
	{
		try {
			// The clear key is hashed here so the duplicate check compares against each entry's
			// ShaKey.
			byte [] hashO = BCM.digest(key, DigestAlg.SHA256);

			for (Iterator<KeyEntry> it = KeyPool.iterator(); it.hasNext(); )
			{
				KeyEntry tke = it.next();
				// A duplicate is the same cluster, algorithm class and key digest; it is refused
				// with false instead of an exception.
				if (tke.validKey(cluster, algo, hashO)) return false ; // no error exception ! no duplicate key
			}
			int algkeysize = 0;
			// check the algo vs keysize consistency
			switch(algo.AlgoClass())
			{
				case AES_128_CBC :
				case AES_128_ECB :
				case AES_128_CFB128 :
				case AES_128_OFB128 :
					algkeysize=16;
					break;
				case AES_192_ECB :
				case AES_192_CBC :
				case AES_192_CFB128 :
				case AES_192_OFB128 :
					algkeysize=24;
					break;
				case AES_256_ECB :
				case AES_256_CBC :
				case AES_256_CFB128 :
				case AES_256_OFB128 :
					algkeysize=32;
					break;
				case DES_EDE3_ECB :
				case DES_EDE3_CBC :
				case DES_EDE3_CFB64 :
				case DES_EDE3_OFB64 :
					// Triple DES is given 24 bytes, the same as AES-192.
					algkeysize=24;
					break;
				default:
					// Algorithm classes not listed are refused.
					return false;
			}
			// The key length must equal the algorithm key size exactly, for example 16 bytes for
			// any AES-128 mode.
			if (algkeysize != key.length) return false;
			KeyPool.add(new KeyEntry(cluster, algo, key, active));
			// Only the first active key of a cluster sets its default algorithm; later keys leave
			// it unchanged and the method then returns true.
			if (active && (defaultAlgo.isEmpty() || !defaultAlgo.containsKey(cluster))) return setDefaultAlgo(cluster, algo);
		}
		catch (BCMException x)
		{
			throw new Ex_InvalidEncryptOperation ("Add key digest issue: ", x);
		}
		catch (Ex_InvalidCryptTag e)
		{
			throw new Ex_InvalidEncryptOperation ("Add key encryption issue: ", e);
		}
		return true;
	}



	/**
	 * getKey from a pool according to the cluster name & algorithm to identify it & shakey signature
	 * @param cluster - cluster name
	 * @param algo - algo needed for key
	 * @param shakey
	 * @return the key, or null if none matches
	 * @throws ASTdeploy_Exception 
	 */
	public synchronized byte[] getKey (byte[] cluster, Tag algo,  byte[] shakey) throws ASTdeploy_Exception
	{
		KeyEntry tke = null;

		for (Iterator<KeyEntry> it = KeyPool.iterator(); it.hasNext(); )
		{
			tke = it.next();
			// The first matching entry in insertion order wins.
			if (tke.validKey(cluster, algo, shakey)) return tke.getKey(cluster, algo, shakey);
		}
		return null;  // no key !
	}


	/**
	 * This is a special case for getting the active key
	 * since we do not have the shakey. This ensures the active is the one
	 * requested
	 * 
	 * @param cluster
	 * @param algo
	 * @return the active key, or null if none matches
	 * @throws ASTdeploy_Exception 
	 */
	public synchronized byte[] getActiveKey (byte[] cluster, Tag algo) throws ASTdeploy_Exception
	{
		KeyEntry tke = null;

		for (Iterator<KeyEntry> it = KeyPool.iterator(); it.hasNext(); )
		{
			tke = it.next();
			// Returns the first active key of the cluster with the same algorithm class, in
			// insertion order.
			if (tke.inCluster(cluster) && tke.status() && tke.hasAlgo(algo)) return tke.getKey();
		}
	 	return null;  // no key !
	}

	/**
	 * removes all the keys of a cluster
	 * good for cluster removal
	 * @param cluster
	 */
	public synchronized void removeKeys (byte[] cluster)
	{
		KeyEntry tke = null;
		for (Iterator<KeyEntry> it = KeyPool.iterator(); it.hasNext(); )
		{
			tke = it.next();
			// Removal goes through the iterator so the loop can continue over the pool.
			if (tke.inCluster(cluster)) it.remove();
		}
		defaultAlgo.remove(cluster);
	}


	/**
	 * set the default algo to be used in case
	 * we havent specified our current active
	 * algorithm to use.
	 * 
	 * This is the equivalent of "activating" a cluster
	 * in that it keeps track of the chosen algorithm
	 * 
	 * @param cluster
	 * @param algo
	 */
	public synchronized boolean setDefaultAlgo(byte[] cluster, Tag algo)
	{
		// An existing default is never replaced; the caller gets false.
		if (!defaultAlgo.isEmpty() && defaultAlgo.containsKey(cluster)) return false;
		defaultAlgo.put(cluster, algo);
		return true;
	}




	/**
	 * if we have not specified an algo to use for a given cluster - use this to get the default
	 * algorithm for a given cluster
	 * 
	 * @param cluster
	 * @return algorithm tag
	 */
	public synchronized Tag getDefaultAlgo(byte[] cluster)
	{
		if (defaultAlgo.containsKey(cluster)) return defaultAlgo.get(cluster);

		// An unknown cluster gets NULL_CRYPT rather than null.
		return Tag.NULL_CRYPT;
	}




}
