/*
 * Derives an AES key from the app's own signing certificate and uses it to decrypt Base64 strings;
 * it also offers URL decoding and a standalone AES encryption with a key the caller supplies.
 * decrypt gets its key text from loadSignature, which reads the first signature of the installed
 * package, hands the certificate bytes to extractKey to cut a slice from the Base64 form of the
 * public key, and caches that slice. The first 16 characters of the slice become the key of a
 * static Cipher. The cipher is built lazily on first use and rebuilt once when a decryption fails
 * on block size or padding.
 */
package com.mitabex.basic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.torbebex.basic.BasicApplication;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class PubKeySignature {

    public static String urlDecode(String pubKey) {
        try {
            // Returns an empty string rather than null when decoding fails, for example on a
            // malformed percent escape.
            return URLDecoder.decode(pubKey, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 缓存的数字签名
     */
    private static String cachedSignature;

    /**
     * FIVE, NINE and KEY_LENGTH are the character counts used to trim the key text in extractKey;
     * see the worked example there.
     */
    private static final int FIVE = 5;
    private static final int NINE = 9;
    private static final int KEY_LENGTH = 36;

    /**
     * 从APK中读取签名
     */
    public static String loadSignature(Context context, char p) {
        // Only the first entry of signatures is used. On any failure the previous cachedSignature
        // is returned unchanged, which is null if no load has ever succeeded.
        try {
            PackageInfo pis = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            String signature = extractKey(pis.signatures[0].toByteArray(), p);
            cachedSignature = signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedSignature;
    }

    /**
     * Shared across calls so the key is derived only once; the retry path replaces it.
     */
    private static Cipher cipher;

    public static String decrypt(String msg) {
        return decrypt(msg, false);
    }

    private static String decrypt(String msg, boolean retrying) {
        try {
            if (cipher == null || retrying) {
                String tempKey = loadSignature(BasicApplication.Companion.getApplication(), 'a');
                // The first 16 characters of the slice are ASCII Base64, so they give 16 key
                // bytes, that is AES-128. A null signature or a slice shorter than 16 characters
                // throws here, and because that is not a padding or block-size error it ends in
                // null.
                String key = tempKey.substring(0, 16);
                SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            }
            // The input is expected in the standard Base64 alphabet, unlike the URL-safe text the
            // key is cut from.
            byte[] byteCon = Base64.decode(msg, Base64.NO_PADDING);
            return new String(cipher.doFinal(byteCon));

        } catch (Exception e) {
            Logger.t("PubKeySignature").i("Exception:" + e.getMessage());
            e.printStackTrace(System.err);
            // A first attempt that fails with IllegalBlockSizeException or BadPaddingException
            // gets exactly one retry with a freshly built cipher. Any other exception, or any
            // failure during the retry, returns null, so the recursion is at most one level deep.
            if (!(e instanceof IllegalBlockSizeException) && !(e instanceof BadPaddingException)
                    || retrying) {
                Logger.t("PubKeySignature").d("Exception:" + e.getMessage());
                return null;
            }
            return decrypt(msg, true);
        }
    }

    /**
     * @param msg 需要被加密的字符串
     * @param sKey 加密的key
     */
    public static String encrypt(String msg, String sKey) {
        try {
            // The bytes of sKey are used directly as the key, so AES needs them to be 16, 24 or 32
            // bytes long. Any failure returns an empty string.
            SecretKeySpec sKeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            byte[] encrypted = cipher.doFinal(msg.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return "";
        }
    }

    /**
     * 从证书中提取公钥
     */
    private static String extractKey(byte[] sig, char p) {
        String pk = "";
        try {
            InputStream certStream = new ByteArrayInputStream(sig);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(certStream);
            String pubKey = new String(Base64.encode(cert.getPublicKey()
                    .getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
            // Trims the URL-safe Base64 of the encoded public key: 9 leading and 5 trailing
            // characters are dropped, the last 36 are kept, and then p % 10 more are cut from the
            // end. With p = 'a' (code 97) that last cut is 7, which leaves 29 characters.
            pubKey = pubKey.substring(NINE);
            pubKey = pubKey.substring(0, pubKey.length() - FIVE);
            pubKey = pubKey.substring(pubKey.length() - KEY_LENGTH);
            pubKey = pubKey.substring(0, pubKey.length() - (p % 10));

            pk = pubKey;

        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return pk;
    }
}
