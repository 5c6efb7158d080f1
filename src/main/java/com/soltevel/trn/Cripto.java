/*
 * Decrypts a Base64 string with AES, using the 16-byte MD5 digest of the UTF-8 key as the AES-128
 * key, and returns the plaintext as UTF-8.
 */
package com.soltevel.trn;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cripto {

    public static String de_Crypt(String base64, String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, "AES"));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }
}
