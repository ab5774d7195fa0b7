/*
 * Decodes cookie strings in two formats. decryptV6 strips a V6 prefix and anything from the first
 * '|', parses the rest as hex and derives a 24-byte key by hashing a fixed key word with SHA1 and
 * expanding it in CryptDeriveKey. It then decrypts with DESede in CBC mode using an IV of eight
 * zero bytes. decryptV5 needs no key and turns each four-hex-digit group into one character. Both
 * return an empty string when an exception occurs.
 */
package com.calroro.srt.common.util;

import com.sun.crypto.provider.SunJCE;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * For Cookie Version 5 and 6 decryption
 *
 */
public class CookieUtil {

	public static int _DES = 1;
	public static int _DESede = 2;
	public static int _Blowfish = 3;

	private Cipher p_Cipher;
	private SecretKey p_Key;
	private String p_Algorithm;
	private String p_KeyAlgorithm;
	private int nAlgorithm;
	/**
	 * Maps an algorithm code to a cipher transformation and key algorithm; code 3 selects
	 * DESede/CBC, which decode handles separately, and any unrecognised code falls back to
	 * DES/ECB.
	 */
	private void selectAlgorithm(int al) {
		nAlgorithm = al;
		switch (al) {
		case 2:
			p_Algorithm = "DESede/ECB/NoPadding";
			p_KeyAlgorithm = "DESede";
			break;
		case 3:
			p_Algorithm = "DESede/CBC/PKCS5Padding";
			p_KeyAlgorithm = "DESede";
			break;
		case 4:
			p_Algorithm = "Blowfish";
			p_KeyAlgorithm = "Blowfish";
			break;
		case 1:
		default:
			p_Algorithm = "DES/ECB/NoPadding";
			p_KeyAlgorithm = "DES";
		}

	}

	/**
	 * Registering SunJCE on every construction has effect only the first time, since
	 * Security.addProvider leaves an already-installed provider in place.
	 */
	public CookieUtil(int algorithm) throws Exception {
		selectAlgorithm(algorithm);
		Security.addProvider(new SunJCE());
		p_Cipher = Cipher.getInstance(p_Algorithm);
	}

	private void setKey(byte enckey[]) {
		p_Key = new SecretKeySpec(enckey, p_KeyAlgorithm);
	}

	/**
	 * The key is built from enckey for the selected key algorithm, so its length must suit that
	 * algorithm (24 bytes for DESede); only code 3 gets an IV and mode 2, Cipher.DECRYPT_MODE.
	 */
	private byte[] decode(byte encdata[], byte enckey[]) throws Exception {
		setKey(enckey);
		byte ivbyte[] = new byte[8];
		if (nAlgorithm == 3) {
			IvParameterSpec ivSpec = new IvParameterSpec(ivbyte);
			p_Cipher.init(2, p_Key, ivSpec);
		} else {
			p_Cipher.init(1, p_Key);
		}

		return p_Cipher.doFinal(encdata);
	}

	/**
	 * Reads two characters per byte as high and low nibble, so "12" gives 1*16+2 = 18; an
	 * odd-length string throws StringIndexOutOfBoundsException on the last pair.
	 */
	private byte[] hex2byte2(String hex) throws IllegalArgumentException {
		int j = 0;

		int nLen = hex.length();
		byte b[] = new byte[nLen / 2];
		for (int i = 0; i < nLen; i += 2) {
			j = i / 2;
			int nDiv;
			if (hex.charAt(i) >= 'A') {
				nDiv = (byte) (hex.charAt(i) - 65);
			} else {
				nDiv = (byte) (hex.charAt(i) - 48);
			}
			int nMod;
			if (hex.charAt(i + 1) >= 'A') {
				nMod = (byte) (hex.charAt(i + 1) - 65);
			} else {
				nMod = (byte) (hex.charAt(i + 1) - 48);
			}
			b[j] = (byte) (nDiv * 16 + nMod);
		}

		return b;
	}

