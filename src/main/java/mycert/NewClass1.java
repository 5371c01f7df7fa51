/*
 * Stores a CA certificate read from a fixed file path into a PKCS#11 token as a certificate entry
 * under the alias "CACert". The provider is configured inline from a library in the System32
 * folder under SystemRoot, and the key store is loaded with a fixed PIN before the entry is set
 * and stored.
 */
package mycert;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import sun.security.pkcs11.SunPKCS11;

public class NewClass1  
{

    public static void main(String ... args) {
    try {
             String SystemRootDir = System.getenv("SystemRoot");
        
         String pkcs11nativeLibraryEpassV1 = SystemRootDir+"\\System32\\eps2003csp11v2.dll";

        String CONFIG_EPASSV1 = "name=ePass2003\n"
                + "library=" + pkcs11nativeLibraryEpassV1+"\n"
                + "attributes = compatibility\n"
                + "attributes(*,*,*)=\n"
                + "{\n"
                + "CKA_TOKEN=true\n"
                + "CKA_LABEL=true\n"
                + "}\n"
                + "showInfo=true";
          // The "--" prefix makes configure parse the rest as configuration text; CKA_TOKEN=true
          // makes new objects persistent on the token.
          Provider provider = new SunPKCS11().configure("--" + CONFIG_EPASSV1);
 
          KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
          // The key store must be loaded, which logs into the token, before setCertificateEntry
          // below.
          keyStore.load(null, "12345678".toCharArray());
            FileInputStream fis = new FileInputStream("C:\\Users\\user\\Documents\\SubCA.cer");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(fis);
            String alias = "CACert";
            keyStore.setCertificateEntry(alias, cert);
            
            KeyStore.ProtectionParameter protParams = new KeyStore.CallbackHandlerProtection(new PinCallbackHandler());
            KeyStore.ProtectionParameter protectionParameter =
                new KeyStore.CallbackHandlerProtection(new PinCallbackHandler());
            keyStore.store(null, "12345678".toCharArray());
            
          
          
        }catch(Exception ex) {
          System.err.println(ex.toString());
        }
     
 
    }
}
