package mycert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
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
        Dialogs.saveAs = new File(Files.createTempDirectory(Paths.get("target"), "csr").toFile(), "out-");
        new NewClass().getEncryption();
        assertEquals("file chooser", Dialogs.next());
        try (PEMParser pem = new PEMParser(new FileReader(Dialogs.saveAs.getPath() + "SampleOfficer.csr"))) {
            PKCS10CertificationRequest csr = (PKCS10CertificationRequest) pem.readObject();
            assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())));
            assertTrue(csr.getSubject().toString().contains("CN=SampleOfficer"));
            assertTrue(csr.getSubject().toString().contains("O=Sample Company"));
        }
    }
}
