/*
 * Encrypts a string with a public RSA key embedded in the code. The Base64 key is decoded into an
 * X.509 public key, a PKCS#1 v1.5 cipher encrypts the UTF-8 bytes, and the ciphertext comes back
 * as one-line Base64.
 */
package com.callemex.wumartmms.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务端公钥加密密码、卡号等敏感字段 (RSA/ECB/PKCS1Padding, Base64)
 */
public class EncryptRSA {

    /**
     * Public key of the server the app talks to (X.509 SubjectPublicKeyInfo, Base64).
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/PV+W+bpXQwG/wn34xo8ButmRweGsqcthVV8roAhLfmglvUAo8K9Nk8r7HCg+uE/SkGkg5v8nMWpeVRj+0HxL5e7lT7XL899/jFyVQifjs3f5FwX+DuGfFHE7af7WHBi+8edJ557/mk69PoAIz+xg6VQPdDFZBXEdORTIrf6yIQIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Parses the key and creates a new Cipher on every call, so instances share no state. With
     * PKCS#1 padding the input can be at most the key length in bytes minus 11; longer data makes
     * doFinal throw.
     */
    public String encryptStringByRSA(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps line breaks out of the returned text.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
