package mycert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Main's token detection at start, for each supported token, a token that is not FIPS, and none. */
class TokenDetectionTest {

    @BeforeAll
    static void standIns() throws Exception {
        Dialogs.server();
    }

    @ParameterizedTest
    @CsvSource({"hypersecu, HYPERSECU", "proxkey, WD ProxKey", "mtoken, mToken", "innait, Precision Biometric"})
    void supportedTokenIsShownOnTheHomeTab(String kind, String vendor) throws Exception {
        Dialogs.insert(kind);
        String out = Dialogs.runProgram(StartTest.HOSTS);
        assertTrue(out.contains("SHOWN: Main shows " + vendor), out);
        assertFalse(out.contains("Only FIPS"), out);
    }

    @Test
    void tokenThatIsNotFipsIsRefused() throws Exception {
        Dialogs.insert("softhsm");
        String out = Dialogs.runProgram(StartTest.HOSTS);
        assertTrue(out.contains("SHOWN: Only FIPS 140-3 Level 3 Certified Tokens are permitted."), out);
        assertTrue(out.contains("SHOWN: Insert valid DSC token and run again."), out);
        assertTrue(out.endsWith("EXIT 0"), out);
    }

    @Test
    void noTokenExits() throws Exception {
        Dialogs.insert(null);
        String out = Dialogs.runProgram(StartTest.HOSTS);
        assertTrue(out.contains("SHOWN: Insert valid DSC token and run again."), out);
        assertFalse(out.contains("Main shows"), out);
        assertTrue(out.endsWith("EXIT 0"), out);
    }
}
