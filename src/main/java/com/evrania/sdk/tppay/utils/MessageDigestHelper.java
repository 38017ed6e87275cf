/*
 * Computes MD5 and SHA-1 digests over a byte range or over a string's UTF-8 bytes and formats them
 * as lowercase hex. Each hex entry point checks the range with checkInputs, runs a fresh
 * MessageDigest for the named algorithm, then hex-encodes the bytes. An invalid range, a null or
 * empty string, or an unavailable algorithm each produce null rather than an exception.
 */
package com.evrania.sdk.tppay.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Takes the raw bytes from the digest and formats them correct.
     *
     * @param bytes the raw bytes from the digest.
     * @return the formatted bytes.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            int len = bytes.length;
            StringBuilder sb = new StringBuilder(len * 2);
            byte b;
            for (int i = 0; i < len; i++) {
                b = bytes[i];
                // The byte is sign-extended to int, so it is masked before the unsigned shift:
                // byte 0xA5 (-91) gives 0xA0 >>> 4 = 10, which is 'a', and the low nibble 5 is
                // '5', appending "a5".
                sb.append(HEX_CHARS[(b & 0xF0) >>> 4]);
                sb.append(HEX_CHARS[b & 0x0F]);
            }
            return sb.toString();
        }
        // Null or empty input returns null, not an empty string.
        return null;
    }

    /**
     * Accepts only a non-empty array with a range lying fully inside it: for a 10-byte array,
     * start 8 with length 2 ends at index 9 and passes, while length 3 ends at index 10 and fails.
     */
    public static boolean checkInputs(byte[] data, int start, int length) {
        if (data == null || start < 0 || length <= 0) {
            return false;
        }
        if (data.length <= 0) {
            return false;
        }
        int lastblock = data.length - 1;
        if (start > lastblock) {
            return false;
        }
        final int end = start + length - 1;
        if (end > lastblock) {
            return false;
        }

        return true;
    }

    private static byte[] DIGEST(byte[] data, int start, int length, String algorithm) {
        if (!checkInputs(data, start, length)) {
            return null;
        }
        byte[] output = null;

        try {
            // A new digest instance is created on every call, so no digest state is shared between
            // calls or threads.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data, start, length);
            output = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return output;
    }

    private static final String HASH_TYPE_MD5 = "MD5";

    public static byte[] MD5_DIGEST(byte[] data, int start, int length) {
        return DIGEST(data, start, length, HASH_TYPE_MD5);
    }

    public static String MD5_DIGEST_HEX(byte[] data, int start, int length) {
        return toHexString(MD5_DIGEST(data, start, length));
    }

    public static String MD5_DIGEST_HEX(String str) {
        // An empty string is rejected up front because checkInputs would refuse its zero length
        // anyway.
        if (null == str || "".equals(str)) {
            return null;
        }

        try {
            // The string is hashed as UTF-8, so a non-ASCII character adds two to four bytes to
            // the digested range.
            byte[] datas = str.getBytes("utf-8");
            int len = datas.length;
            return MD5_DIGEST_HEX(datas, 0, len);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Name passed to MessageDigest.getInstance; if no provider offers it, the SHA1 methods return
     * null.
     */
    private static final String HASH_TYPE_SHA1 = "SHA1";

    public static byte[] SHA1_DIGEST(byte[] data, int start, int length) {
        return DIGEST(data, start, length, HASH_TYPE_SHA1);
    }

    public static String SHA1_DIGEST_HEX(byte[] data, int start, int length) {
        return toHexString(SHA1_DIGEST(data, start, length));
    }

    public static String SHA1_DIGEST_HEX(String str) {
        if (null == str || "".equals(str)) {
            return null;
        }

        try {
            byte[] datas = str.getBytes("utf-8");
            int len = datas.length;
            return SHA1_DIGEST_HEX(datas, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
