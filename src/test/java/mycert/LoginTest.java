/*
 * Exercises Main's Proceed, Refresh and Back buttons against the token and server prepared in
 * standIns, reading each outcome from the messages Dialogs records. proceed fills the home panel's
 * first plain text field and its password field and clicks Proceed through the event queue; login
 * adds the key pattern and waits for the second tab to be enabled, and DownloadTest reuses login
 * and await. Tests share the inserted token, so refreshDetectsTheTokenAgain puts the first kind
 * back in a finally block.
 */
package mycert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Login (Proceed) through Main and Login against the stand-ins, Refresh and Back; a HyperSecu token. */
class LoginTest {

    @BeforeAll
    static void standIns() throws Exception {
        Dialogs.insert("hypersecu");
        Dialogs.server();
        Dialogs.start();
    }

    /** Opens Main, types the PID and download key, and presses Proceed. */
    static Main proceed(Main main, String pid, String key) {
        // Excludes JPasswordField because it is itself a JTextField and could otherwise match
        // first.
        Dialogs.find(main.jPanelHome, JTextField.class, f -> !(f instanceof JPasswordField)).setText(pid);
        Dialogs.find(main.jPanelHome, JPasswordField.class, f -> true).setText(key);
        // The click goes through invokeLater, so this returns at once and results arrive later
        // through Dialogs.next.
        Dialogs.click(Dialogs.find(main, AbstractButton.class, b -> b.getText().equals("Proceed")));
        return main;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 100 ms, about 20 seconds, then checks once more so a success on
        // the last wait still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    static Main login(String pid) throws Exception {
        // The key drops the first three characters of the order id and prefixes K: "DSC1001" gives
        // "K1001".
        Main main = proceed(new Main(), pid, "K" + pid.substring(3));
        assertTrue(Dialogs.next().startsWith("Welcome Applicant "));
        // Tab 1 is enabled only after a successful login; eachRefusalOfTheServerGivesItsMessage
        // checks that it stays disabled on refusal.
        await(() -> main.jTabbedPane1.isEnabledAt(1));
        return main;
    }

    @Test
    void emptyFieldsAreRefused() throws Exception {
        proceed(new Main(), "", "K1001");
        assertEquals("Enter Order Id", Dialogs.next());
        proceed(new Main(), "DSC1001", "");
        assertEquals("Enter Security Code", Dialogs.next());
    }

    @Test
    void serialThatDoesNotFitTheVendorIsRefused() throws Exception {
        Main main = new Main();
        // Main.token is static, so the Main just built sees this serial, which does not fit the
        // kind of token inserted.
        Main.token.setSerialno("WDNX0001");
        proceed(main, "DSC1001", "K1001");
        assertEquals("Insert valid token,Serial No should be valid for HYPERSECU", Dialogs.next());
    }

    /**
     * The last row's order id contains a space and gets the host error message, not "Order Id not
     * found...".
     */
    @ParameterizedTest
    @CsvSource({
        "DSC9999, K9999, Order Id not found...",
        "DSC1001, wrong, Wrong Password",
        "DSC1007, K1007, Signature download not pending.",
        "DSC1008, K1008, Signature not ready for download the DSC",
        "DSC1009, K1009, Validity for download of this DSC ended on 2025-06-30",
        "DSC 1001, K1001, Application Host Error Please Contact To Admin"})
    void eachRefusalOfTheServerGivesItsMessage(String pid, String key, String message) throws Exception {
        Main main = proceed(new Main(), pid, key);
        assertEquals(message, Dialogs.next());
        assertFalse(main.jTabbedPane1.isEnabledAt(1));
    }

    @ParameterizedTest
    @CsvSource({"DSC1001, ASHA VERMA, signing, true, false", "DSC1004, KIRAN RAO, encryption, false, true", "DSC1006, NEHA JOSHI, combo, true, false"})
    void successFillsTheWelcomeTabForTheCertificateType(String pid, String name, String type, boolean signing, boolean encryption) throws Exception {
        Main main = login(pid);
        // login's wait covers the tab only, so this also waits for applicant to be set.
        await(() -> main.applicant != null);
        assertEquals("PID : " + pid, main.lblappno.getText());
        assertEquals("NAME : " + name, main.lblappname.getText());
        assertEquals("TYPE : " + type, main.lblemail.getText());
        assertEquals("CLASS : CLASS 3", main.lbldob.getText());
        assertEquals("Validity : 2 YEARS", main.lblvalidity.getText());
        assertEquals("HYPERSECU", main.jLabelWelcomeToken.getText());
        assertEquals(signing, main.jButtonDownloadSigning.isVisible() && main.jButtonDownloadSigning.isEnabled());
        assertEquals(encryption, main.jButtonDownloadEncryption.isVisible() && main.jButtonDownloadEncryption.isEnabled());
    }

    @Test
    void refreshDetectsTheTokenAgain() throws Exception {
        Main main = new Main();
        Dialogs.insert("mtoken");
        try {
            Dialogs.click(Dialogs.find(main, AbstractButton.class, b -> b.getText().trim().equals("Refresh")));
            // The label changes some time after the click, so the test polls instead of checking
            // once.
            await(() -> main.jLabelToken.getText().equals("mToken"));
        } finally {
            Dialogs.insert("hypersecu");
        }
    }

    @Test
    void backReturnsToStartWhichOpensANewMain() throws Exception {
        Main main = login("DSC1002");
        Dialogs.click(main.jButtonBack);
        // Back disposes this Main and Start opens a new one, which Dialogs records when it
        // appears.
        assertEquals("Main shows HYPERSECU", Dialogs.next());
        assertFalse(main.isDisplayable());
    }
}
