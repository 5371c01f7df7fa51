/*
 * Entry point: creates Start and makes it visible; log is one logger shared class-wide.
 */
package mycert;

import java.util.logging.Logger;

public class ProDigiStore {

    public static Logger log = Logger.getLogger(ProDigiStore.class.getName());

    public static void main(String[] args) {
        Start ss = new Start();
        ss.setVisible(true);
    }
}
