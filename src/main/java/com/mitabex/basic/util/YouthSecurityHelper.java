/*
 * Password-based string encryption in two schemes, PBEWithMD5AndDES and DES in CBC mode, each with
 * an encrypt method and a matching decrypt method. Each encrypt method draws 8 random bytes and
 * puts their URL-safe Base64 text, 12 characters long, in front of the URL-safe Base64 ciphertext.
 * Each decrypt method splits its input at that fixed prefix. Any failure is printed and returned
 * as null.
 */
package com.mitabex.basic.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class YouthSecurityHelper {

    /**
     * The count is not stored in the output, so both PBE methods must use the same value.
     */
    private static final int ITERATION_COUNT = 20;
    private static final int SALT_LENGTH = 8;

    /**
     * PBE加密
     */
    public static String encryptPbe(String pwd, String plainText) {
        try {
            byte[] salt = new byte[SALT_LENGTH];
            new SecureRandom().nextBytes(salt);
            PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(salt, ITERATION_COUNT);

            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(pwd.toCharArray()));
            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);
            // getBytes uses the platform default charset, as does new String in decryptPbe.
            byte[] inputText = plainText.getBytes();
            byte[] outputText = cipher.doFinal(inputText);

            // base64 encode and combine with salt
            String encryptText = new String(Base64.encode(salt, Base64.URL_SAFE | Base64.NO_WRAP));
            String encryptTextFinish = new String(Base64.encode(outputText, Base64.URL_SAFE | Base64.NO_WRAP));
            return encryptText + encryptTextFinish;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PBE解密
     */
    public static String decryptPbe(String pwd, String encryptTxt) {
        try {
            // Splits at 12 characters, the Base64 length of the 8-byte salt.
            String salt = encryptTxt.substring(0, 12);
            String str = encryptTxt.substring(12);
            // base64 decode
            byte[] decodeSalt = Base64.decode(salt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] inputStr = Base64.decode(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(decodeSalt, ITERATION_COUNT);

            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(pwd.toCharArray()));
            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.DECRYPT_MODE, key, pbeParameterSpec);
            byte[] outputTxt = cipher.doFinal(inputStr);

            return new String(outputTxt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     */
    public static String encryptDes(String pwd, String plainText) {
        try {
            // 生成salt
            byte[] salt = new byte[SALT_LENGTH];
            new SecureRandom().nextBytes(salt);
            // The IV is not the random bytes themselves but the first 8 characters of their Base64
            // text. Those characters are ASCII, so they yield the 8 bytes DES-CBC needs.
            byte[] bt = Base64.encode(salt, Base64.URL_SAFE | Base64.NO_WRAP);
            String ivParameter = new String(bt);
            IvParameterSpec iv = new IvParameterSpec(
                    ivParameter.substring(0, SALT_LENGTH).getBytes());
            // DESKeySpec uses the first 8 bytes of pwd and rejects a shorter password, in which
            // case this method returns null.
            DESKeySpec dks = new DESKeySpec(pwd.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 用密匙初始化
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryptedData = cipher.doFinal(plainText.getBytes());
            String encryptText = new String(Base64.encode(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP));
            // The full 12-character text is prefixed, although only its first 8 characters form
            // the IV.
            return ivParameter + encryptText;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 解密
     */
    public static String decryptDes(String pwd, String encryptTxt) {
        try {
            // Reads the IV from the first 8 characters, then skips the whole 12-character prefix
            // (SALT_LENGTH + 4) to reach the ciphertext.
            String ivParameter = encryptTxt.substring(0, SALT_LENGTH);
            // base64 decode
            byte bt[] = encryptTxt.substring(SALT_LENGTH + 4).getBytes();
            byte[] decodedData = Base64.decode(bt, Base64.URL_SAFE | Base64.NO_WRAP);
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            DESKeySpec dks = new DESKeySpec(pwd.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // 用密匙初始化
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decryptedData = cipher.doFinal(decodedData);
            return new String(decryptedData);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