	/**
	 * Base data of at least requiredLength bytes is simply truncated. Otherwise it is XORed into
	 * one 64-byte block of 0x36 bytes and another of 0x5C bytes, each block is hashed, and the key
	 * is the first hash followed by as much of the second as needed. With SHA1 (20-byte digests)
	 * and 24 bytes required, that is all of result1 plus result2[0..3].
	 */
	private static byte[] CryptDeriveKey(byte hBaseData[], String hashAlgorithm, int requiredLength) {
		int keyLength = hBaseData.length;
		byte derivedKey[] = new byte[requiredLength];
		if (keyLength >= requiredLength) {
			for (int i = 0; i < requiredLength; i++) {
				derivedKey[i] = hBaseData[i];
			}

			return derivedKey;
		}
		byte buff1[] = new byte[64];
		byte buff2[] = new byte[64];
		Arrays.fill(buff1, (byte) 54);
		Arrays.fill(buff2, (byte) 92);
		byte result1[] = null;
		byte result2[] = null;
		for (int i = 0; i < keyLength; i++) {
			buff1[i] = (byte) (buff1[i] ^ hBaseData[i]);
			buff2[i] = (byte) (buff2[i] ^ hBaseData[i]);
		}

		try {
			MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
			md.reset();
			result1 = md.digest(buff1);
			md.reset();
			result2 = md.digest(buff2);
			for (int k = 0; k < requiredLength; k++) {
				if (k < result1.length) {
					derivedKey[k] = result1[k];
				} else {
					derivedKey[k] = result2[k - result1.length];
				}
			}

			return derivedKey;
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
		return derivedKey;

	}

	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	private static byte[] GetHash(String Input, String alg) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException nsae) {
		}
		md.reset();
		md.update(Input.getBytes());
		return md.digest();
	}

	/**
	 * Only text before the first '|' is decrypted. The 20-byte SHA1 hash is shorter than the 24
	 * bytes required, so CryptDeriveKey takes its expansion branch. Malformed hex or a padding
	 * error yields an empty string.
	 */
	public static String decryptV6(String txt) {
		try {
			if(txt.startsWith("V6"))
				txt = txt.substring(2);
			if(txt.contains("|"))
			{
				txt = txt.split("\\|")[0];
			}
			String keyWord = "COOKIE_KEY_PLACEHOLDER";
			String hashAlg = "SHA1";
			byte hashKey[] = GetHash(keyWord, hashAlg);
			byte derivedKey[] = CryptDeriveKey(hashKey, hashAlg, 24);
			CookieUtil tDes = new CookieUtil(3);
			byte dedata[] = tDes.hex2byte2(txt);
			byte decryp[] = tDes.decode(dedata, derivedKey);
			return new String(decryp);
		} catch (Exception e) {
			return "";
		}

	}
	
	/**
	 * Each group of four hex digits encodes one character as the second byte minus the first, so
	 * "4172" gives 0x72-0x41 = 49, the character '1'. Characters left over beyond a multiple of
	 * four are ignored. Unlike decryptV6, it prints the stack trace before returning an empty
	 * string.
	 */
	public static String decryptV5(String strInput) {
		try {
			if(strInput.startsWith("V5"))
				strInput = strInput.substring(2);
			if(strInput.contains("|"))
			{
				strInput = strInput.split("\\|")[0];
			}
			StringBuffer strDecodedCookieBuf = new StringBuffer();
			int nDecodedStringSize = strInput.length() / 4;
	
			for (int idx = 0; idx < nDecodedStringSize; ++idx) {
				String swap = new StringBuilder().append(strInput.charAt(idx * 4)).append(
						strInput.charAt(idx * 4 + 1)).toString();
				int firstValue = Integer.parseInt(swap, 16) & 0x000000FF;
	
				swap = new StringBuilder().append(strInput.charAt(idx * 4 + 2)).append(
						strInput.charAt(idx * 4 + 3)).toString();
	
				int secondValue = Integer.parseInt(swap, 16) & 0x000000FF;
	
				int diff = secondValue - firstValue;
	
				strDecodedCookieBuf.append((char) diff);
			}
	
			return strDecodedCookieBuf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
