// Stand-in (stubs/, never in the program's jar) for the Windows certificate store's provider, which only Windows' JDK has.
package sun.security.mscapi;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 * Stand-in for the Windows certificate store's provider, which only Windows' JDK has.
 * Its KeyStore "Windows-Root" keeps the trusted certificates set in it in a PKCS#12 file,
 * named by the system property windows.root.store (default: windows-root.p12).
 */
public final class SunMSCAPI extends Provider {

    public SunMSCAPI() {
        super("SunMSCAPI", "17", "Windows-Root store kept in a file");
        put("KeyStore.Windows-Root", RootStore.class.getName());
    }

    public static final class RootStore extends KeyStoreSpi {

        private static final char[] PASSWORD = "windows".toCharArray();
        private final String file = System.getProperty("windows.root.store", "windows-root.p12");
        private KeyStore store;

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            try {
                store = KeyStore.getInstance("PKCS12");
                if (Files.exists(Paths.get(file))) {
                    try (InputStream in = new FileInputStream(file)) {
                        store.load(in, PASSWORD);
                    }
                } else {
                    store.load(null, PASSWORD);
                }
            } catch (Exception ex) {
                throw new IOException(ex);
            }
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            store.setCertificateEntry(alias, cert);
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            } catch (Exception ex) {
                throw new KeyStoreException(ex);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                return store.aliases();
            } catch (KeyStoreException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            try {
                return store.getCertificate(alias);
            } catch (KeyStoreException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return engineGetCertificate(alias) != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public int engineSize() {
            try {
                return store.size();
            } catch (KeyStoreException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Windows-Root holds trusted certificates only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Windows-Root holds trusted certificates only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("not used by the program");
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
