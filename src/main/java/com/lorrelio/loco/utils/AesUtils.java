/*
 * Wraps AES in CBC mode with PKCS7 padding for byte arrays. Both directions use an all-zero
 * 16-byte IV, so encrypt and decrypt are inverses for the same key. Both methods return null
 * instead of throwing when the cipher cannot be built or the operation fails, so callers must
 * check the result.
 */
package com.lorrelio.loco.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    // Returns the string's raw bytes; the zero-padded 16-byte copy is not returned.
    public static byte[] toPaddedBytes(String plaintext) {
        byte[] raw = new byte[16];
        Arrays.fill(raw, (byte) 0);
        // getBytes uses the platform default charset, so the byte count for non-ASCII text depends
        // on it.
        byte[] strBytes = plaintext.getBytes();
        // Copies at most 16 bytes; a 20-byte string fills the buffer and its last 4 bytes are left
        // out of the copy.
        System.arraycopy(strBytes, 0, raw, 0, strBytes.length < raw.length ? strBytes.length : raw.length);
        return strBytes;
    }

    public static Key createKey(byte[] k) {
        // The key length selects the AES variant: 16, 24 or 32 bytes give AES-128, 192 or 256, and
        // any other length fails at cipher init.
        return new SecretKeySpec(k, "AES");
    }

    public static byte[] encrypt(byte[] message, byte[] key) {
        try {
            Key k = createKey(key);
            byte[] encrypted = null;
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher;
            // A new Cipher is created on every call, so calls share no cipher state.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, k, ivSpec);
            // The output is the input rounded up to the next multiple of 16, and a full block is
            // always added: a 16-byte message yields 32 bytes and a 5-byte message yields 16.
            encrypted = cipher.doFinal(message);
            return encrypted;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so null signals failure.
        return null;
    }

    public static byte[] decrypt(byte[] message, byte[] key) {
        byte[] cleartext = null;
        try {
            Key k = createKey(key);
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, k, ivSpec);
            // Input whose length is not a multiple of 16, or whose final padding does not check
            // out, throws here and leaves cleartext null.
            cleartext = cipher.doFinal(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cleartext;
    }
}
