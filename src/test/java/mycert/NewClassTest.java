package mycert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

/** The scratch program NewClass: getEncryption saves a CSR for its sample applicant where the file chooser says. */
class NewClassTest {

    @Test
    void getEncryptionSavesASignedCsrForTheSampleApplicant() throws Exception {
        Dialogs.start();
        Dialogs.saveIn = Files.createTempDirectory(Paths.get("target"), "csr").toFile();
        new NewClass().getEncryption();
        assertEquals("file chooser", Dialogs.next());
        try (PEMParser pem = new PEMParser(new FileReader(new File(Dialogs.saveIn, "SampleOfficer.csr")))) {
            PKCS10CertificationRequest csr = (PKCS10CertificationRequest) pem.readObject();
            assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())));
            assertTrue(csr.getSubject().toString().contains("CN=SampleOfficer"));
            assertTrue(csr.getSubject().toString().contains("O=Sample Company"));
        }
    }

    /** Import looks up the mToken driver it carries (a stand-in here), then goes on to the CA certificate it stores. */
    @Test
    void importFindsItsDriverAndGoesOnToTheCaCertificate() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            NewClass.Import();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("SubCA.cer"), out.toString());
    }
}
