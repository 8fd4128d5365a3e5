/*
 * Stand-in for org.bouncycastle.util.encoders.BASE64Encoder, a class of old bouncycastle releases
 * that current bcprov no longer has. NdLoginComFun.RSAEncrypt calls it; it hands on to bcprov's
 * own org.bouncycastle.util.encoders.Base64.
 */
package org.bouncycastle.util.encoders;

/**
 * Base64 text of a byte array given to the constructor.
 */
public class BASE64Encoder
{
	private final byte[] mData;

	public BASE64Encoder(byte[] data)
	{
		mData = data;
	}

	/**
	 * @return the base64 text of the bytes
	 */
	public String encode()
	{
		return Base64.toBase64String(mData);
	}
}
