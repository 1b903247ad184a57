/*
 * Stand-in for the signing SDK's native helper library (com.bjca.xinshoushu.utils): EncryptEngine, the
 * symmetric cipher that protects a cached signing session. Here it is the platform's javax.crypto:
 * AES-256 in GCM mode, the AES key being the SHA-256 digest of the given key bytes; the output is the
 * 12-byte random IV followed by the ciphertext and its 16-byte tag. decrypt(encrypt(d, k), k) gives d
 * back; a wrong key or altered data makes decrypt throw.
 */
package com.bjca.xinshoushu.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptEngine {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptEngine() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        if (data == null || data.length < IV_LENGTH) {
            throw new GeneralSecurityException("data too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }
}
