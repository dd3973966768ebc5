/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and passes the
 * ciphertext around as Base64 text. The string methods fetch a key and IV held in the class, then
 * call the byte methods, which accept any key and IV. The key goes through two Base64 decodes with
 * a character XOR between them, and the IV is decoded from a fixed value, so every call on any
 * instance uses the same key and IV.
 */
package app.crypto;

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

public final class AesCipher {

    private final String charset = "UTF-8";
    private final String transformation = "AES/CBC/PKCS7Padding";
    private final String algorithm = "AES";

    /**
     * obfuscate stuff
     *
     */

    private static String xorString(String value) {

        // placeholder mask of 10 chars
        char[] mask = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'R'};
        StringBuilder builder = new StringBuilder();

        // Each character is XORed with the mask entry at index i modulo 10, so the mask repeats
        // every ten characters; for example, index 12 uses mask[2], 'A'. Applying the method twice
        // gives back the input.
        for (int i = 0; i < value.length(); ++i) {
            builder.append((char) (value.charAt(i) ^ mask[i % 10]));
        }

        return builder.toString();

    }

    /**
     * key and iv
     */
    private final String encodedKey = "IgItK2UEPwciPBILAgkzFjofOkJuGyd4Gm8zZAUZfA4MHCQ7FBkgIgV4IW4=\n";
    private final String encodedIv = "KUUfyG+E0i5oBd1B/Z8XEg==";


    private byte[] getKey() throws UnsupportedEncodingException {

        // The decoded bytes are read as a String in the platform default charset, XORed with the
        // mask, and Base64-decoded again. The result must be 16, 24 or 32 bytes long, or
        // Cipher.init throws InvalidKeyException.
        byte[] data = Base64.decode(encodedKey, Base64.DEFAULT);
        data = Base64.decode(xorString(new String(data)), Base64.DEFAULT);

        return data;
    }


    public String decrypt(String value) throws KeyException, GeneralSecurityException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {


        // Input must be Base64 text of a ciphertext made with the same key and IV; malformed
        // Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] data = Base64.decode(value, Base64.DEFAULT);

        //
        // get key and initial vector
        //

        byte[] key = getKey();
        byte[] iv = Base64.decode(encodedIv, Base64.DEFAULT);

        //
        // decode
        //

        byte[] decoded = decryptBytes(data, key, iv);

        // The bytes are read as UTF-8, the same encoding encrypt uses on its input, so a round
        // trip returns the original text.
        return new String(decoded, charset);

    }

    public byte[] decryptBytes(byte[] data, byte[] key, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        // A new Cipher is built on each call, so calls share no cipher state. The IV must be 16
        // bytes, the AES block size, or init throws InvalidAlgorithmParameterException.
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec Skey = new SecretKeySpec(key, algorithm);
        cipher.init(Cipher.DECRYPT_MODE, Skey, new IvParameterSpec(iv));

        return cipher.doFinal(data);
    }

    public String encrypt(String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        //
        // gets bytes encoded
        //

        byte[] bytes = value.getBytes(charset);

        //
        // get key and initial vector
        //

        byte[] key = getKey();
        byte[] iv = Base64.decode(encodedIv, Base64.DEFAULT);

        //
        // encode
        //

        byte[] encoded = encryptBytes(bytes, key, iv);

        // With DEFAULT, long output is wrapped into lines and ends with a newline, so the returned
        // text is not a single bare Base64 line.
        return Base64.encodeToString(encoded, Base64.DEFAULT);
    }


    public byte[] encryptBytes(byte[] data, byte[] key, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec Skey = new SecretKeySpec(key, algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, Skey, new IvParameterSpec(iv));

        // PKCS7 padding always adds between 1 and 16 bytes, so 5 input bytes give 16 output bytes
        // and 16 input bytes give 32.
        return cipher.doFinal(data);
    }

}
