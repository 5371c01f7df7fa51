package mycert.service;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.ssl.TrustStrategy;

/**
 * Adds no extra trust. Every chain goes to the default trust managers.
 */
public final class CustomTrustStrategy implements TrustStrategy {

    @Override
    public boolean isTrusted(final X509Certificate[] chain, String authType) throws CertificateException {
        // false lets the default trust managers verify the chain
        return false;
    }
}
