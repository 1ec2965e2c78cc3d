/*
 * Produces hex digests. md5 works on a string after ASCII lowercasing and UTF-8 encoding, and sha1
 * streams a file's contents in 1 KB blocks. Both return null when the algorithm is unavailable;
 * sha1 also returns null for a null argument, a non-file path, or any I/O error.
 */
package com.lorrelio.loco.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /*
     * md5 算法
     */
    public static String md5(String str) {

        byte[] digest = null;
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");

            // toCharArray returns a fresh array, so lowercasing it in place leaves str unchanged;
            // "AbC" and "abc" hash to the same value.
            digest = md.digest(new String(toLowerCase(str.toCharArray())).getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

            return null;

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            return null;
        }

        //16是表示转换为16进制数

        StringBuilder md5StrBuff = new StringBuilder(digest.length * 2);

        for (byte aDigest : digest) {

            // Single-digit bytes are zero-padded, so byte 0x0A becomes "0a" and the result is
            // always 32 characters.
            if (Integer.toHexString(0xFF & aDigest).length() == 1) {

                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aDigest));

            } else {

                md5StrBuff.append(Integer.toHexString(0xFF & aDigest));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Lowercases only A–Z by adding 32, e.g. 'A' (65) becomes 'a' (97); it stops at the first NUL
     * character and leaves everything after it as is.
     */
    private static char[] toLowerCase(char[] arr) {

        for (int i = 0; i < arr.length; i++) {

            if (arr[i] == '\0') {
                break;
            }
            if (arr[i] >= 65 && arr[i] <= 90) {

                arr[i] += 32;
            }
        }
        return arr;

    }

    public static String sha1(File file) {
        if (null == file || !file.isFile()) {
            return null;
        }
        MessageDigest md;
        FileInputStream in = null;
        String resultstr = null;
        byte[] buffer = new byte[1024];
        int readed;
        try {
            md = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);

            while ((readed = in.read(buffer)) != -1) {
                md.update(buffer, 0, readed);
            }
            // The BigInteger conversion drops leading zeros, so a digest whose first byte is 0x00
            // yields fewer than 40 hex characters.
            resultstr = new BigInteger(1, md.digest())
                    .toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream after read errors as well as after success.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return resultstr;
    }

}
