/*
 * Encrypts a string's UTF-8 bytes with DES in ECB mode, keyed by the first eight UTF-8 bytes of
 * the key, and returns unwrapped Base64. Any failure, such as a key shorter than eight bytes or
 * null data, comes out as IllegalArgumentException.
 */
package com.evberia.custinforegist.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 协议字段的 DES 加密（ECB，PKCS5 填充），结果为 Base64 文本
 */
public class DES {

	public static String encryptDES(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return Base64.encodeToString(
					cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
