/*
 * Encrypts everything written through the base stream with a BlockCipher. The key is built once in
 * the constructor from the character codes of an MD5-based hex string of the given plaintext. That
 * key is passed with every buffer to the cipher, and release() drops both.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptedStreamWriter extends AbstractCipherStream {
    private BlockCipher cipher;
    private int[] key;
    public EncryptedStreamWriter(String name, BlockCipher cipher, String plaintext) {
        super(name);
        this.cipher = cipher;
        this.key = toKeyCodes(md5Hex(plaintext));
    }

    @Override
    public void release() {
        this.key = null;
        this.cipher = null;
    }

    @Override
    protected void writeEncrypted(OutputStream out,byte[] buffer, int offset, int length) throws IOException {
        // The whole array the cipher returns is written, starting at 0, so its length, not the
        // given length, decides how many bytes go out.
        buffer = cipher.encrypt(buffer, offset, length, key);
        out.write(buffer, 0, buffer.length);
    }

    private int[] toKeyCodes(String key) {
        if (key == null || "".equals(key)) {
            return null;
        }
        char[] charKey = key.toCharArray();
        int[] keyCodes = new int[charKey.length];
        for (int i = 0; i < charKey.length;i++) {
            // Each hex character becomes its char code; for example, "a3" gives {97, 51}.
            keyCodes[i] = toCode(charKey[i]);
        }
        return keyCodes;
    }

    private String md5Hex(String plaintext) {
        String algorithm = "";
        if (plaintext == null) {
            // A null plaintext yields the four-character text "null", so the key becomes those
            // four char codes.
            return "null";
        }
        try {
            // The MD5.algorithm system property, when readable, can replace the default "MD5".
            algorithm = System.getProperty("MD5.algorithm", "MD5");
        } catch (SecurityException se) {

        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] plainBytes = plaintext.getBytes();
        // the digest is fed every prefix of the input, shortest first
        for (int i = 0;i < plaintext.length();i++) {
            digest.update(plainBytes, 0, i);
        }
        byte[] hashBytes = digest.digest();
        // BigInteger reads the digest as signed, so the hex string has no leading zeros and starts
        // with '-' when the first byte's top bit is set. The key length therefore varies.
        BigInteger bigInt = new BigInteger(hashBytes);
        String hashKey = bigInt.toString(16);
        return hashKey;
    }

    private int toCode(char word) {
        return (int) word;
    }
}
