/*
 * Encrypts and decrypts byte arrays for storage: encrypt writes a fresh random 12-byte IV followed
 * by the GCM ciphertext and its 16-byte tag, and decrypt reads that same layout back under the
 * same key bytes.
 */
package com.baidu.liantian.device;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-GCM with a 128-bit key derived (SHA-256) from the given key bytes; the random IV leads the output.
public final class CipherUtil {

    private static final int IV_LENGTH = 12;

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(data);
        // Copying the IV into a longer array leaves room for the body: 5 bytes of data give 12 + 5
        // + 16 = 33 bytes out.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Input shorter than the IV, a different key or a changed byte makes init or doFinal
        // throw, so callers must catch.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static SecretKeySpec aesKey(byte[] key) throws Exception {
        return new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), "AES");
    }
}
