package mycert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The token PIN asked before a key pair is made: a wrong PIN, and the vendor's default PIN, are refused. */
class TokenPinTest {

    @BeforeAll
    static void standIns() throws Exception {
        Dialogs.pin = "12345678";
        Dialogs.insert("hypersecu");
        Dialogs.server();
        Dialogs.start();
    }

    @Test
    void wrongAndDefaultPinAreRefused() throws Exception {
        Main main = LoginTest.login("DSC1002");
        Dialogs.pin = "87654321";
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PIN asked", Dialogs.next());
        assertEquals("Invalid  Password", Dialogs.next());
        Dialogs.pin = "12345678";
        Dialogs.click(main.jButtonDownloadSigning);
        assertEquals("PIN asked", Dialogs.next());
        assertEquals("Please change token's default password\nDefault Password not allowed for generate keypairs", Dialogs.next());
        assertEquals("Invalid  Password", Dialogs.next());
    }
}
