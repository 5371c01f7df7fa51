/*
 * Runs one certificate download for an applicant on a background thread: it generates a 2048-bit
 * RSA key pair, builds a PKCS#10 request from the applicant's details, posts it to the remote
 * service and stores what comes back. run() maps the token label on the main form to a PKCS#11
 * configuration, then picks one of three flows from certtype and the procedure name. The
 * hardware-token flow keeps the key on the token and writes the returned chain there. The two file
 * flows write a PKCS#12 file to a path the user chooses. A combo certificate type chains the
 * signing flows into the encryption flow. Shared state is small: pkcs11Config is set by run()
 * before the token flow reads it, and storeRoot() fills rootcertificate for the token flow's
 * fallback certificate. Every exit path hides and disposes the progress dialog.
 */
package mycert.service;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import mycert.Main;
import mycert.ProDigiStore;
import mycert.modal.Applicant;
import mycert.modal.Sing;
import mycert.utility.UtilityWindow;
import mycert.view.PasswordDialog;
import mycert.view.ProgressDialogLabel;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContextBuilder;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.json.JSONArray;
import org.json.JSONObject;

import sun.security.mscapi.SunMSCAPI;
import sun.security.pkcs11.SunPKCS11;

/**
 * A Thread runs only once, so each download attempt needs a new instance started with start(),
 * which calls run() below.
 */
public class DownloadService extends Thread {

    Main form;
    Applicant applicant;
    ProgressDialogLabel dialog;
    String procedure;
    String certtype;
    /**
     * Raw bytes of the root certificate as downloaded by getRootCertificate(), filled in by
     * storeRoot().
     */
    byte[] rootcerti;
    /**
     * Parsed form of rootcerti. It stays null until storeRoot() succeeds, and the token flow
     * passes it as the CA certificate when it builds its fallback certificate.
     */
    X509Certificate rootcertificate;
    /**
     * Inline PKCS#11 configuration text chosen in run() from the token label. It stays null for
     * any label run() does not map.
     */
    String pkcs11Config = null;

    /**
     * Only stores its arguments; no key, network or dialog work starts until the thread runs.
     */
    public DownloadService(Main form, Applicant applicant, ProgressDialogLabel dialog, String procedure, String certtype) {
        this.form = form;
        this.applicant = applicant;
        this.dialog = dialog;
        this.procedure = procedure;
        this.certtype = certtype;
    }

