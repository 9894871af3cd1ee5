/*
 * Turns any text into a 32-character lowercase hex MD5 digest that can serve as a file name.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由任意文本得出可作文件名的摘要（MD5 小写十六进制）
 */
public final class FileNameHasher {

    private FileNameHasher() {
    }

    public static String hash(String text) {
        try {
            // String.valueOf makes a null argument hash as the four-letter text "null" instead of
            // throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0..255, so each byte always gives
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
