/*
 * Each test logs in with one order id through LoginTest.login, clicks a download button, checks in
 * order the dialogs the program showed as Dialogs recorded them, and then opens what was written:
 * the token as a PKCS#11 key store or the saved file as a PKCS#12 one. Tests share one token, one
 * server and one save folder, so each uses a different order id and applicant. Dialogs.next waits
 * up to a minute per message, so a wrong dialog fails its assertEquals and a missing one times
 * out.
 */
package mycert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import mycert.service.DownloadService;
import mycert.utility.UtilityWindow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.security.mscapi.SunMSCAPI;
import sun.security.pkcs11.SunPKCS11;

/** The welcome tab's downloads through Main, Login and DownloadService, onto a HyperSecu token and into PFX files. */
class DownloadTest {

    /**
     * Shared save folder; the file chooser answer keeps the proposed name and moves it here, so
     * pfx assumes the program proposes the full name plus ".pfx".
     */
    static File folder;

    @BeforeAll
    static void standIns() throws Exception {
        Dialogs.insert("hypersecu");
        Dialogs.server();
        Dialogs.start();
        // A new folder for each run, so PFX files left by an earlier run cannot satisfy pfx.
        folder = Files.createTempDirectory(Paths.get("target"), "pfx").toFile();
        Dialogs.saveIn = folder;
    }

