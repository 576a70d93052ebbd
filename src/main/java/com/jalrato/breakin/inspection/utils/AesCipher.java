/*
 * Encrypts and decrypts strings with AES, using the raw bytes of the key string as the key, and
 * wraps both the plaintext and the ciphertext in Base64. encrypt Base64-encodes the text, encrypts
 * those bytes and Base64-encodes the result. decrypt undoes the same three steps in reverse order,
 * so it expects values produced by encrypt with the same key.
 */
package com.jalrato.breakin.inspection.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String decrypt(String key, String value){
        //Decrypt
         byte[] decrypted = null;
        try {
            // The key bytes use the platform default charset; AES accepts only 16, 24 or 32 key
            // bytes, and any other length makes init throw, so decrypt returns null.
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            decrypted = cipher.doFinal(Base64.decode(value.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        value = new String(decrypted);
        // The decrypted bytes are themselves Base64 text, because encrypt encoded the plaintext
        // before encrypting it, so a second decode is needed to get the original string.
        value = new String(Base64.decode(value, Base64.DEFAULT));
        return value;
    }


    public static String encrypt(String key, String value){
        byte[] encrypted = null;
        //Base64.encode
         value  = Base64.encodeToString(value.getBytes(),  Base64.DEFAULT);

        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            // The bytes encrypted here are the Base64 form of the input, not the input itself.
            encrypted = cipher.doFinal(value.getBytes());

        } catch (Exception e) {

               e.printStackTrace();

        }

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
