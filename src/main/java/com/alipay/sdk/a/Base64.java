/*
 * Encodes and decodes standard Base64 with '+', '/' and '=' padding, using two lookup tables built
 * once in the static block. encode walks the input in three-byte groups and pads the one or two
 * bytes left over. decode first strips whitespace, then requires whole four-character quads,
 * decodes all but the last quad strictly, and accepts padding only in the final quad. Both methods
 * return null for null input, and decode also returns null for malformed text.
 */
package com.alipay.sdk.a;

public final class Base64 {
  // Base64 decode table: character -> 6-bit value, -1 where invalid
  private static final byte[] DECODE_TABLE;
  // Base64 alphabet
  private static final char[] ALPHABET;

  static {
    DECODE_TABLE = new byte[128];
    ALPHABET = new char[64];
    for (int i = 0; i < 128; i++) {
      DECODE_TABLE[i] = -1;
    }
    // These ranges are the ASCII codes of A to Z, a to z and 0 to 9, mapped to 0–25, 26–51 and
    // 52–61. Every other entry stays -1, which marks an invalid character.
    for (int i = 90; i >= 65; i--) {
      DECODE_TABLE[i] = (byte) (i - 65);
    }
    for (int i = 122; i >= 97; i--) {
      DECODE_TABLE[i] = (byte) (i - 97 + 26);
    }
    for (int i = 57; i >= 48; i--) {
      DECODE_TABLE[i] = (byte) (i - 48 + 52);
    }
    DECODE_TABLE[43] = 62;
    DECODE_TABLE[47] = 63;
    for (int i = 0; i <= 25; i++) {
      ALPHABET[i] = (char) (i + 65);
    }
    for (int i = 26; i <= 51; i++) {
      ALPHABET[i] = (char) (i - 26 + 97);
    }
    for (int i = 52; i <= 61; i++) {
      ALPHABET[i] = (char) (i - 52 + 48);
    }
    ALPHABET[62] = '+';
    ALPHABET[63] = '/';
  }

