/*
 * Encrypts and decrypts UTF-8 text with DES through a Cipher built on each call, carrying the
 * ciphertext as unwrapped Base64.
 */
package com.taltador.carcore.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密 (ECB, PKCS5填充), 密文为Base64文本. 密钥取前8字节, 不足8字节时抛出异常.
 */
public class Des {

	public static String encryptDES(String plain, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("utf-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String encrypted, String key) throws Exception {
		// Malformed Base64, a wrong key or broken padding surface as exceptions from decode or
		// doFinal.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "utf-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads the first 8 bytes of the UTF-8 key; ECB takes no IV.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
		return cipher;
	}
}
