package com.ralveren.sl.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static final String TAG = RSAUtil.class.getSimpleName();

    /**
     * Encrypts the UTF-8 text with the rsa_key that account/init stored (Base64 X.509), using
     * RSA/ECB/PKCS1Padding in blocks of (key bytes - 11); the cipher blocks are joined and given
     * as Base64. Gives "" when the key is missing or unusable.
     */
    public static String encryptByPublic(String data) {
        try {
            byte[] keyBytes = Base64.decode(SharedPreferencesUtil.getRsaKey(), Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            int blockSize = (key.getModulus().bitLength() + 7) / 8 - 11;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                out.write(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encryptByPublic failed: " + e);
            return "";
        }
    }
}
