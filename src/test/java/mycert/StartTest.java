package mycert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Start's version check with the CA server stand-in: its three outcomes, each in a child JVM. */
class StartTest {

    static final String HOSTS = Dialogs.STATE.resolve("hosts").toString();

    @BeforeAll
    static void standIns() throws Exception {
        Dialogs.insert("hypersecu");
        Dialogs.server();
    }

    @Test
    void sameVersionOpensMain() throws Exception {
        String out = Dialogs.runProgram(HOSTS);
        assertTrue(out.contains("SHOWN: Main shows HYPERSECU"), out);
    }

    @Test
    void otherVersionAsksForTheUpdateAndExits() throws Exception {
        Dialogs.server().data.put("version", "2.0");
        try {
            String out = Dialogs.runProgram(HOSTS);
            assertTrue(out.contains("SHOWN: You have to download update from https://www.sample.example/download-utility/"), out);
            assertTrue(out.endsWith("EXIT 0"), out);
            assertFalse(out.contains("Main shows"), out);
        } finally {
            Dialogs.server().data.put("version", "1.9");
        }
    }

    /** The server's name is unknown, so the check fails at once. */
    @Test
    void unreachableServerExits() throws Exception {
        String out = Dialogs.runProgram("/dev/null");
        assertTrue(out.contains("SHOWN: Internet Error, your internet proxy connection goes to slow down"), out);
        assertTrue(out.endsWith("EXIT 0"), out);
    }
}
