package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: the RSA and
 * HMAC the app's signed calls use (code = Base64 of RSA/ECB/PKCS1Padding blocks, sign = upper-case hex
 * HMAC-SHA1 of the plain text with the session's GL_SIG_KEY), and random values.
 */
public class Crypto {

    static final SecureRandom RANDOM = new SecureRandom();

    static KeyPair newRsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Public key as Base64 of its X.509 encoding, the form handed out as rsa_key. */
    static String publicKeyText(KeyPair keyPair) {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Decrypts Base64 text made of blocks each as long as the key; throws on anything else. */
    static String decrypt(PrivateKey key, String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        if (data.length == 0 || data.length % block != 0) {
            throw new IllegalArgumentException("code length " + data.length + " is not a multiple of " + block);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, block));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Upper-case hex HMAC-SHA1 of data; null for an empty key, as the app's helper gives. */
    static String hmacSha1(String data, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Random lower-case hex text of the given length. */
    static String randomHex(int length) {
        byte[] bytes = new byte[(length + 1) / 2];
        RANDOM.nextBytes(bytes);
        return hex(bytes).toLowerCase().substring(0, length);
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
