/*
 * Wraps a stream and XORs each byte read with one byte derived from a key, so the same wrapper
 * turns stored bytes into plain ones and plain bytes into stored ones. The constructor hashes the
 * key, renders the digest as hex and takes the character code at the middle of that hex string as
 * the XOR byte.
 */
package com.quadavel.course;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XorInputStream extends FilterInputStream {
    private final byte xorValue;

    public XorInputStream(InputStream instream, String key) {
        super(instream);
        int[] ValuesForString = toKeyCodes(md5Hex(key));
        xorValue = (byte) ValuesForString[ValuesForString.length / 2];
    }

    @Override
    public int read() throws IOException {
        int value = in.read();
        return value != -1 ? (value ^ xorValue) & 0xff : value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = in.read(buffer, offset, length);
        // End of stream and zero-length reads pass through unchanged. Only the bytes actually
        // read, from offset on, are changed, and FilterInputStream's read(byte[]) lands here too.
        if (result <= 0) {
            return result;
        }
        for (int i = 0; i < result; ++i) {
            final int index = i + offset;
            buffer[index] = (byte) ((buffer[index] ^ xorValue) & 0xff);
        }
        return result;
    }

    private int[] toKeyCodes(String key) {
        if (key == null || "".equals(key)) {
            return null;
        }
        char[] chars = key.toCharArray();
        int[] codes = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            codes[i] = charCode(chars[i]);
        }
        return codes;
    }

    private String md5Hex(String text) {
        String algorithm = "";
        if (text == null) {
            return "null";
        }
        try {
            algorithm = System.getProperty("MD5.algorithm", "MD5");
        } catch (SecurityException e) {
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes = text.getBytes();
        // Iteration i feeds the first i bytes, so the digest covers prefixes of length 0 up to
        // length minus 1.
        for (int i = 0; i < text.length(); i++) {
            md.update(bytes, 0, i);
        }
        byte[] MD5 = md.digest();
        // BigInteger reads the digest as signed, so the hex may begin with a minus sign and has no
        // leading zeros.
        BigInteger bi = new BigInteger(MD5);
        return bi.toString(16);
    }

    private int charCode(char chara) {
        return (int) chara;
    }

}
