// Part of the backend stand-in (stubs/server): the stand-in's own RSA key pair. The app's
// utils.EncryptRSA holds the matching public key; the private key below is this stand-in's own
// test key (1024-bit, PKCS#8, made for it), used to read the encrypted passwords and card numbers
// and to sign the payment order strings.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class ServerKeys {

    /** The stand-in's own test key (PKCS#8, Base64); its public half is in utils.EncryptRSA. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAL89X5b5uldDAb/CffjGjwG62ZHB4aypy2FVXyugCEt+aCW9QCjwr02TyvscKD64T9KQaSDm/ycxal5VGP7QfEvl7uVPtcvz33+MXJVCJ+Ozd/kXBf4O4Z8UcTtp/tYcGL7x50nnnv+aTr0+gAjP7GDpVA90MVkFcR05FMit/rIhAgMBAAECgYEAg2/4KfjbdKwuIJDZKcm2cjbs4DwEEjrk+LHHZmFoMhLgG8gVt82sfsIsSShSFMFyw0LTrnR1O4fAFrOgKUo7knEVB07lW4BlDe278APJZbDOiDAGD7fQYLMrAT3BImReQwNLEUE2SYaN2H+y5FEpM1d37NRxgl6uBj7LYbBGiI0CQQDztzW09ispONZxJTy/MGpmnhw9Z6JyQHcGN6cr0CtCpIhZ9+jaGLQryYLnsBmRAJhal0zHHYL+1/MypskBVrT/AkEAyOEKF1w6U3FpEPmxae81Fg+seCVXaZdt3MTmqnBMkzbNI7PElHgzf+SENaiNxLwv8n3sJWw7X0OA5dZQ2+D43wJADhzW1FLI7wsmh8jDOsL/9k9DjV657mnDOq3wVT4psyM57hPH/REfJcX2eZod8OKa7+wA+yq/UiiJIa68xwIRWwJAZyERuziAQUKiPDLU4JwMVw0o8G3LWMyDfKoh+jK5PYMPAltSex7S4cACGEI2tmAfBZGcYQIV4SyYymajEJ+JZQJBAPHBPvSecwJnZgASZNVL/YdXFyUkXfHZNFaq5mA0sbidn7wAc5ZbeyQLgoGDgFfLUdnuvzHnUdxIv3bJ8QeiAU4=";

    private static PrivateKey privateKey;

    private ServerKeys() {
    }

    private static synchronized PrivateKey key() throws Exception {
        if (privateKey == null) {
            byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }

    /** Decrypts what EncryptRSA made (RSA/ECB/PKCS1Padding, Base64); a refusal when it can't. */
    public static String decrypt(String base64, String what) {
        if (base64 == null || base64.trim().isEmpty()) {
            throw Api.badParam("请输入" + what);
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64.trim());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Api.refuse(what + "解密失败，请重新输入");
        }
    }

    /** SHA1withRSA signature of text, Base64. */
    public static String sign(String text) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key());
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