    /** The token's keys and certificates, once the download has ended (and logged out). */
    static KeyStore token() throws Exception {
        // LoginTest.await polls every 100 ms for up to 200 tries, about 20 seconds, until no live
        // thread is a DownloadService.
        LoginTest.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadService));
        KeyStore ks = KeyStore.getInstance("PKCS11", (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_EPASS));
        // A PKCS#11 key store takes no stream and loads from the device; the char array is the PIN
        // used to log in.
        ks.load(null, Dialogs.pin.toCharArray());
        return ks;
    }

    static KeyStore pfx(String fullName) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // try-with-resources closes the file even when load throws for a wrong password or a
        // damaged file.
        try (FileInputStream in = new FileInputStream(new File(folder, fullName + ".pfx"))) {
            ks.load(in, Dialogs.pfxPassword.toCharArray());
        }
        return ks;
    }

    static String subject(Certificate cert) {
        return ((X509Certificate) cert).getSubjectX500Principal().getName();
    }

    @Test
    void signingCertificateIsStoredOnTheToken() throws Exception {
        Main main = LoginTest.login("DSC1001");
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PIN asked", Dialogs.next());
        assertEquals("Signing Certificate Download Successfully...", Dialogs.next());
        KeyStore ks = token();
        // getKey succeeding with the PIN shows the private key sits on the token with the
        // applicant's name as its alias.
        assertNotNull(ks.getKey("Asha Verma", Dialogs.pin.toCharArray()));
        Certificate[] chain = ks.getCertificateChain("Asha Verma");
        assertTrue(subject(chain[0]).contains("CN=Asha Verma"));
        assertTrue(((X509Certificate) chain[0]).getIssuerX500Principal().getName().contains("CN=Example Sub CA DSC 2022"));
        // Also checks that the root CA was placed in the Windows root store, read through the
        // SunMSCAPI provider.
        KeyStore root = KeyStore.getInstance("Windows-Root", new SunMSCAPI());
        root.load(null, null);
        assertTrue(root.isCertificateEntry("Example Root CA 2022"));
    }

    @Test
    void organizationalDocumentSignerIsSavedAsPfxWithItsIssuingCa() throws Exception {
        Main main = LoginTest.login("DSC1003");
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PFX password asked", Dialogs.next());
        assertEquals("file chooser", Dialogs.next());
        assertEquals("Signing Certificate Download Successfully...", Dialogs.next());
        KeyStore ks = pfx("Meena Iyer");
        assertNotNull(ks.getKey("Meena Iyer", Dialogs.pfxPassword.toCharArray()));
        Certificate[] chain = ks.getCertificateChain("Meena Iyer");
        // Exactly two entries: the user certificate and then its issuing CA, with no root after
        // them.
        assertEquals(2, chain.length);
        assertTrue(subject(chain[0]).contains("CN=Meena Iyer"));
        assertTrue(subject(chain[1]).contains("CN=Example Sub CA DSC 2022"));
    }

    @Test
    void cancelledSaveDialogIsAskedAgainSoTheIssuedCertificateIsNotLost() throws Exception {
        Main main = LoginTest.login("DSC1011");
        // Only the first file chooser is cancelled; the program warns, asks again, and the second
        // chooser is approved.
        Dialogs.cancelSaves = 1;
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PFX password asked", Dialogs.next());
        assertEquals("file chooser cancelled", Dialogs.next());
        assertTrue(Dialogs.next().startsWith("Certificate is issued but not saved"));
        assertEquals("file chooser", Dialogs.next());
        assertEquals("Signing Certificate Download Successfully...", Dialogs.next());
        assertNotNull(pfx("Arjun Nair").getKey("Arjun Nair", Dialogs.pfxPassword.toCharArray()));
    }

    @Test
    void encryptionCertificateIsSavedAsPfxAndDocsSignerUsesTheOrganisationName() throws Exception {
        // Each row holds the order id, the name used for the file, and the expected subject part;
        // the second row expects the organisation's name as CN instead of the person's.
        for (String[] app : new String[][]{{"DSC1004", "Kiran Rao", "CN=Kiran Rao"}, {"DSC1005", "Sunil Shah", "CN=DS SAMPLE BANK"}}) {
            Main main = LoginTest.login(app[0]);
            Dialogs.click(main.jButtonDownloadEncryption);
            assertEquals("PFX password asked", Dialogs.next());
            assertEquals("file chooser", Dialogs.next());
            assertEquals("Encryption Certificate Download Successfully...", Dialogs.next());
            KeyStore ks = pfx(app[1]);
            // Takes the first alias, so the test does not depend on the name the program gave the
            // entry.
            String alias = ks.aliases().nextElement();
            assertNotNull(ks.getKey(alias, Dialogs.pfxPassword.toCharArray()));
            assertTrue(subject(ks.getCertificate(alias)).contains(app[2]));
        }
    }

    @Test
    void comboPutsSigningOnTheTokenThenEncryptionInAPfx() throws Exception {
        Main main = LoginTest.login("DSC1006");
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PIN asked", Dialogs.next());
        assertEquals("Signing Certificate Download Successfully...", Dialogs.next());
        // One click yields both downloads in sequence: the signing certificate on the token, then
        // the encryption one in a PFX.
        assertEquals("PFX password asked", Dialogs.next());
        assertEquals("file chooser", Dialogs.next());
        assertEquals("Encryption Certificate Download Successfully...", Dialogs.next());
        assertNotNull(token().getKey("Neha Joshi", Dialogs.pin.toCharArray()));
        assertTrue(pfx("Neha Joshi").size() > 0);
    }

    @Test
    void refusedCsrKeepsTheKeyPairUnderATemporaryCertificate() throws Exception {
        Main main = LoginTest.login("DSC1010");
        // Swapping the token after login makes the server refuse the certificate request after the
        // PIN was given and the key pair made on the token.
        main.applicant.setToken("not-the-login-token");
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PIN asked", Dialogs.next());
        // Three failure messages follow the PIN prompt, each answered with OK before the next
        // appears.
        assertTrue(Dialogs.next().startsWith("Download Certificate Failed"));
        assertEquals("Download Failed Error.", Dialogs.next());
        assertEquals("Download Certificate Failed", Dialogs.next());
        KeyStore ks = token();
        boolean kept = false;
        // Scans every alias, since the test does not know the alias the temporary certificate got.
        for (String alias : Collections.list(ks.aliases())) {
            kept |= ks.isKeyEntry(alias) && subject(ks.getCertificate(alias)).contains("CN=Delete this Certificate");
        }
        assertTrue(kept);
    }
}
