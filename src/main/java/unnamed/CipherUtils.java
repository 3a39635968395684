package unnamed;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible string cipher for the values, keys and preference-file names that the reward stores
 * keep, and for request bodies. It is deterministic (the same text always gives the same output,
 * so a key can be encrypted again to look it up), and its output is URL-safe Base64 without
 * padding: letters, digits, '-' and '_' only, so it can be used as a file name.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static SecretKeySpec sKey;

    public static String encrypt(String plain, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), FLAGS);
    }

    public static String decrypt(String encrypted, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.decode(encrypted, FLAGS)), charset);
    }

    private static synchronized SecretKeySpec key() throws Exception {
        if (sKey == null) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest("com.walk.steps.mm".getBytes("UTF-8"));
            sKey = new SecretKeySpec(hash, 0, 16, "AES");
        }
        return sKey;
    }
}
