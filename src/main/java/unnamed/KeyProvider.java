/*
 * Turns the embedded base64 string into an RSA PublicKey on each getPublicKey call; nothing is
 * cached, so every caller parses it anew.
 */
package unnamed;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's public key for checking purchase signatures: an X.509 RSA key in base64.
 */
public final class KeyProvider {
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr1kboXyiakNMWynI/I1p+1KLDTQ+CWm1aULmThfX2uoUtIAA2Afgftv9JrNtiu7OCSp95QrBdCMhT1Ho04WOEbSULTZNzta22fQbhYGSyv+fJMH0QVAH/xDdgKxDEcms9UcGZKgJ/uHGK52OP5EcR1ssbeoBxQ4MR+vu1n3cXc/i4rDIPxLnfvwfQeTslSHi7rLUdvMR/jpiz07QnwCh4xgkwpQxou5hrsWBCzkFDrYJEkAhQ2oNTC9rUl1qgo4wGWJQboiAiWFGmihdpHMFRWuT8i4Tcx9mMSv8IhrL8VzsJXg96mB5+iHxDsTzSEvtu1Q0gtoPpJm3U8JPUvsQpQIDAQAB";

    public static PublicKey getPublicKey() {
        try {
            // The base64 text decodes to DER bytes, which are wrapped as an X.509 key spec and
            // handed to the RSA KeyFactory.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            // A bad key or a missing RSA provider becomes an unchecked exception, so callers need
            // no checked handling.
            throw new IllegalStateException(e);
        }
    }
}
