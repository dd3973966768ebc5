/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, handling text as UTF-8
 * and ciphertext as Base64. The string methods build their key and IV bytes through buildIv and
 * delegate to the byte-array methods, which also accept any key and IV the caller chooses.
 */
package com.galrenor.moj.Other;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final String charset = "UTF-8";
    private final String transformation = "AES/CBC/PKCS5Padding";
    private final String algorithm = "AES";
    private final String key = "REPLACE_WITH_AES_KEY";
    /**
     * Copies at most the first 16 UTF-8 bytes of key into a zeroed 16-byte array: a 10-byte key
     * leaves the last 6 bytes zero and a 24-byte key is cut to 16. Either way the result fits
     * AES-128 and the 16-byte CBC block.
     */
    private byte[] buildIv() throws UnsupportedEncodingException {
        byte[] additional = key.getBytes(charset);
        byte[] iv = new byte[16];
        System.arraycopy(additional, 0, iv, 0, Math.min(additional.length, 16));
        return iv;
    }

    public String decrypt(String ciphertext) throws KeyException, GeneralSecurityException, GeneralSecurityException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] keyBytes = buildIv();
        byte[] ivBytes = buildIv();

        return new String(decryptBytes(ciphertextBytes, keyBytes, ivBytes), charset);
    }

    public byte[] decryptBytes(byte[] ciphertextBytes, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal strips the PKCS5 padding; a ciphertext whose length is not a multiple of 16
        // throws IllegalBlockSizeException, and a wrong key or altered bytes usually throw
        // BadPaddingException.
        return cipher.doFinal(ciphertextBytes);

    }

    public String encrypt(String plaintext) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] plaintextBytes = plaintext.getBytes(charset);
        byte[] keyBytes = buildIv();
        byte[] ivBytes = buildIv();

        byte[] ciphertextBytes = encryptBytes(plaintextBytes, keyBytes, ivBytes);
        // Base64.DEFAULT wraps long output into lines and ends it with a newline; the Android
        // decoder used by decrypt skips these line breaks.
        return Base64.encodeToString(ciphertextBytes, Base64.DEFAULT);

    }

    public byte[] encryptBytes(byte[] plaintextBytes, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // PKCS5 always adds 1 to 16 bytes of padding, so a 5-byte plaintext yields 16 bytes of
        // ciphertext and a 16-byte one yields 32.
        return cipher.doFinal(plaintextBytes);
    }
}
