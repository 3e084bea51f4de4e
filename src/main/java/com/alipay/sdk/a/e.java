package com.alipay.sdk.a;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class e {
  private static String a_4 = "DESede/CBC/PKCS5Padding";

  // Encrypts the text and returns it as Base64; null on failure
  public static String a(String key, String text) {
    String result = null;
    try {
      result = a.a(a(key, text.getBytes()));
    } catch (Exception ex) {
    }
    return result;
  }

  // Triple-DES encryption with a zero IV; null on failure
  public static byte[] a(String key, byte[] data) {
    byte[] result = null;
    try {
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      Cipher cipher = Cipher.getInstance(a_4);
      cipher.init(1, keySpec, ivSpec);
      result = cipher.doFinal(data);
    } catch (Exception ex) {
    }
    return result;
  }

  // Decrypts Base64 text; null on failure
  public static String b(String key, String text) {
    String result = null;
    try {
      byte[] decrypted = b(key, a.a(text));
      result = new String(decrypted);
    } catch (Exception ex) {
    }
    return result;
  }

  // Triple-DES decryption with a zero IV; null on failure
  public static byte[] b(String key, byte[] data) {
    byte[] result = null;
    try {
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      Cipher cipher = Cipher.getInstance(a_4);
      cipher.init(2, keySpec, ivSpec);
      result = cipher.doFinal(data);
    } catch (Exception ex) {
    }
    return result;
  }
}
