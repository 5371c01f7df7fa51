/*
 * Builds a PKCS#10 certificate signing request for a fixed sample applicant and saves it as PEM
 * text, and separately loads CA certificates into PKCS#11 token key stores and reads them back.
 * The constructor fills the shared applicant field. getEncryption makes an RSA key pair under
 * Bouncy Castle and passes it to generateCSR, which reads that applicant to build the subject
 * name, signs the request and returns PEM. getEncryption then asks the user where to save that
 * text. Import and main are standalone static routines that configure SunPKCS11 providers from
 * inline text, log in with a fixed PIN and store or print certificate data.
 */
package mycert;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManagerFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import mycert.modal.Applicant;
import mycert.modal.Sing;
import mycert.service.DownloadService;
import mycert.utility.UtilityWindow;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.PKCS11;

public class NewClass  {
    
    /**
     * Applicant data read by generateCSR; the constructor sets it, so every request built by one
     * instance uses these same values unless something replaces the field.
     */
    Applicant applicant = null;
    
    /**
     * Fills the applicant with fixed sample values, including the personal and organisation
     * details that generateCSR turns into the subject name.
     */
    public NewClass(){
     applicant = new Applicant();
     applicant.setApplicationno("123456");
     applicant.setFullname("SampleOfficer");
     applicant.setGender("Male");
                    applicant.setDob("2000-12-26");
                    applicant.setEmail("info@sample.example");
                    applicant.setPhonenumber("0000000000");
                    applicant.setNationality("INDIAN");
                    applicant.setPincode("000000");
                    applicant.setCity("Sample City");
                    applicant.setState("Sample State");
                    applicant.setCountrycode("IN");
                    applicant.setAddress("Office No. 1, Sample Street, Sample City, Sample State");

                    applicant.setPanno("AAAAA0000A");
                   applicant.setAadharno(null);


                    applicant.setProduct("Class 2");
                    applicant.setCertificateclass("Class 2");
                    applicant.setCertificatetype("Signing");
                    applicant.setApplicanttype("Org");
                    applicant.setValidity(2);

                  
                    applicant.setResCode("4582545hjkhjmghgjn585415141bhg545742jhgj");
                    applicant.setPasscode("123456");
                    applicant.setToken("695636565");
                    // Passes for the "Org" value set just above, so the organisation fields below
                    // are always filled here; generateCSR treats a non-empty org name as the
                    // switch to an organisation subject.
                    if (applicant.getApplicanttype() != "" && !applicant.getApplicanttype().isEmpty()) {
                        applicant.setOrgname("Sample Company");
                        applicant.setOrggstno(null);
                        applicant.setOrgtype(null);
                        applicant.setOrgieccode(null);
                        applicant.setOrgbranchcode(null);

                        applicant.setOrgpanno("AAAAA0000A");
                        applicant.setOrgdepartment("CA");
                        applicant.setOrgofficeaddress("Office No. 1, Sample Street, Sample City, Sample State");
                           
                    }
    }
  
  
  /**
   * Generates a fresh 2048-bit RSA key pair with the Bouncy Castle provider, turns it into PEM CSR
   * text through generateCSR, and lets the user choose where to save it. Exceptions from key
   * generation or file writing are rethrown unchanged to the caller.
   */
  public synchronized void getEncryption() throws Exception {
        try {
            BouncyCastleProvider provider = new BouncyCastleProvider();
            // Registers the provider so that getInstance with the name "BC" below can find it; if
            // a provider of that name is already installed, addProvider leaves the list unchanged.
            Security.addProvider(provider);
            KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
             rsaKeyPairGenerator.initialize(2048);
            KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
            
            String csr = generateCSR(rsaKeyPair, provider);
            // generateCSR returns an empty string on failure after showing its own error dialog,
            // so in that case no save dialog appears.
            if (csr != null && !csr.isEmpty()) {

                // Starts the chooser in the user's Desktop folder and proposes the applicant's
                // full name as file name, e.g. SampleOfficer.csr.
                JFileChooser fc = new JFileChooser(System.getProperty("user.home")+System.getProperty("file.separator")+"Desktop");
                fc.setSelectedFile(new File(applicant.getFullname() + ".csr"));
                int r = fc.showSaveDialog(null);
                if (r == JFileChooser.APPROVE_OPTION) {
                    String filepath = fc.getSelectedFile().getAbsolutePath();
                    // Closing the buffered writer flushes its contents into the file writer; the
                    // PEM text is written with the platform default charset.
                    FileWriter fos = new FileWriter(filepath);
                    BufferedWriter bos = new BufferedWriter(fos);
                    bos.write(csr, 0, csr.length());
                    bos.close();
                    fos.close();

                } else {
                    // Any chooser result other than approval, including cancel, shows this message
                    // and writes nothing.
                    JOptionPane.showMessageDialog(null, "Invalid Path Selected " + "Certificate Not Download ");

                }
            }

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    
    /**
     * Builds the subject name from the applicant, creates a PKCS#10 request for the public key
     * signed with SHA256withRSA through the given provider, and returns it PEM-encoded. Any
     * exception is logged and shown in a dialog, and the method then returns an empty string
     * instead of throwing.
     */
    private synchronized String generateCSR(KeyPair rsaKeyPair, Provider provider) {

        try {
            // Missing applicant fields become empty strings, so the isEmpty checks below and the
            // values passed to buildName are never null.
            String phone = applicant.getPhonenumber() == null ? "" : applicant.getPhonenumber();

            String panno = applicant.getPanno() == null ? "" : applicant.getPanno();
            String aadhaar = applicant.getAadharno() == null ? "" : applicant.getAadharno();
            String email = applicant.getEmail() == null ? "" : applicant.getEmail();
            String rescode = applicant.getResCode() == null ? "" : applicant.getResCode();
            String kyctype = applicant.getKycType() == null ? "" : applicant.getKycType();
            // Lower-cased so the "dgft" comparison below ignores case; "Class 2" becomes "class 2"
            // and takes the non-dgft branch.
            String classtype = applicant.getCertificateclass() == null ? "" : applicant.getCertificateclass().toLowerCase();
            // For an organisation applicant the organisation PAN takes precedence, falling back to
            // the personal PAN, then to an empty string.
            if (applicant.getOrgname() != null && !applicant.getOrgname().isEmpty()) {
                panno = applicant.getOrgpanno() != null ? applicant.getOrgpanno() : applicant.getPanno() != null ? applicant.getPanno() : "";
            }
            // Phone and PAN are expected as Base64; each is decoded and replaced by the lowercase
            // hex SHA-256 of the decoded text, always 64 characters, so the subject carries a
            // digest rather than the value. Text that is not valid Base64 makes the decoder throw,
            // which lands in the catch and yields an empty result.
            if (!phone.isEmpty()) {
                phone = new String(Base64.getDecoder().decode(phone));
                phone = DigestUtils.sha256Hex(phone);
            }
            if (!panno.isEmpty()) {
                panno = new String(Base64.getDecoder().decode(panno));
                panno = DigestUtils.sha256Hex(panno);
            }
            // Aadhaar is only Base64-decoded, not hashed, before it goes into the name; a null
            // value stays empty and skips decoding.
            if (!aadhaar.isEmpty()) {
                aadhaar = new String(Base64.getDecoder().decode(aadhaar));
            }
            X500Name x500Name = null;
            // Three subject layouts: an organisation with class "dgft" passes "DGFTIEC-" plus the
            // IEC and branch codes as the third argument, other organisations pass the department
            // there, and individuals get "Personal" as organisation and an empty third argument.
            if (applicant.getOrgname() != null && !applicant.getOrgname().isEmpty()) {
                System.out.println(" Class Type  = " + classtype);
                if (classtype.equals("dgft")) {
                    String ou = "DGFTIEC-" + applicant.getOrgieccode() + "-" + applicant.getOrgbranchcode();
                    x500Name = Sing.buildName(applicant.getFullname(), applicant.getOrgname(), ou, applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");

                } else {
                    x500Name = Sing.buildName(applicant.getFullname(), applicant.getOrgname(), applicant.getOrgdepartment(), applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");
                }
            } else {
                x500Name = Sing.buildName(applicant.getFullname(), "Personal", "", applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");
            }

            // The request binds the subject name to the public key; the private key is used only
            // to sign it below.
            PKCS10CertificationRequestBuilder p10Builder
                    = new JcaPKCS10CertificationRequestBuilder(x500Name,
                            rsaKeyPair.getPublic());

            JcaContentSignerBuilder csBuilder
                    = new JcaContentSignerBuilder("SHA256withRSA");

            // Signs with the provider passed in, which is the Bouncy Castle instance getEncryption
            // registered.
            ContentSigner signer = csBuilder.setProvider(provider).build(rsaKeyPair.getPrivate());
            PKCS10CertificationRequest csr = p10Builder.build(signer);

            // The PEM text passes through a writer chain into memory; closing the PEM writer first
            // flushes it, so toByteArray below sees the complete block.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            OutputStreamWriter ows = new OutputStreamWriter(output);
            JcaPEMWriter jcaWriter = new JcaPEMWriter(ows);
            jcaWriter.writeObject(csr);
            jcaWriter.close();
            ows.close();
            output.close();
            StringBuilder sb = new StringBuilder();
            sb.append(new String(output.toByteArray()));
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, sb.toString());
            System.out.println(sb.toString());
            return sb.toString();

        } catch (Exception ex) {
            // On any failure the error goes to both logs and a dialog, and control falls through
            // to return an empty string.
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, null, ex);
            ProDigiStore.log.warning("Err " + ex);
            JOptionPane.showMessageDialog(null, "" + ex);
        }
        return "";
    }
    
    /**
     * Adds the certificate from a fixed file path to a PKCS#11 token as a certificate entry. The
     * provider is configured from inline text naming the library path in UtilityWindow, the key
     * store load logs in with a fixed PIN, and the provider logs out at the end. Every exception
     * is only printed, so a caller cannot tell whether the store succeeded.
     */
    public static void Import() {
        try {

            NewClass.class.getResource("/mycert/image/CryptoIDA_pkcs11.dll").getPath().substring(1);

            // Attribute defaults set CKA_TOKEN and CKA_TRUSTED to true for created objects, so the
            // certificate added below is kept on the token rather than only in the session; the
            // slot line selects slot id 0.
            String CONFIG_MTOKEN = "name=mToken\n"
                    + "library = " + UtilityWindow.pkcs11nativeLibraryMToken + "\n"
                    + "attributes = compatibility\n"
                    + "attributes(*, *, *) = {\n"
                    + "CKA_TOKEN = true\n"
                    + "CKA_TRUSTED=true\n"
                    + "}\n"
                    + "showInfo=true\n"
                    + "slot=0";

            FileInputStream fis = new FileInputStream("C:\\Users\\user\\Documents\\SubCA.cer");

            // The "--" prefix tells configure to read the rest as inline configuration text rather
            // than as a file name.
            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + CONFIG_MTOKEN);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryEpass, "C_GetFunctionList", null, true);

            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);

            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Loading with a null stream and a PIN logs into the token; setCertificateEntry and
            // aliases need a loaded key store.
            ks.load(null, "12345678".toCharArray());
            TrustManagerFactory trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManager.init(ks);

            X509Certificate certificate = (X509Certificate) factory.generateCertificate(fis);
            ks.setCertificateEntry("CCA India 2022", certificate);
            System.out.println("Saved Certificate Successfully...");
           
            // Ends the token login once the entry has been written.
            pkcs11Provider.logout();
        } catch (Exception ex) {
            System.out.println("exception " + ex);

        }

    }
    
   

   
     /**
      * Runs Import, prints a fixed serial number in hex, downloads a CA certificate with an HTTP
      * POST and prints its serial in hex. Only if the download returned content does it then open
      * a second token through another PKCS#11 library and print each alias.
      */
     public static void main(String[] args) {
        try {
           Import();
           BigInteger serno = new BigInteger("86886000573563433041539148019463012843");
           // toString(16) gives lowercase hex without leading zeros, the same format printed for
           // the downloaded certificate's serial below.
           String serialno = serno.toString(16);
           System.out.println("Serial No " + serialno);
            HttpClient client =   HttpClientBuilder.create().build();
                    HttpPost post = new HttpPost("https://www.sample.example/repository/CA.cer");
                    HttpResponse response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    entity.writeTo(baos);
                    // The whole response body is buffered first; an empty body skips both the
                    // certificate parsing and the token listing.
                    if (baos.toByteArray().length > 0) {
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(baos.toByteArray()));
                    System.out.println(certificate.getSerialNumber().toString(16));
           
            
           
            
            
            String pkcs11nativeLibrary = "C:\\Windows\\System32\\bit4xpki.dll";

            // Same inline format as in Import but without CKA_TRUSTED or a slot line.
            String pkcs11ConfigSettings = "name=SmartCard\n" + "library = " + pkcs11nativeLibrary + "\n" + "attributes = compatibility\n" + "attributes(*, *, *) = {\n" + "CKA_TOKEN = true\n" + "}\n" + "showInfo=true";

            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + pkcs11ConfigSettings);

            Security.addProvider(pkcs11Provider);

            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
            char[] pass = "12345678".toCharArray();
            ks.load(null, pass);

            Enumeration<String> enu = ks.aliases();
            while (enu.hasMoreElements()) {
                // Keeps the text before the first slash, e.g. alias "Signer/1" prints "Signer"; an
                // alias without a slash prints whole.
                System.out.println("Alias name " + enu.nextElement().split("/")[0]);
            }
        
    }
     }catch(Exception ex) {
      ex.printStackTrace();
     }
   }
}
