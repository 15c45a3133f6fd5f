/*
 * Stand-in for the ONE store's signing of purchases: the key pair whose public half the operator sets
 * as onestorekey in init_switches.json. The host (a test, or the console's answer) signs the
 * purchaseData it hands back with it; the SDK backend verifies with the public half.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class OneStoreKeys {

    private static final String PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANgkn5/WwdFlSFlhhWYjPn5PkQ+8IkiCKQSQSt5I5RR56PGS30kgAlNT6q4nDinBtir/om+CyP8ROLlE/a557XNH1WZJehjG3wIgYe4unFj8fK6cgYZ0MLu/mx2oklzQq4Tx/OOZpx8Hex6fM4eLH6hv0UFFzUP6N8uJtqu8CUW1AgMBAAECgYEAwYI4bu/kYkYdOfh3Z/QR1SADLWUwBF6TvoQ4oz376hMjHHRz95HywwuURgqtQXEuWNy5XsBmlwWiFSzROc3raO8h7Tlql3motKf3QQrKRys0NPP7QQgqz29ty3rIs9HSLKObZTXuBl0JJ+4uu8LfUc7WH6wL+9Z4S9srn4hNJhkCQQDuLLrjBTHW0bjpELHWwfMGEcrz1YmqWA8VJ2GllXE0C8MJrUbqRShIlFmLyzMF283De+Nq230O7WH8o9tQuVtrAkEA6FHICJ/0BGRPkxUOOaDrSssw1RiN31trrBQZqJV8fYYip9VEdSXAfYtgVb23UfNMwjOaUXcGvYwlLM77gmhLXwJAEbSxj/7q3ZVpsanUDqsMbf8Un1vYiBlTxbbPw4eAiuX08ds30mKhxAODRKkuedkFSusC1QbMHTf4eNeVjkK5UQJASg8oEXfMNko0A9NGgaCG4YT8wDHfqEBghq6xr0hYMzu7eH1IIYAzaNIxl6Ou+PTyl0YT/7xN7cbrYulozB2rSQJAWndN3hU1lkX/XfWT9q+MjWtVJkpYMSEFkv+h/Yn9qMlGX0FWZFZ7HGpp0MuxtApcrHMjVC2DPPou0akrcd1eNA==";

    /** The base64 SHA512withRSA signature of data, as the ONE store app returns it. */
    public static String sign(String data) throws Exception {
        Signature s = Signature.getInstance("SHA512withRSA");
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE))));
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /** Whether signature is the store's signature of data, checked with the operator's onestorekey. */
    public static boolean verify(String data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA512withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(SdkBackend.switches().getString("onestorekey")))));
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
