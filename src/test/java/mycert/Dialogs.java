package mycert;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import mycert.view.PasswordDialog;

import stubs.CaServer;

/**
 * Test helper: answers the program's modal dialogs as a user would (OK on messages, the PIN or PFX
 * password in PasswordDialog, the proposed file name in a folder in the file chooser) and records what each said; starts the
 * stand-ins. As a main class it runs the program the README's way and prints what it showed.
 */
final class Dialogs {

    static final Path STATE = Paths.get("stubs", "state").toAbsolutePath();
    /**
     * Holds what the dialogs showed, in order. Tests consume it one entry at a time through
     * next().
     */
    static final BlockingQueue<String> said = new LinkedBlockingQueue<>();
    static volatile String pin = "11223344";
    static volatile String pfxPassword = "pfx-secret";
    /** The folder the user saves files in, under the name the program proposes. */
    static volatile File saveIn;
    /** How many of the next file choosers the user cancels. */
    static volatile int cancelSaves;
    /**
     * Windows are tracked by identity. Each window is answered at most once, unless answer() drops
     * it again.
     */
    private static final Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Touched only by the watcher thread, so it needs no locking.
     */
    private static final Map<Window, Long> shownAt = new IdentityHashMap<>();
    private static CaServer server;
    private static Thread th;

    /**
     * Calling this again does nothing; there is one watcher per JVM.
     */
    static synchronized void start() {
        if (th != null) {
            return;
        }
        th = new Thread(() -> {
            while (true) {
                long now = System.nanoTime();
                for (Window w : Window.getWindows()) {
                    // a user reads a window before answering it: a modal dialog hidden at once can leave its show() waiting
                    if (!w.isShowing()) {
                        shownAt.remove(w);
                    } else if (now - shownAt.computeIfAbsent(w, k -> now) > 300_000_000L && seen.add(w)) {
                        // Swing components are touched only on the event thread.
                        SwingUtilities.invokeLater(() -> answer(w));
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // Daemon, so the watcher alone never keeps the JVM running.
        th.setDaemon(true);
        th.start();
    }

    private static void record(String s) {
        System.out.println("SHOWN: " + s);
        said.add(s);
    }

    private static void answer(Window w) {
        // A message pane is checked first, so a window holding both a pane and a chooser is
        // answered as a message.
        JOptionPane pane = find(w, JOptionPane.class, c -> true);
        JFileChooser chooser = find(w, JFileChooser.class, c -> true);
        if (pane != null) {
            record(String.valueOf(pane.getMessage()));
            // Setting the value closes the pane's dialog as if OK had been clicked.
            pane.setValue(JOptionPane.OK_OPTION);
        } else if (w instanceof PasswordDialog) {
            boolean pfx = ((PasswordDialog) w).jLabel2.getText().contains("PFX");
            record(pfx ? "PFX password asked" : "PIN asked");
            find(w, JPasswordField.class, c -> true).setText(pfx ? pfxPassword : pin);
            find(w, AbstractButton.class, b -> b.getText().equals("OK")).doClick();
        } else if (chooser != null && cancelSaves > 0) {
            cancelSaves--;
            record("file chooser cancelled");
            chooser.cancelSelection();
        } else if (chooser != null) {
            record("file chooser");
            // Keeps the file name the program proposed and moves it into saveIn.
            chooser.setSelectedFile(new File(saveIn, chooser.getSelectedFile().getName()));
            chooser.approveSelection();
        } else if (w instanceof Main) {
            // Main is only recorded, not answered. The recording shows that the program has
            // reached its main window.
            record("Main shows " + ((Main) w).jLabelToken.getText());
        } else {
            // An unrecognised window, such as a progress dialog, is forgotten here. The next poll
            // looks at it again while it is still showing.
            seen.remove(w);
        }
    }

    /**
     * Depth-first search that returns the first match in component order, or null.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next thing the program showed, within a minute. */
    static String next() throws InterruptedException {
        String s = said.poll(60, TimeUnit.SECONDS);
        if (s == null) {
            throw new AssertionError("the program showed nothing more");
        }
        return s;
    }

    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Inserts a token of a kind with stubs/token/insert.sh. */
    static void insert(String kind) throws Exception {
        // A null kind removes the token instead. remove.sh then receives an empty kind and the
        // PIN.
        Process p = new ProcessBuilder("stubs/token/" + (kind == null ? "remove.sh" : "insert.sh"), kind == null ? "" : kind, pin)
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("token stand-in failed");
        }
    }

    /** Starts the CA server stand-in once in this JVM, and maps this machine's name for the program. */
    static synchronized CaServer server() throws Exception {
        if (server == null) {
            // Reads the Linux hostname file, so this helper runs only on Linux.
            String host = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim();
            Files.createDirectories(STATE);
            Files.write(STATE.resolve("hosts"), (new String(Files.readAllBytes(Paths.get("stubs", "hosts"))) + "127.0.0.1 " + host + "\n").getBytes());
            server = new CaServer(STATE.toFile(), new File("stubs/applications.json"));
        }
        return server;
    }

    /** Runs the program in a child JVM as the README starts it; returns all it printed, and how it ended. */
    static String runProgram(String hostsFile) throws Exception {
        // Uses the same Java and class path. The exports open the internal PKCS#11 classes the
        // program uses.
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-modules", "jdk.crypto.cryptoki",
                "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED",
                "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), "-Djdk.net.hosts.file=" + hostsFile));
        for (String prop : new String[]{"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "windows.root.store"}) {
            // A property unset here is passed on as the text "null".
            cmd.add("-D" + prop + "=" + System.getProperty(prop));
        }
        // The child's main class is Dialogs, so the child answers its own dialogs.
        cmd.add(Dialogs.class.getName());
        File log = File.createTempFile("program", ".log");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        boolean exited = p.waitFor(60, TimeUnit.SECONDS);
        // Killed in any case; an exit code is reported only if the child ended within 60 s.
        p.destroyForcibly();
        return new String(Files.readAllBytes(log.toPath())) + (exited ? "\nEXIT " + p.exitValue() : "\nNO EXIT");
    }

    public static void main(String[] args) throws Exception {
        start();
        ProDigiStore.main(args);
        // Ends once Main is shown. next() throws after 60 s of silence.
        while (!next().startsWith("Main shows")) {
        }
        // Showing windows would otherwise keep the JVM running.
        System.exit(0);
    }
}
