package mycert;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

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

    /** The server's name answers, but the connection is cut a while later; an instant failure can hang Start (see README). */
    @Test
    void unreachableServerExits() throws Exception {
        String out;
        try (ServerSocket cut = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.2"))) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = cut.accept()) {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        return;
                    }
                }
            }).start();
            Path hosts = Files.writeString(Files.createTempFile("hosts", ""), "127.0.0.2 api.certs.example\n");
            out = Dialogs.runProgram(hosts.toString());
        }
        assertTrue(out.contains("SHOWN: Internet Error, your internet proxy connection goes to slow down"), out);
        assertTrue(out.endsWith("EXIT 0"), out);
    }
}
