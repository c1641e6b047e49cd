package com.torvevia.deploy.KeyManager;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.deploy.crypto.Tag;
import com.torvevia.deploy.exceptions.ASTdeploy_Exception;
import com.torvevia.deploy.exceptions.Ex_InvalidCryptTag;
import com.torvevia.deploy.exceptions.Ex_InvalidEncryptOperation;

import java.util.Arrays;

/**
 * This is a key manager class that holds a secure entry
 * of a Key along with all the metadata necessary to operate on it
 * This includes the cluster it belongs to, the Key along with
 * an SHA-256 signature of it, and the algorithm.
 * This is the lower level element, which itself is housed inside
 * of the SKeyManager singleton
 * This lower level element does not implement added-value
 * type functionality such as thread safety or asynchronous operation
 * of key expiration
 */
public class KeyEntry
{

	/// we store the secure Key
	byte[] Key;
	/// Sha Key is a sha signature of the Key
	/// useful to verify if the search keys we have compare with
	/// the found ones
	byte[] ShaKey;
	/// algo for key
	Tag Algo;
	/// which is the cluster this key is for ?
	byte[] Cluster;
	/// is this Key active or inactive, etc
	boolean Active;

	/**
	 * Per-entry random key and IV that wrap Key in memory; the clear key is only rebuilt on demand
	 * by clearkey().
	 */
	byte[] internalKey;
	CipherOptions internalCipherOptions;


	/**
	 * constructor
	 * @param iCluster - cluster name
	 * @param iTag - algorithm to use (based on crypto tags)
	 * @param iKey - key suitable for algorithm
	 * @param active - default setting for the key are we good
	 * @throws Ex_InvalidEncryptOperation 
	 */
	public KeyEntry(byte[] iCluster, Tag iTag,  byte[] iKey, boolean active) throws Ex_InvalidEncryptOperation
	{
		Cluster = iCluster;
		Active = active;
		Algo = iTag;
		try 
		{
			// The digest is taken from the clear key, so lookups by SHA match the caller's key and
			// not the wrapped bytes.
			ShaKey = BCM.digest(iKey, DigestAlg.SHA256);
			byte[] IV = new byte[BCM.getCipherIVSize(CipherAlg.AES_128_CBC)] ;
			BCM.random(IV, 0, IV.length );
			// The wrapping key is sized by the AES-128-CBC IV size, which is 16 bytes, the same
			// length as an AES-128 key.
			byte[] password = new byte[BCM.getCipherIVSize(CipherAlg.AES_128_CBC)];
			BCM.random(password, 0, password.length );
			internalKey = password;
			internalCipherOptions = new CipherOptions(CipherAlg.AES_128_CBC, IV, 0, IV.length);
			// Key holds only ciphertext; the wrapping key and options stay in this entry and are
			// needed for every decrypt.
			Key = BCM.encrypt(iKey, internalKey, internalCipherOptions);
		}
		catch (BCMException x)
		{
			throw new Ex_InvalidEncryptOperation ("Key encryption construction: ", x);
		}
	}
	
	private byte[] clearkey() throws ASTdeploy_Exception
	{
		try 
		{
			// Each call returns a freshly decrypted array, so callers own the clear bytes they
			// receive.
			return BCM.decrypt(Key, internalKey, internalCipherOptions);
		} 
		catch (BCMException x) 
		{
			throw new ASTdeploy_Exception("generic BCM error :"+x.getMessage());
		}
	}

	/**
	 * @return the decrypted key
	 * @throws ASTdeploy_Exception 
	 */
	public byte[] getKey() throws ASTdeploy_Exception
	{
		return clearkey();
	}
	
	/**
	 * @param cluster
	 * @param algo
	 * @param sha
	 * @return the decrypted key if cluster, algorithm and signature match, otherwise null
	 * @throws ASTdeploy_Exception 
	 */	
	public byte[] getKey (byte[] cluster, Tag algo, byte[] sha) throws ASTdeploy_Exception
	{
		// Decryption happens only when cluster, SHA and algorithm class all match; otherwise null
		// and no clear key is made.
		if (validKey(cluster, algo, sha)) return clearkey();
		return null;
	}

	boolean inCluster (byte[] cluster)
	{
		return Arrays.equals(cluster, Cluster);
	}

	boolean validKey (byte[] cluster, Tag algo, byte[] sha) throws Ex_InvalidCryptTag
	{
		// Arrays.equals gives true when both sides are null, so a null cluster matches a null
		// Cluster.
		return (Arrays.equals(Cluster,cluster) && Arrays.equals(ShaKey, sha) && hasAlgo(algo));
	}

	boolean status ()
	{
		return Active;
	}

	boolean hasAlgo (Tag algo) throws Ex_InvalidCryptTag
	{
		try
		{
			// Only the algorithm class is compared, so two tags of the same class are treated as
			// the same algorithm.
			return algo.AlgoClass() == Algo.AlgoClass();
		}
		catch (Ex_InvalidCryptTag x)
		{
			throw new Ex_InvalidCryptTag("Algorithm identification issue: ", x);
		}
	}


}