    /**
     * Software-key signing flow: the key pair is made with the Bouncy Castle provider in memory,
     * and the key and chain end up in a PKCS#12 file. The service reply holds a "pkcs10Certi"
     * string that is itself a JSON array of objects, each with a "cn" and a PEM "certificate". The
     * leaf at index 0 and the CA at index 3 are paired with the private key. If the applicant's
     * certificate type is combo, the encryption flow runs next, before the progress dialog closes.
     */
    private synchronized void getSigning() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        dialog.jLabel2.setText("Generate Key Pair Please Wait ...");
        BouncyCastleProvider provider = new BouncyCastleProvider();
        // addProvider does nothing and returns -1 when a provider with the same name is already
        // installed, so repeated downloads in one session do not stack providers; the "BC" lookup
        // on the next line needs it registered.
        Security.addProvider(provider);
        KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
        rsaKeyPairGenerator.initialize(2048);
        KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
        // generateCSR returns an empty string after it has already shown an error and closed the
        // dialog, so an empty result just ends this flow quietly.
        String csr = generateCSR(rsaKeyPair, provider);
        if (csr != null && !csr.isEmpty()) {
            dialog.jLabel2.setText("Signing Token Downloading...");
            dialog.jLabel2.setText("Download Signing");
            String certi = getcertificate(csr);
            // getcertificate returns null both on failures it has already reported and on
            // "expired" replies, so this flow shows one more message and closes the dialog itself.
            if (certi == null) {
                JOptionPane.showMessageDialog(form, "Download Signing Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
            JSONObject res = new JSONObject(certi);
            // The certificate array arrives as JSON text inside a string field, so it is parsed a
            // second time here.
            JSONArray certArr = new JSONArray(res.getString("pkcs10Certi"));
            List<X509Certificate> certificates = new ArrayList<>();
            String aliasName = applicant.getFullname();
            KeyStore ks = KeyStore.getInstance("PKCS12");

            for (int i = 0; i < certArr.length(); i++) {
                JSONObject certObj = (JSONObject) certArr.get(i);
                String cn = certObj.get("cn").toString();
                String certificatePem = certObj.get("certificate").toString();
                // Only the PEM header and footer are stripped. The basic Base64 decoder throws
                // IllegalArgumentException on any character outside its alphabet, so the body must
                // come without line breaks, and a decode or parse failure propagates up to run().
                byte[] bytecert = Base64.getDecoder().decode(certificatePem.replaceAll("-----BEGIN CERTIFICATE-----", "").replaceAll("-----END CERTIFICATE-----", ""));
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytecert));
                certificates.add(certificate);
            }
            int downloadsuccesssign = 0;
            // An empty certificate array skips storage and the save prompt entirely.
            if (certificates.size() > 0) {
                int size = certificates.size();
                X509Certificate certificateChain[] = null;
                certificateChain = new X509Certificate[size];
                for (int i = 0; i < size; i++) {
                    certificateChain[i] = certificates.get(i);
                }
                // Index 3 is taken as the issuing CA, so the reply must hold at least four
                // certificates; fewer makes this line throw ArrayIndexOutOfBoundsException, which
                // run() reports as a failed download.
                KeyStore.TrustedCertificateEntry ca2 = new KeyStore.TrustedCertificateEntry(certificateChain[3]);
                PasswordDialog pd1 = new PasswordDialog(form, true);
                pd1.jLabel2.setText("Set PFX Password : ");
                pd1.setLocationRelativeTo(form);
                pd1.setVisible(true);
                // PasswordDialog is modal, so setVisible(true) blocks until the user closes it,
                // and only then is the typed password read.
                char[] password = pd1.password.toCharArray();

                // Loading from a null stream creates an empty PKCS#12 keystore in memory; nothing
                // touches the disk until store() below.
                ks.load(null, password);
                // The CA is also kept as a separate trusted entry under a fixed alias, apart from
                // the copy inside the key entry's chain.
                ks.setCertificateEntry("Example Sub CA DSC 2022", certificateChain[3]);

                String signeruser = certificateChain[0].getSubjectDN().getName();
                String Ca = certificateChain[3].getSubjectDN().getName();
                // The chain stored with the key has exactly two elements, leaf then CA. Any
                // certificates at indexes 1 and 2 go into neither this chain nor the trusted
                // entry.
                X509Certificate certificateChain1[] = new X509Certificate[2];
                certificateChain1[0] = certificateChain[0];
                certificateChain1[1] = certificateChain[3];
                // The key entry's alias is the applicant's full name, and the same password
                // protects both the key entry and the file written below.
                ks.setKeyEntry(applicant.getFullname(), rsaKeyPair.getPrivate(), password, certificateChain1);

                JFileChooser fc = new JFileChooser(System.getProperty("user.home") + System.getProperty("file.separator") + "Desktop");
                fc.setSelectedFile(new File(applicant.getFullname() + ".pfx"));
                // If the user gives up saving, the in-memory keystore is dropped, so the generated
                // private key is never written anywhere, and the signing button is still disabled.
                if (showSaveDialog(fc) == JFileChooser.APPROVE_OPTION) {
                    // try-with-resources closes the file even if store() throws; the exception
                    // still propagates to run().
                    try (FileOutputStream fos = new FileOutputStream(fc.getSelectedFile())) {
                        ks.store(fos, password);
                    }
                    dialog.jLabel2.setText("Saving Certificate Details...");
                    JOptionPane.showMessageDialog(form, "Signing Certificate Download Successfully...");
                    form.jButtonDownloadSigning.setEnabled(false);
                    // Chaining is decided by the applicant record's certificate type, not by the
                    // certtype this thread was given, and getEncryption runs its own password and
                    // save dialogs first.
                    if (applicant.getCertificatetype().equalsIgnoreCase("combo")) {
                        getEncryption();
                        dialog.jLabel2.setText("Download Encryption Certificate");
                    }
                    dialog.setVisible(false);
                    dialog.dispose();

                } else {
                    JOptionPane.showMessageDialog(form, "Invalid Path Selected Certificate Not Download ");
                    form.jButtonDownloadSigning.setEnabled(false);
                    dialog.setVisible(false);
                    dialog.dispose();
                }

            }
        }
    }

    // the certificate is issued only once: a cancelled save dialog is asked again unless the user gives it up
    private int showSaveDialog(JFileChooser fc) {
        int choice = fc.showSaveDialog(form);
        // Each non-approve result (cancel or error) brings up a Yes/No warning. Yes reopens the
        // chooser and No ends the loop, so the caller gets APPROVE_OPTION only if a path was
        // actually picked.
        while (choice != JFileChooser.APPROVE_OPTION && JOptionPane.showConfirmDialog(form, "Certificate is issued but not saved, it can not be downloaded again.\nSelect Path to save it?", "Warning Message", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            choice = fc.showSaveDialog(form);
        }
        return choice;
    }

    /**
     * Hardware-token signing flow. It checks the detected token against its serial prefix, logs in
     * through SunPKCS11 with the user's PIN, refuses known factory PINs, and installs the root
     * certificate first. It then has the token generate the key pair, requests the certificate and
     * writes the returned chain back to the token under a key entry. If the request fails, the
     * token key is kept under a temporary self-issued certificate, so the key pair is not lost
     * before the exception goes up to run().
     */
    private synchronized void getSigning1() throws Exception {
        try {
            dialog.jLabel2.setText("Generating Key Pair");
            // The name from checkToken is upper-cased on the next line, but every comparison below
            // is case-insensitive, so case never changes which branch is taken.
            String tokenName = form.checkToken(form.jLabelWelcomeToken.getText());
            if (tokenName == null || tokenName.isEmpty()) {
                throw new Exception("Invalid Operation Invalid Token Name.");
            }
            tokenName = tokenName.toUpperCase();
            // These system properties fill Main.token so that getcertificate can send them as
            // OSDetail; any failure is swallowed, so missing details never stop the download.
            try {
                Main.token.setOsname(System.getProperty("os.name"));
                Main.token.setOsversion(System.getProperty("os.version"));
                Main.token.setOsarch(System.getProperty("os.arch"));
                Main.token.setOsuser(System.getProperty("user.name"));
                Main.token.setRuntimeversion(System.getProperty("java.runtime.version"));
            } catch (Exception e) {
            }

            // Each recognised token name requires the token serial to begin with a fixed
            // two-letter prefix, compared case-insensitively; for example, a serial beginning "hs"
            // passes the first check. substring(0, 2) throws for a serial shorter than two
            // characters, and that exception reaches run(). Names not listed here skip the check.
            if (tokenName.equalsIgnoreCase("HYPERSECU") && !Main.token.getSerialno().substring(0, 2).equalsIgnoreCase("HS")) {
                JOptionPane.showMessageDialog(form, "Token Serial No. should be start from HS for HYPERSECU", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            } else if (tokenName.equalsIgnoreCase("PROXKEY") && !Main.token.getSerialno().substring(0, 2).equalsIgnoreCase("WD")) {
                JOptionPane.showMessageDialog(form, "Token Serial No. should be start from WD for ProxKey", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            } else if (tokenName.equalsIgnoreCase("mToken") && !Main.token.getSerialno().substring(0, 2).equalsIgnoreCase("CL")) {
                JOptionPane.showMessageDialog(form, "Token Serial No. should be start from CL for mToken", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            } else if (tokenName.equalsIgnoreCase("Precision Biometric") && !Main.token.getSerialno().substring(0, 2).equalsIgnoreCase("PR")) {
                JOptionPane.showMessageDialog(form, "Token Serial No. should be start from PR for Precision Biometric", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }

            // A leading "--" tells SunPKCS11.configure to read the argument as inline
            // configuration text rather than a file path. The configured provider must also be
            // registered so that later lookups by provider object work.
            SunPKCS11 pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + pkcs11Config);
            Security.addProvider(pkcs11Provider);
            KeyStore ks = KeyStore.getInstance("PKCS11", pkcs11Provider);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");

            PasswordDialog pd = new PasswordDialog(form, true);
            pd.setLocationRelativeTo(form);
            pd.setVisible(true);
            // The PIN is read even when empty; the emptiness check happens inside the try below,
            // so an empty PIN reports the same way as a wrong one.
            char[] pkcs11Password = pd.password.toCharArray();

            try {
                if (pd.password.isEmpty()) {
                    throw new Exception("Token PIN not entered");
                }
                // Loading a PKCS11 keystore logs in to the token with the PIN, so a wrong PIN
                // fails here and falls to the catch below.
                ks.load(null, pkcs11Password);
                // These checks compare the welcome label, not the upper-cased tokenName, against
                // each token's factory-default PIN. On a match the session is logged out first,
                // and then the thrown exception ends the flow through the catch.
                if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("WD ProxKey") && pd.password.equalsIgnoreCase("123456")) {
                    JOptionPane.showMessageDialog(form, "Please change token's default password\nDefault Password not allowed for generate keypairs", "Error Message", JOptionPane.ERROR_MESSAGE);
                    pkcs11Provider.logout();
                    throw new Exception("Reset Default Password");
                } else if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("HYPERSECU") && pd.password.equalsIgnoreCase("12345678")) {
                    JOptionPane.showMessageDialog(form, "Please change token's default password\nDefault Password not allowed for generate keypairs", "Error Message", JOptionPane.ERROR_MESSAGE);
                    pkcs11Provider.logout();
                    throw new Exception("Reset Default Password");
                } else if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("mToken") && pd.password.equalsIgnoreCase("12345678")) {
                    JOptionPane.showMessageDialog(form, "Please change token's default password\nDefault Password not allowed for generate keypairs", "Error Message", JOptionPane.ERROR_MESSAGE);
                    pkcs11Provider.logout();
                    throw new Exception("Reset Default Password");
                } else if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("Precision Biometric") && pd.password.equalsIgnoreCase("123456")) {
                    JOptionPane.showMessageDialog(form, "Please change token's default password\nDefault Password not allowed for generate keypairs", "Error Message", JOptionPane.ERROR_MESSAGE);
                    pkcs11Provider.logout();
                    throw new Exception("Reset Default Password");
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(form, "Invalid  Password", "Error Message", JOptionPane.ERROR_MESSAGE);
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }

            // This must run before key generation, because the failure path below passes
            // rootcertificate to generateCertificate. storeRoot only logs its own errors, so the
            // flow continues even if the root could not be loaded.
            storeRoot();
            // Because this generator comes from the PKCS#11 provider, the private key is created
            // on the token, and the returned PrivateKey is a handle to it.
            KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", pkcs11Provider);
            rsaKeyPairGenerator.initialize(2048, new SecureRandom());
            KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
            // The request is signed with the token key through the same provider, so the PIN
            // session opened by ks.load must still be live.
            String csr = generateCSR(rsaKeyPair, pkcs11Provider);
            if (!csr.isEmpty()) {
                dialog.jLabel2.setText("Download Signing");
                String certi = getcertificate(csr);
                // On this path the generated key would otherwise exist on the token with no
                // certificate. It is stored under a one-day self-issued certificate and then an
                // exception is thrown, so run() still shows a failure message.
                if (certi == null) {
                    JOptionPane.showMessageDialog(form, "Download Failed Error.", "Error Message", JOptionPane.ERROR_MESSAGE);
                    dialog.setVisible(false);
                    dialog.dispose();
                    // keep the generated key pair on the token under a temporary self-issued certificate
                    X509Certificate certificate = generateCertificate(rsaKeyPair.getPublic(), rsaKeyPair.getPrivate(), pkcs11Provider, csr, rootcertificate);
                    X509Certificate certificateChain[] = {certificate};
                    // generateCertificate always uses serial number 1, so this alias is always "1"
                    // in hex; a second failed attempt writes to the same alias.
                    ks.setKeyEntry(certificate.getSerialNumber().toString(16), rsaKeyPair.getPrivate(), pkcs11Password, certificateChain);
                    // A PKCS11 keystore writes entries to the token when they are set, and
                    // store(null) finishes that write without any output stream.
                    ks.store(null);
                    throw new Exception("certificate Download Failed: Protect Generated Key pair.");
                }
                JSONObject res = new JSONObject(certi);
                JSONArray certArr = new JSONArray(res.getString("pkcs10Certi"));
                List<X509Certificate> certificates = new ArrayList<>();
                String aliasName = applicant.getFullname();
                // For each returned certificate, the token's existing aliases are scanned for one
                // containing its lower-cased CN. If one matches, the certificate is kept only when
                // its CN equals the applicant's full name, and the alias becomes name_serialhex.
                // For example, CN "issuing ca" matching an alias "issuing ca root" is skipped,
                // because that CA is already on the token. A certificate whose CN matches no alias
                // is always added, in reply order.
                for (int i = 0; i < certArr.length(); i++) {
                    JSONObject certObj = (JSONObject) certArr.get(i);
                    String cn = certObj.get("cn").toString();
                    String certificatePem = certObj.get("certificate").toString();
                    byte[] bytecert = Base64.getDecoder().decode(certificatePem.replaceAll("-----BEGIN CERTIFICATE-----", "").replaceAll("-----END CERTIFICATE-----", ""));
                    X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytecert));

                    // Aliases are read fresh for every certificate, so they still include the CA
                    // entries and the fallback "1" entry from earlier attempts.
                    Enumeration<String> aliases = ks.aliases();
                    boolean flag = false;
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement().trim().toLowerCase();
                        cn = cn.trim().toLowerCase();
                        if (alias.contains(cn)) {
                            if (cn.equalsIgnoreCase(applicant.getFullname().trim())) {
                                certificates.add(certificate);
                                aliasName = applicant.getFullname() + "_" + certificate.getSerialNumber().toString(16);
                            }
                            flag = true;
                            break;
                        }
                    }
                    // flag stays false only when no alias contains the CN; a matched certificate
                    // for someone other than the applicant is dropped.
                    if (flag == false) {
                        certificates.add(certificate);
                    }
                }
                int downloadsuccesssign = 0;
                if (certificates.size() > 0) {
                    int size = certificates.size();
                    X509Certificate certificateChain[] = null;
                    // For three specific token labels, only the first collected certificate is
                    // written with the key, so the chain has length one. All other tokens get the
                    // whole collected list, in reply order.
                    if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("WATCHDATA") || form.jLabelWelcomeToken.getText().equalsIgnoreCase("WD ProxKey") || form.jLabelWelcomeToken.getText().equalsIgnoreCase("BIT4ID")) {
                        size = 1;
                        certificateChain = new X509Certificate[size];
                        certificateChain[0] = certificates.get(0);
                    } else {
                        certificateChain = new X509Certificate[size];
                        for (int i = 0; i < size; i++) {
                            certificateChain[i] = certificates.get(i);
                        }
                    }
                    // The alias is the applicant's full name, or name_serialhex when the leaf
                    // matched an existing alias. Setting the entry with an existing alias replaces
                    // that entry.
                    ks.setKeyEntry(aliasName, rsaKeyPair.getPrivate(), pkcs11Password, certificateChain);
                    ks.store(null);
                    JOptionPane.showMessageDialog(form, "Signing Certificate Download Successfully...");
                    form.jButtonDownloadSigning.setEnabled(false);
                    if (applicant.getCertificatetype().equalsIgnoreCase("combo")) {
                        getEncryption();
                        dialog.jLabel2.setText("Download Encryption Certificate");
                    }
                    dialog.setVisible(false);
                    dialog.dispose();
                }
                // The session is closed after the save, and also when nothing was collected. An
                // empty request skips the whole block, including this logout.
                pkcs11Provider.logout();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Encryption flow. The local key pair only signs the request; the service returns a complete
     * PKCS#12 file protected by the password the user types here, and those bytes are written to
     * disk exactly as received. The keystore ks created here is never filled or stored, so the
     * file on disk is the server's container, not a local one.
     */
    private synchronized void getEncryption() throws Exception {
        try {
            dialog.jLabel2.setText("Download Encryption");
            BouncyCastleProvider provider = new BouncyCastleProvider();
            Security.addProvider(provider);
            KeyPairGenerator rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            rsaKeyPairGenerator.initialize(2048);
            KeyPair rsaKeyPair = rsaKeyPairGenerator.generateKeyPair();
            String csr = "";
            // The document-signer class gets a request built by generateCSRSigner, with a
            // different subject and no extension request; every other class uses generateCSR.
            if (applicant.getCertificateclass().equalsIgnoreCase("DocsSigner")) {
                csr = generateCSRSigner(rsaKeyPair, provider);
            } else {
                csr = generateCSR(rsaKeyPair, provider);
            }
            if (csr != null && !csr.isEmpty()) {
                JFileChooser fc = new JFileChooser(System.getProperty("user.home") + System.getProperty("file.separator") + "Desktop");
                fc.setSelectedFile(new File(applicant.getFullname() + ".pfx"));
                KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
                PasswordDialog pd1 = new PasswordDialog(form, true);
                pd1.jLabel2.setText("Set PFX Password : ");
                pd1.setLocationRelativeTo(form);
                pd1.setVisible(true);
                // The same text is sent as PassCode in getcertificatepfx, so it must be read
                // before the request is made.
                char[] password = pd1.password.toCharArray();
                ks.load(null, password);
                dialog.jLabel2.setText("Encryption Token Downloading...");
                byte[] certi = getcertificatepfx(csr, pd1.password);
                if (certi != null) {

                    System.out.println("cert " + certi.length);
                    // Both the save and the give-up paths disable both download buttons, so after
                    // a give-up the returned bytes are discarded and the download is not offered
                    // again from this form.
                    if (showSaveDialog(fc) == JFileChooser.APPROVE_OPTION) {
                        String filepath = fc.getSelectedFile().getAbsolutePath();
                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filepath))) {
                            bos.write(certi, 0, certi.length);
                        }
                        JOptionPane.showMessageDialog(form, "Encryption Certificate Download Successfully...");
                        form.jButtonDownloadEncryption.setEnabled(false);
                        form.jButtonDownloadSigning.setEnabled(false);
                        dialog.setVisible(false);
                        dialog.dispose();

                    } else {
                        JOptionPane.showMessageDialog(form, "Invalid Path Selected Certificate Not Download ");
                        form.jButtonDownloadEncryption.setEnabled(false);
                        form.jButtonDownloadSigning.setEnabled(false);
                        dialog.setVisible(false);
                        dialog.dispose();
                    }

                } else {
                    JOptionPane.showMessageDialog(form, "Download Encryption Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Entry point on the new thread. pkcs11Config must be chosen before dispatch, because only the
     * token flow reads it. Any exception from a flow ends here: it is logged, one message is shown
     * and the progress dialog is closed.
     */
    @Override
    public void run() {
        try {
            // Both label spellings map to the same configuration; a label that matches none of
            // these four checks leaves pkcs11Config null.
            if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("PROXKEY") || form.jLabelWelcomeToken.getText().equalsIgnoreCase("WD ProxKey")) {
                pkcs11Config = UtilityWindow.CONFIG_PROXKEY;
            }
            if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("HYPERSECU")) {
                pkcs11Config = UtilityWindow.CONFIG_EPASS;
            }
            if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("mToken")) {
                pkcs11Config = UtilityWindow.CONFIG_MTOKEN;
            }
            if (form.jLabelWelcomeToken.getText().equalsIgnoreCase("Precision Biometric")) {
                pkcs11Config = UtilityWindow.CONFIG_InnaIT;
            }

            // signing and combo go to the token flow unless the procedure name contains the
            // organisational document-signer text, which selects the file flow. encryption goes
            // straight to the file flow for encryption. Any other certtype does nothing, and the
            // dialog is left as it is.
            if ((certtype.equalsIgnoreCase("signing") || certtype.equalsIgnoreCase("combo"))
                    && !applicant.getProcedureName().contains("Organizational Document Signer")) {
                getSigning1();
            } else if ((certtype.equalsIgnoreCase("signing") || certtype.equalsIgnoreCase("combo"))
                    && applicant.getProcedureName().contains("Organizational Document Signer")) {
                getSigning();
            } else if (certtype.equalsIgnoreCase("encryption")) {
                getEncryption();
            }
        } catch (Exception ex) {
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            System.out.println("" + ex);
            ProDigiStore.log.warning("Err " + ex);
            // CKR_DEVICE_MEMORY is the PKCS#11 return code for a token that is out of memory; it
            // is matched in the exception text to give a specific message.
            if (ex.toString().contains("CKR_DEVICE_MEMORY")) {
                JOptionPane.showMessageDialog(form, "Your Token Memory is Full", "Error Message", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            }
            dialog.setVisible(false);
            dialog.dispose();
            try {
                Thread.currentThread().stop();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Downloads the root certificate and adds it to the current user's Windows root store, unless
     * an alias there already equals its CN, ignoring case. Any failure, including a null download,
     * is only logged, so the token flow continues, and rootcertificate may still be null.
     */
    private synchronized void storeRoot() {
        try {
            SunMSCAPI providerMSCAPI = new SunMSCAPI();
            Security.addProvider(providerMSCAPI);
            KeyStore winkeyStore = KeyStore.getInstance("Windows-Root", providerMSCAPI);
            winkeyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // getRootCertificate returns null on failure, and the ByteArrayInputStream constructor
            // then throws, which lands in this method's catch.
            rootcerti = getRootCertificate();

            rootcertificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(rootcerti));
            // The store is searched by alias, so the CN doubles as the alias when the certificate
            // is added below.
            String cn = getCNfromCer(rootcertificate);
            Enumeration<String> aliases = winkeyStore.aliases();
            boolean found = false;
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement().trim();
                if (alias.equalsIgnoreCase(cn)) {
                    found = true;
                    break;
                }
            }
            if (found == false) {
                winkeyStore.setCertificateEntry(cn, rootcertificate);
            }
            Logger.getLogger(DownloadService.class.getName()).log(Level.INFO, "pushing of ca ceritifcates to windows store done.");
            ProDigiStore.log.info("pushing of ca ceritifcates to windows store done.");
        } catch (Exception e) {
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, "exception while pusing ca ceritifcates to windows store...");
            e.printStackTrace();
        }
    }

    /**
     * Splits the RFC 2253 subject on commas and takes the first piece containing "CN=", with that
     * text removed. For example, "CN=Root CA,O=Org,C=IN" gives "Root CA". With no CN piece it
     * returns "".
     */
    private String getCNfromCer(X509Certificate certificate) throws Exception {
        String cn = "";
        String sub = certificate.getSubjectX500Principal().getName();
        String[] splitedValues = sub.split(",");
        for (int i = 0; i < splitedValues.length; i++) {
            if (splitedValues[i].contains("CN=")) {
                cn = splitedValues[i].replaceAll("CN=", "");
                break;
            }
        }
        return cn;
    }

    /**
     * Prints the certificate's signature and encoded public key, shows the first two key-usage
     * flags with the key-entry status, and verifies the certificate with its own public key. It
     * returns true only when every step succeeds, so a certificate with no key-usage extension, a
     * missing alias or a certificate not signed by its own key gives false.
     */
    private boolean checkKeyExchange(KeyStore ks, PublicKey pb, String aliasname, char[] pkcs11password) {
        try {
            boolean keyEntry = ks.isKeyEntry(aliasname);
            java.security.cert.Certificate cert = ks.getCertificate(aliasname);
            java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) cert;
            byte[] sig = certificate.getSignature();
            System.out.println((new BigInteger(sig)).toString(16));
            PublicKey pk = certificate.getPublicKey();
            byte pkenc[] = pk.getEncoded();
            for (int i = 0; i < pkenc.length; i++) {
                System.out.print(pkenc[i] + ",");
            }
            boolean arr[] = certificate.getKeyUsage();
            JOptionPane.showMessageDialog(null, arr[0] + " " + arr[1] + "  " + keyEntry);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(certificate.getEncoded());
            System.out.println(keySpec.getFormat());
            certificate.verify(certificate.getPublicKey());
            return true;
        } catch (Exception ex) {
            System.out.println(ex.toString());
            ProDigiStore.log.warning("Err " + ex);
            return false;
        }
    }

    /**
     * Builds the subject from the applicant record, adds the e-mail address as a critical
     * subject-alternative-name extension request, signs with SHA256withRSA through the given
     * provider and returns the PEM text. On any exception it shows the error, closes the progress
     * dialog and returns "", which callers treat as a stop.
     */
    private synchronized String generateCSR(KeyPair rsaKeyPair, Provider provider) {
        try {
            // Each null field becomes "" so that the emptiness checks below can decide whether to
            // decode or hash.
            String phone = (applicant.getPhonenumber() == null) ? "" : applicant.getPhonenumber();
            String panno = (applicant.getPanno() == null) ? "" : applicant.getPanno();
            String aadhaar = (applicant.getAadharno() == null) ? "" : applicant.getAadharno();
            String email = (applicant.getEmail() == null) ? "" : applicant.getEmail();
            String rescode = (applicant.getResCode() == null) ? "" : applicant.getResCode();
            String kyctype = (applicant.getKycType() == null) ? "" : applicant.getKycType();
            String classtype = (applicant.getCertificateclass() == null) ? "" : applicant.getCertificateclass().toLowerCase();
            if (applicant.getOrgname() != null && !applicant.getOrgname().isEmpty()) {
                // Any non-empty organisation name prefers the organisation PAN and falls back to
                // the personal PAN, then to "". This test does not exclude the "null" and
                // "personal" names that the subject choice below does.
                panno = (applicant.getOrgpanno() != null) ? applicant.getOrgpanno() : (applicant.getPanno() != null) ? applicant.getPanno() : "";
            }
            if (!phone.isEmpty()) {
                // Phone and PAN are stored Base64-encoded, so they are decoded first and then
                // replaced by their SHA-256 hex digest, which is always 64 characters. Aadhaar is
                // only decoded, not hashed.
                phone = new String(Base64.getDecoder().decode(phone));
                phone = DigestUtils.sha256Hex(phone);
            }
            if (!panno.isEmpty()) {
                panno = new String(Base64.getDecoder().decode(panno));
                panno = DigestUtils.sha256Hex(panno);
            }
            if (!aadhaar.isEmpty()) {
                aadhaar = new String(Base64.getDecoder().decode(aadhaar));
            }

            X500Name x500Name = null;
            // An organisation name that is the text "null" or "personal", in any case, counts as
            // no organisation and falls to the personal subject.
            if (applicant.getOrgname() != null && !applicant.getOrgname().equals("null") && !applicant.getOrgname().isEmpty() && !applicant.getOrgname().equalsIgnoreCase("personal")) {
                System.out.println(" Class Type  = " + classtype);
                if (classtype.equals("dgft")) {
                    // The organisational unit joins the IEC and branch codes with hyphens; for
                    // example, codes "0123" and "01" give "DGFTIEC-0123-01".
                    String ou = "DGFTIEC-" + applicant.getOrgieccode() + "-" + applicant.getOrgbranchcode();
                    x500Name = Sing.buildName(applicant.getFullname(), applicant.getOrgname(), ou, applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");
                } else {
                    x500Name = Sing.buildName(applicant.getFullname(), applicant.getOrgname(), applicant.getOrgdepartment(), applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");
                }
            } else {
                x500Name = Sing.buildName(applicant.getFullname(), "Personal", "", applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), "");
            }
            PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(x500Name, rsaKeyPair.getPublic());
            // The raw getEmail() value is used here, not the null-normalised email, so the address
            // must be present on the record.
            ASN1Encodable subjectAlternateName[] = new ASN1Encodable[]{new GeneralName(GeneralName.rfc822Name, applicant.getEmail())};
            DERSequence subjectAlternatenamesExtension = new DERSequence(subjectAlternateName);
            ExtensionsGenerator extGen = new ExtensionsGenerator();
            extGen.addExtension(Extension.subjectAlternativeName, true, subjectAlternatenamesExtension);
            // Requested extensions travel inside the PKCS#9 extensionRequest attribute; whether
            // the issued certificate carries them depends on the issuer.
            p10Builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extGen.generate());
            JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder("SHA256withRSA");
            ContentSigner signer = csBuilder.setProvider(provider).build(rsaKeyPair.getPrivate());
            PKCS10CertificationRequest csr = p10Builder.build(signer);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            OutputStreamWriter ows = new OutputStreamWriter(output);
            JcaPEMWriter jcaWriter = new JcaPEMWriter(ows);
            jcaWriter.writeObject(csr);
            // Closing the PEM writer flushes the encoded text into output; reading the byte array
            // before this could return nothing.
            jcaWriter.close();
            ows.close();
            output.close();
            StringBuilder sb = new StringBuilder();
            sb.append(new String(output.toByteArray()));
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, sb.toString());
            System.out.println(sb.toString());
            return sb.toString();
        } catch (Exception ex) {
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, null, ex);
            ProDigiStore.log.warning("Err " + ex);
            JOptionPane.showMessageDialog(form, "" + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
        }
        return "";
    }

    /**
     * Builds the request for the document-signer class. Unlike generateCSR, phone and PAN are
     * hashed as stored, without Base64 decoding; Aadhaar is passed unchanged; the common name is
     * "DS " plus the upper-cased organisation name; the office address is passed as the last
     * argument; and no extension request is added. Failures return "" after the same error
     * handling.
     */
    private synchronized String generateCSRSigner(KeyPair rsaKeyPair, Provider provider) {
        try {
            String phone = (applicant.getPhonenumber() == null) ? "" : applicant.getPhonenumber();
            String panno = (applicant.getPanno() == null) ? "" : applicant.getPanno();
            String aadhaar = (applicant.getAadharno() == null) ? "" : applicant.getAadharno();
            String email = (applicant.getEmail() == null) ? "" : applicant.getEmail();
            String rescode = (applicant.getResCode() == null) ? "" : applicant.getResCode();
            String kyctype = (applicant.getKycType() == null) ? "" : applicant.getKycType();
            System.out.println(email + " Res Code " + rescode + " kycType " + kyctype);
            if (!phone.isEmpty()) {
                phone = DigestUtils.sha256Hex(phone);
            }
            if (!panno.isEmpty()) {
                panno = DigestUtils.sha256Hex(panno);
            }
            X500Name x500Name = null;
            if (applicant.getOrgname() != null && !applicant.getOrgname().isEmpty()) {
                x500Name = Sing.buildName("DS " + applicant.getOrgname().toUpperCase(), applicant.getOrgname(), applicant.getOrgdepartment(), applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), applicant.getOrgofficeaddress());
            } else {
                // Without an organisation name the subject uses "Personal" and "NA", but the
                // common name is still built from getOrgname().
                x500Name = Sing.buildName("DS " + applicant.getOrgname().toUpperCase(), "Personal", "NA", applicant.getCity(), applicant.getState(), applicant.getCountrycode(), panno, aadhaar, phone, applicant.getPincode(), email, rescode, kyctype, applicant.getAddress(), applicant.getOrgofficeaddress());
            }
            PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(x500Name, rsaKeyPair.getPublic());
            JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder("SHA256withRSA");
            ContentSigner signer = csBuilder.setProvider(provider).build(rsaKeyPair.getPrivate());
            PKCS10CertificationRequest csr = p10Builder.build(signer);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            OutputStreamWriter ows = new OutputStreamWriter(output);
            JcaPEMWriter jcaWriter = new JcaPEMWriter(ows);
            jcaWriter.writeObject(csr);
            // Closing the PEM writer also closes the underlying writer, which flushes the text
            // into output before it is read.
            jcaWriter.close();
            StringBuilder sb = new StringBuilder();
            sb.append(new String(output.toByteArray()));
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, "CSR for Doc Signer : " + sb.toString());
            ProDigiStore.log.info("CSR for Doc Signer : " + sb.toString());
            return sb.toString();
        } catch (Exception ex) {
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, null, ex);
            ProDigiStore.log.warning("Error in CSR " + ex);
            JOptionPane.showMessageDialog(form, "" + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
        }
        return "";
    }

    /**
     * POSTs an empty request to the repository URL and returns the whole response body as the root
     * certificate's bytes. An empty body gives null, and any exception shows the failure dialog,
     * closes the progress dialog and gives null.
     */
    private synchronized byte[] getRootCertificate() {

        try {
            SSLContextBuilder builder = new SSLContextBuilder();
            // The host name in the server certificate is checked with HttpClient's default
            // verifier.
            SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            HttpClient client = HttpClientBuilder.create().setSSLSocketFactory(sslSF).build();
            HttpPost post = new HttpPost("https://repository.example/repository/");
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            entity.writeTo(baos);

            if (baos.toByteArray().length > 0) {
                SunMSCAPI providerMSCAPI = new SunMSCAPI();
                Security.addProvider(providerMSCAPI);
                KeyStore winKeyStore = KeyStore.getInstance("Windows-Root", providerMSCAPI);
                winKeyStore.load(null, null);
            } else {
                return null;
            }
            return baos.toByteArray();
        } catch (Exception ex) {
            Logger.getLogger(DownloadService.class.getName()).log(Level.SEVERE, "Error in Download root cert : " + ex);
            ProDigiStore.log.warning("Error in Download root cert : " + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed", "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();

        }
        return null;
    }

    /**
     * Sends the request with the application number, passcode, local address, token and OS details
     * and the JWT as a form POST, and returns the reply's "data" field as a string. A status other
     * than "1" throws and is reported here, so the caller gets null. A reply whose lower-cased
     * text contains "expired" or "not-valid" also gives null after showing the reply.
     */
    private synchronized String getcertificate(String csrdata) {
        try {
            SSLContextBuilder builder = new SSLContextBuilder();
            SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            HttpClient client = HttpClientBuilder.create().setSSLSocketFactory(sslSF).build();
            // getLocalHost resolves this machine's own name, so the address sent is whatever that
            // name resolves to, which may be a loopback address.
            String ipaddr = Inet4Address.getLocalHost().getHostAddress();
            String osdetails = "OS Name=" + Main.token.getOsname() + ",OS Version= " + Main.token.getOsversion() + ",OS Arch= " + Main.token.getOsarch() + ",User= " + Main.token.getOsuser() + ", Runtime= " + Main.token.getRuntimeversion();
            String cspdetails = "Token Name=" + Main.token.getTokenlabel() + ", Token Model= " + Main.token.getModel() + ", Token Manufacturer= " + Main.token.getManufactureid() + ", Token SerialNo" + Main.token.getSerialno() + ", Hardware Version= " + Main.token.getHardwareversion() + ", Firmware Version= " + Main.token.getFirmwareversion();
            HttpPost post = new HttpPost("https://api.example/Application/SaveCsrRequest");
            List<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("ApplicationNumber", (applicant.getApplicationno())));
            urlParameters.add(new BasicNameValuePair("CSR", csrdata));
            urlParameters.add(new BasicNameValuePair("Status", "Generated"));
            urlParameters.add(new BasicNameValuePair("PassCode", (applicant.getPasscode())));
            urlParameters.add(new BasicNameValuePair("IpAddress", (ipaddr)));
            // clean turns a null field into "" and removes NUL characters, so token fields read
            // from the device are sent as plain text.
            urlParameters.add(new BasicNameValuePair("TokenDetail", clean(cspdetails)));
            urlParameters.add(new BasicNameValuePair("OSDetail", clean(osdetails)));
            urlParameters.add(new BasicNameValuePair("JWTToken", clean(applicant.getToken())));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            HttpResponse response = client.execute(post);
            // Lines are joined without separators, which keeps the JSON valid because line breaks
            // between JSON tokens are only whitespace.
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder buff = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }
            line = buff.toString();
            ProDigiStore.log.warning("Certificate " + line);
            JSONObject jsonObject = new JSONObject(line);
            String status = jsonObject.get("status").toString();
            String message = jsonObject.get("message").toString();
            // status is compared as text, so a numeric 1 and a string "1" both pass, because
            // toString gives "1" for either.
            if (!status.equals("1")) {
                throw new Exception(message);
            }
            // This check runs on the whole reply, so a successful reply that mentions "expired"
            // anywhere, even inside certificate text, still returns null.
            if (line.toLowerCase().contains("DSC expired") || line.toLowerCase().contains("expired")) {
                JOptionPane.showMessageDialog(form, "Error in Download certificate " + line);
                return null;
            } else if (line.toLowerCase().contains("not-valid") || line.toLowerCase().contains("expired")) {
                JOptionPane.showMessageDialog(form, "Error in Download certificate User not Valid Or Expired. " + line);
                return null;
            }
            String data = jsonObject.get("data").toString();
            System.out.println("Response : " + line);
            ProDigiStore.log.warning("Certificate " + line);
            ProDigiStore.log.fine(line);
            return data;
        } catch (Exception ex) {
            ProDigiStore.log.warning("Download Certificate Failed " + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed" + ex, "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
        }
        return null;
    }

    /**
     * Null gives ""; otherwise every NUL character is removed and the ends trimmed. For example, "
     * AB\0\0 " becomes "AB".
     */
    private String clean(String s) {
        if (s == null) {
            return "";
        } else {
            return s.replace("\0", "").trim();
        }
    }

    /**
     * Same endpoint and fields as getcertificate, except that PassCode carries the user's chosen
     * PFX password and the JWT is sent without cleaning. Here "data" must be a JSON object whose
     * "pkcs12Certi" string is the Base64 PKCS#12 file.
     */
    private synchronized byte[] getcertificatepfx(String csrdata, String pass) {
        try {
            SSLContextBuilder builder = new SSLContextBuilder();
            SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            HttpClient client = HttpClientBuilder.create().setSSLSocketFactory(sslSF).build();
            String ipaddr = Inet4Address.getLocalHost().getHostAddress();
            String osdetails = "OS Name=" + Main.token.getOsname() + ",OS Version= " + Main.token.getOsversion() + ",OS Arch= " + Main.token.getOsarch() + ",User= " + Main.token.getOsuser() + ", Runtime= " + Main.token.getRuntimeversion();
            String cspdetails = "Token Name=" + Main.token.getTokenlabel() + ", Token Model= " + Main.token.getModel() + ", Token Manufacturer= " + Main.token.getManufactureid() + ", Token SerialNo" + Main.token.getSerialno() + ", Hardware Version= " + Main.token.getHardwareversion() + ", Firmware Version= " + Main.token.getFirmwareversion();
            HttpPost post = new HttpPost("https://api.example/Application/SaveCsrRequest");
            List<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("ApplicationNumber", (applicant.getApplicationno())));
            urlParameters.add(new BasicNameValuePair("CSR", csrdata));
            urlParameters.add(new BasicNameValuePair("Status", "Generated"));
            urlParameters.add(new BasicNameValuePair("PassCode", (pass)));
            urlParameters.add(new BasicNameValuePair("IpAddress", (ipaddr)));
            urlParameters.add(new BasicNameValuePair("TokenDetail", clean(cspdetails)));
            urlParameters.add(new BasicNameValuePair("OSDetail", clean(osdetails)));
            urlParameters.add(new BasicNameValuePair("JWTToken", (applicant.getToken())));
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            HttpResponse response = client.execute(post);
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder buff = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }
            line = buff.toString();
            JSONObject jsonObject = new JSONObject(line);
            String status = jsonObject.get("status").toString();
            String message = jsonObject.get("message").toString();
            if (!status.equals("1")) {
                throw new Exception(message);
            }
            if (line.toLowerCase().contains("DSC expired") || line.toLowerCase().contains("expired")) {
                JOptionPane.showMessageDialog(form, "Error in Download certificate " + line);
                return null;
            } else if (line.toLowerCase().contains("not-valid") || line.toLowerCase().contains("expired")) {
                JOptionPane.showMessageDialog(form, "Error in Download certificate User not Valid Or Expired. " + line);
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            String pkcs12 = data.getString("pkcs12Certi");
            // the response carries the private key container, so only the status message is logged
            System.out.println("Response : " + message);
            ProDigiStore.log.warning("Certificate " + message);
            ProDigiStore.log.fine(message);
            // Quote characters are removed because the basic Base64 decoder throws on anything
            // outside its alphabet; a decode failure is caught below and gives null.
            pkcs12 = pkcs12.replaceAll("\"", "");
            return Base64.getDecoder().decode(pkcs12);
        } catch (Exception ex) {
            ProDigiStore.log.warning("Download Certificate Failed " + ex);
            JOptionPane.showMessageDialog(form, "Download Certificate Failed" + ex, "Error Message", JOptionPane.ERROR_MESSAGE);
            dialog.setVisible(false);
            dialog.dispose();
        }
        return null;
    }

    /**
     * Builds a certificate for the public key read from the PEM request, with the same fixed name
     * as issuer and subject, serial 1 and a one-day validity. It is marked as an end entity for
     * digital signature and key encipherment, with client authentication as its only extended
     * usage. Both key identifiers are taken from caCert, so a null caCert throws. The publicKey
     * argument is not read.
     */
    public static X509Certificate generateCertificate(PublicKey publicKey, PrivateKey privateKey,
            java.security.Provider provider, String csr, X509Certificate caCert) throws Exception {
        // load certification request
        Reader pemcsr = new InputStreamReader(new ByteArrayInputStream(csr.getBytes(StandardCharsets.UTF_8)));
        PemReader reader = new PemReader(pemcsr);
        PemObject pem = reader.readPemObject();
        // getContent returns the DER bytes of the first PEM object, so csr must start with a
        // certificate request block.
        PKCS10CertificationRequest pkcs10 = new PKCS10CertificationRequest(pem.getContent());
        X500NameBuilder x500NameBld = new X500NameBuilder(BCStyle.INSTANCE);
        x500NameBld.addRDN(BCStyle.C, "IN");
        x500NameBld.addRDN(BCStyle.ST, "Maharashtra");
        x500NameBld.addRDN(BCStyle.L, "Pune");
        x500NameBld.addRDN(BCStyle.O, "Self");
        x500NameBld.addRDN(BCStyle.CN, "Delete this Certificate");
        X500Name issuer = x500NameBld.build();

        // one-day certificate, self-issued
        Date notBefore = new Date();
        // 24 * 3600 * 1000 = 86,400,000 ms, one day, which still fits in an int before it is added
        // to the long timestamp.
        Date notAfter = new Date(notBefore.getTime() + 24 * 3600 * 1000);
        X509v3CertificateBuilder xcb = new X509v3CertificateBuilder(
                issuer,
                BigInteger.valueOf(1),
                notBefore,
                notAfter,
                issuer,
                pkcs10.getSubjectPublicKeyInfo());
        // The authority identifier is derived from caCert as a whole, and the subject identifier
        // from caCert's public key, not from the request's key.
        JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
        xcb.addExtension(Extension.basicConstraints, false, new BasicConstraints(false))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment))
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth))
                .addExtension(Extension.authorityKeyIdentifier, false, extUtils.createAuthorityKeyIdentifier(caCert))
                .addExtension(Extension.subjectKeyIdentifier, false, extUtils.createSubjectKeyIdentifier(caCert.getPublicKey()));
        // sign with the given private key
        ContentSigner sigGen = new JcaContentSignerBuilder("SHA256WithRSA")
                .setProvider(provider)
                .build(privateKey);
        // When called from the token flow, the provider is SunPKCS11 and privateKey is a token
        // handle, so the signature is made on the token.
        return new JcaX509CertificateConverter().getCertificate(xcb.build(sigGen));
    }

}
