/*
 * Static helpers for reversible string tokens. createToken appends "#" and a seconds-precision UTC
 * time to the text, then encrypts the result. decryptToken decrypts and keeps only what precedes
 * the first "#". encrypt applies AES/CBC with PKCS7 padding, using the EncodedConstants bytes as
 * both key and IV, then Base64-encodes the result twice. decrypt undoes the two layers in reverse
 * order. Checked failures are logged and yield null instead of an exception.
 */
package com.syririx.gadgetsecure.util;

import android.util.Base64;
import android.util.Log;

import com.syririx.gadgetsecure.EncodedConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger;

public class CryptoUtils {

	public static String createToken(String plainText) {
		// For example, "abc" becomes "abc#" followed by a millisecond count whose last three
		// digits are always 000.
		String textWithTimestamp = plainText + "#" + TimeUtils.currentUtcMillis();
		return encrypt(textWithTimestamp);
	}

	public static String decryptToken(String cipherText) {
		String decryptedToken = decrypt(cipherText);
		// A null from decrypt passes straight through. Text that itself contains "#" comes back
		// cut at that point, so "a#b" returns "a".
		return decryptedToken == null ? null : decryptedToken.split("#")[0];
	}

	/**
	 * Escapes the text for a URL query or form value (UTF-8), as the certificate URL needs for the
	 * Base64 text of the stored coupon code; plain letters and digits stay as they are.
	 */
	public static String encode(String plainText) {
		String encodedText = null;
		try {
			// Spaces become "+", and Base64's "+", "/" and "=" become %2B, %2F and %3D.
			encodedText = URLEncoder.encode(plainText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		}
		return encodedText;
	}

	// Encryption Mechanism
	public static String encrypt(String plainText) {
		String encryptedText = null;
		try {
			// Using UTF-8 makes non-ASCII text produce the same bytes on every device.
			byte[] plainTextbytes = plainText.getBytes("UTF-8");
			// decrypt must use the same transformation string, or tokens will not round-trip.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			// The same bytes serve as AES key and CBC IV. The IV must be 16 bytes, so the constant
			// must be exactly 16 bytes; any other length fails init and returns null.
			IvParameterSpec ivSpec = new IvParameterSpec(EncodedConstants.encodedKey);
			SecretKeySpec keyspec = new SecretKeySpec(EncodedConstants.encodedKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);

			byte[] cipherText = cipher.doFinal(plainTextbytes);
			// NO_WRAP keeps the Base64 text on one line, with no newline characters.
			encryptedText = new String(Base64.encode(cipherText, Base64.NO_WRAP));

			byte[] encodedTextbytes = encryptedText.getBytes("UTF-8");
			// A second Base64 layer is laid over the ASCII text of the first. For example, 16
			// cipher bytes give 24 characters, and those give 32.
			encryptedText = new String(Base64.encode(encodedTextbytes, Base64.NO_WRAP));

		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (BadPaddingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		}
		return encryptedText;
	}

	// Decryption Mechanism
	public static String decrypt(String encryptedText) {
		String decryptedText = null;
		try {
			byte[] outerBase64Bytes = encryptedText.getBytes("UTF-8");
			// Removes the outer layer. DEFAULT decoding also accepts the unwrapped text that
			// encrypt writes.
			byte[] innerBase64Bytes = new String(Base64.decode(outerBase64Bytes, Base64.DEFAULT)).getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(EncodedConstants.encodedKey);
			SecretKeySpec keyspec = new SecretKeySpec(EncodedConstants.encodedKey, "AES");
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

			// The inner layer is decoded just before decrypting. A wrong key or altered text
			// normally fails here with BadPaddingException, which is caught and gives null.
			byte[] decryptedByte = cipher.doFinal(Base64.decode(innerBase64Bytes, Base64.DEFAULT));
			// Android's default charset is UTF-8, matching what encrypt used.
			decryptedText = new String(decryptedByte);

		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (BadPaddingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			Logger.log(Log.ERROR, e.getMessage());
		}

		return decryptedText;
	}
}
