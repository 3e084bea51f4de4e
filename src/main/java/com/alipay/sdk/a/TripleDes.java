/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding through the standard Cipher
 * API, using an IV of eight zero bytes on both sides. The key is the default-charset bytes of the
 * key string; a key the provider rejects makes init throw. The String variants wrap the byte
 * variants in Base64 and the default charset, and every exception ends as null.
 */
package com.alipay.sdk.a;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDes {
  private static String transformation = "DESede/CBC/PKCS5Padding";

  // Encrypts the text and returns it as Base64; null on failure
  public static String encrypt(String key, String text) {
    String result = null;
    try {
      result = Base64.encode(encrypt(key, text.getBytes()));
    } catch (Exception ex) {
    }
    return result;
  }

  // Triple-DES encryption with a zero IV; null on failure
  public static byte[] encrypt(String key, byte[] data) {
    byte[] result = null;
    try {
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
      result = cipher.doFinal(data);
    } catch (Exception ex) {
    }
    return result;
  }

  // Decrypts Base64 text; null on failure
  public static String decrypt(String key, String text) {
    String result = null;
    try {
      // Invalid Base64 gives null, so the inner decrypt fails and returns null. new String on that
      // null then throws, and this catch turns that into null as well.
      result = new String(decrypt(key, Base64.decode(text)));
    } catch (Exception ex) {
    }
    return result;
  }

  // Triple-DES decryption with a zero IV; null on failure
  public static byte[] decrypt(String key, byte[] data) {
    byte[] result = null;
    try {
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      result = cipher.doFinal(data);
    } catch (Exception ex) {
    }
    return result;
  }
}