  // Encodes bytes as Base64; null for null input, "" for empty input
  public static String encode(byte[] data) {
    int inPos = 0;
    String result;
    if (data == null) {
      result = null;
    } else {
      int bitCount = data.length * 8;
      if (bitCount == 0) {
        result = "";
      } else {
        // A remainder of 8 or 16 bits means one or two bytes are left after the full groups. For 4
        // input bytes, groupCount is 1, remainder is 8, and the output holds 8 characters ending
        // in "==".
        int remainder = bitCount % 24;
        int groupCount = bitCount / 24;
        char[] out = new char[(remainder != 0 ? groupCount + 1 : groupCount) * 4];
        int group = 0;
        int outPos = 0;
        while (group < groupCount) {
          byte first = data[inPos++];
          byte second = data[inPos++];
          byte third = data[inPos++];
          byte secondLow = (byte) (second & 0xf);
          byte firstLow = (byte) (first & 3);
          // Shifting a negative byte copies its sign bit in from the left, and the XOR clears the
          // copied bits in the low byte. For 0xFF, -1 >> 2 ^ 0xc0 truncates to 0x3F, giving index
          // 63 instead of a negative index. The next two lines apply the same correction to keep
          // four bits of the second byte and two of the third.
          byte firstHigh = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
          byte secondHigh = (second & ~0x7f) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xf0);
          byte thirdHigh = (third & ~0x7f) == 0 ? (byte) (third >> 6) : (byte) (third >> 6 ^ 0xfc);
          out[outPos++] = ALPHABET[firstHigh];
          // Each index joins the leftover low bits of one byte with the high bits of the next,
          // giving four 6-bit values for every three bytes.
          out[outPos++] = ALPHABET[secondHigh | firstLow << 4];
          out[outPos++] = ALPHABET[thirdHigh | secondLow << 2];
          out[outPos++] = ALPHABET[third & 0x3f];
          group++;
        }
        if (remainder == 8) {
          byte first = data[inPos];
          byte firstLow = (byte) (first & 3);
          byte firstHigh = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
          out[outPos] = ALPHABET[firstHigh];
          out[outPos + 1] = ALPHABET[firstLow << 4];
          out[outPos + 2] = '=';
          out[outPos + 3] = '=';
        } else if (remainder == 16) {
          byte first = data[inPos];
          byte second = data[inPos + 1];
          byte secondLow = (byte) (second & 0xf);
          byte firstLow = (byte) (first & 3);
          byte firstHigh = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
          byte secondHigh = (second & ~0x7f) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xf0);
          out[outPos] = ALPHABET[firstHigh];
          out[outPos + 1] = ALPHABET[secondHigh | firstLow << 4];
          out[outPos + 2] = ALPHABET[secondLow << 2];
          out[outPos + 3] = '=';
        }
        result = new String(out);
      }
    }
    return result;
  }

  // Whether the character is the padding character
  private static boolean isPad(char c) {
    return c == '=';
  }

  // Decodes Base64 text, ignoring whitespace; null for invalid input
  public static byte[] decode(String text) {
    byte[] result;
    if (text == null) {
      result = null;
    } else {
      char[] chars = text.toCharArray();
      int length;
      if (chars == null) {
        length = 0;
      } else {
        int total = chars.length;
        int readPos = 0;
        length = 0;
        while (readPos < total) {
          char c = chars[readPos];
          // Whitespace is removed by copying the kept characters forward in the same array.
          // toCharArray made a copy, so the caller's string is untouched, and length counts only
          // the kept characters.
          if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
            chars[length++] = chars[readPos];
          }
          readPos++;
        }
      }
      // Only a multiple of four remaining characters can be valid. Text made only of whitespace
      // falls through to the empty array below.
      if (length % 4 != 0) {
        result = null;
      } else {
        int quadCount = length / 4;
        if (quadCount != 0) {
          result = new byte[quadCount * 3];
          int inPos = 0;
          int outPos = 0;
          int quad;
          // Every quad except the last must be four alphabet characters, so '=' anywhere before
          // the final quad makes the result null.
          for (quad = 0; quad < quadCount - 1; quad++) {
            char first = chars[inPos++];
            if (!isBase64Char(first)) {
              return null;
            }
            char second = chars[inPos++];
            if (!isBase64Char(second)) {
              return null;
            }
            char third = chars[inPos++];
            if (!isBase64Char(third)) {
              return null;
            }
            char fourth = chars[inPos++];
            if (!isBase64Char(fourth)) {
              return null;
            }
            byte firstValue = DECODE_TABLE[first];
            byte secondValue = DECODE_TABLE[second];
            byte thirdValue = DECODE_TABLE[third];
            byte fourthValue = DECODE_TABLE[fourth];
            result[outPos++] = (byte) (firstValue << 2 | secondValue >> 4);
            result[outPos++] = (byte) ((secondValue & 0xf) << 4 | thirdValue >> 2 & 0xf);
            result[outPos++] = (byte) (thirdValue << 6 | fourthValue);
          }
          char first = chars[inPos];
          if (isBase64Char(first)) {
            char second = chars[inPos + 1];
            if (isBase64Char(second)) {
              byte firstValue = DECODE_TABLE[first];
              byte secondValue = DECODE_TABLE[second];
              char third = chars[inPos + 2];
              char fourth = chars[inPos + 3];
              if (isBase64Char(third) && isBase64Char(fourth)) {
                byte thirdValue = DECODE_TABLE[third];
                byte fourthValue = DECODE_TABLE[fourth];
                result[outPos] = (byte) (firstValue << 2 | secondValue >> 4);
                result[outPos + 1] = (byte) ((secondValue & 0xf) << 4 | thirdValue >> 2 & 0xf);
                result[outPos + 2] = (byte) (fourthValue | thirdValue << 6);
                return result;
              }
              // With two characters and "==", the last quad carries one byte. The low four bits of
              // the second value hold no data and must be zero.
              if (isPad(third) && isPad(fourth)) {
                if ((secondValue & 0xf) != 0) {
                  return null;
                }
                // After the loop, quad equals quadCount - 1, so quad * 3 bytes are already
                // written. Eight characters ending in "==" give 3 + 1 = 4 bytes.
                byte[] trimmed = new byte[quad * 3 + 1];
                System.arraycopy(result, 0, trimmed, 0, quad * 3);
                trimmed[outPos] = (byte) (firstValue << 2 | secondValue >> 4);
                return trimmed;
              }
              // Three characters and "=" carry two bytes, and the unused low two bits of the third
              // value must be zero.
              if (isBase64Char(third) && isPad(fourth)) {
                byte thirdValue = DECODE_TABLE[third];
                if ((thirdValue & 3) != 0) {
                  return null;
                }
                byte[] trimmed = new byte[quad * 3 + 2];
                System.arraycopy(result, 0, trimmed, 0, quad * 3);
                trimmed[outPos] = (byte) (firstValue << 2 | secondValue >> 4);
                trimmed[outPos + 1] = (byte) ((secondValue & 0xf) << 4 | thirdValue >> 2 & 0xf);
                return trimmed;
              }
              return null;
            }
          }
          return null;
        }
        result = new byte[0];
      }
    }
    return result;
  }

  // Whether the character belongs to the Base64 alphabet
  private static boolean isBase64Char(char c) {
    // Checking that c is below 0x80 first stops non-ASCII characters from indexing past the
    // 128-entry table.
    return c < '\u0080' && DECODE_TABLE[c] != -1;
  }
}
