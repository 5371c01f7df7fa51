/*
 * Identifies a USB signing token through a fixed series of PKCS#11 driver attempts, shows the
 * result on a two-tab form, and hands login and certificate download work to other classes.
 * Construction builds the form, disables both tabs and calls LoadToken. LoadToken calls
 * checkToken(), which fills the static token object and FLAG and returns a name; LoadToken maps
 * that name onto jLabelToken, and showPanel normalizes the stored fields. The Proceed, download
 * and refresh handlers then read jLabelToken, token and applicant, and start Login,
 * DownloadService or a new LoadToken thread, each showing a modal progress dialog from its own
 * thread.
 */
package mycert;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import mycert.modal.Applicant;
import mycert.modal.TokenDetails;
import mycert.service.DownloadService;
import mycert.service.Login;
import mycert.utility.UtilityWindow;
import mycert.view.ProgressDialog;
import mycert.view.ProgressDialogLabel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.CK_MECHANISM_INFO;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;

/**
 * Frame with two tabs: index 0 is the PID and download-key form, index 1 shows applicant details
 * and the download buttons. Several components are public, and token, FLAG and the name constants
 * are static, so this state can be read and changed from outside the instance and outlives any one
 * window.
 */
public class Main extends JFrame {

    /**
     * Applicant record that both download handlers read. Nothing in this class assigns it, so each
     * handler refuses to start while it is still null.
     */
    public Applicant applicant;
    /**
     * Shared token details. Each checkToken call replaces this with a fresh TokenDetails and fills
     * it from whichever driver attempt reads the token; showPanel later rewrites its strings in
     * place, so readers see raw or normalized values depending on timing.
     */
    public static TokenDetails token;
    public static String applicationno = "";
    public static String passcode="";

    /**
     * EPASS, PROXKEY, MTOKEN and InnaITKey are the values the checkToken methods return.
     * checkToken(String) also compares its argument against EPASS, MTOKEN and InnaITKey, ignoring
     * case.
     */
    public static final String SAFENET = "SafeNet";
    public static final String ALADDIN = "Aladdin";
    public static final String PROXKEY = "PROXKEY";
    public static final String WATCHDATA="WATCHDATA";
    public static final String EPASS = "HYPERSECU";
    public static final String EPASSV1 = "e-PassV1";
    public static final String InnaITKey = "Precision Biometric";
    public static final String MTOKEN = "mToken";
    public static final String BIT4ID="BIT4ID";
    /**
     * Holds "OT" after an attempt that uses one of the OLD_ configurations and "NEW" after any
     * other attempt. It is assigned before that attempt's acceptance check, so it reflects the
     * last attempt that read token info, even one that was then rejected.
     */
    public static String FLAG = "NEW";
    /**
     * Creates new form Main
     */

    public Main() {
        // Must run first, because every component field stays null until initComponents creates
        // it.
        initComponents();
        this.setResizable(false);
        this.setLocationRelativeTo(null);
        // Both tabs start disabled. LoadToken re-enables tab 0 only after checkToken returns a
        // non-empty name.
        jTabbedPane1.setEnabledAt(0, false);
        jTabbedPane1.setEnabledAt(1, false);
        // The double literal is concatenated, so lblversion reads "version 1.9" and lblversion1
        // reads "1.9", replacing the placeholder text set in initComponents.
        lblversion.setText("version " + 1.9);
        lblversion1.setText(1.9 + "");

        // Runs last, since it writes to jLabelToken and the tabs. It may end the process through
        // System.exit when no token is recognised.
        LoadToken();
    }
    
    /**
     * Probes for a token and reflects the result in the UI. It runs from the constructor and from
     * the refresh button's background thread, so it can execute more than once per window, each
     * time replacing the static token and FLAG.
     */
    private void LoadToken() {
        try
        {
            // From the shown code, checkToken() returns EPASS, PROXKEY, InnaITKey, a trimmed
            // manufacturer ID from a mToken-config attempt, or an empty string, never null.
            String tokenName = checkToken();
            System.out.println("Token label " + tokenName);

            // Uppercased so the contains checks below can use upper-case literals regardless of
            // how the driver reports the name.
            tokenName = tokenName.toUpperCase();
            // An empty name means all six driver attempts failed. The user sees an error, then
            // System.exit(0) ends the whole JVM, even when this runs on the refresh thread.
            if (tokenName.equals("")) {
                javax.swing.JOptionPane.showMessageDialog(this, "Insert valid DSC token and run again.", "Error Message", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            } else {
                // Only the home tab is enabled here; nothing in this method enables tab 1.
                jTabbedPane1.setEnabledAt(0, true);
            }
            // Matches the EPASS return value and related substrings. If no branch in this chain
            // matches, tab 0 stays enabled, jLabelToken keeps its previous text and showPanel does
            // not run.
            if (tokenName.contains("EPASS") || tokenName.contains("EPASS2003") || tokenName.contains("FEITIAN") || tokenName.contains("HYPERSECU")) {
                jLabelToken.setText("HYPERSECU");

                showPanel();

            } 
            else if (tokenName.contains("MTOKEN") || tokenName.contains("LONGMAI") || tokenName.contains("LONGMAI")) {
                jLabelToken.setText("mToken");

                showPanel();

            }else if (tokenName.contains("WD PROXKEY") || tokenName.contains("PROXKEY")) {
                jLabelToken.setText("WD ProxKey");

                showPanel();
            } 
             else if (tokenName.contains("Precision Biometric") ||tokenName.equalsIgnoreCase("Precision Biometric")) {
                jLabelToken.setText("Precision Biometric");

                showPanel();
            }
            

        } catch (Exception ex) {
            // Reached only if something in this method throws, because checkToken() catches its
            // own failures. Unlike the empty-name case, the process keeps running after this
            // message.
            javax.swing.JOptionPane.showMessageDialog(this, "Insert any DSC token and run again.", "Error Message", JOptionPane.ERROR_MESSAGE);
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
    }

    /**
     * Tries six driver configurations in fixed order: old EPASS, new EPASS, PROXKEY, old mToken,
     * new mToken, then InnaIT. It returns at the first attempt whose token passes that attempt's
     * acceptance check. Any exception, including a rejection thrown on purpose, is logged and the
     * scan moves on to the next attempt. Every attempt writes into the same static token, so after
     * a failure the object may hold fields from a partly completed attempt.
     */
    private String checkToken() {
        // A fresh object per call, so fields from an earlier scan never leak into this one unless
        // an attempt here rewrites them.
        token = new TokenDetails();
        SunPKCS11 pkcs11Provider = null;
        try {
            try {
            // The SunPKCS11 configure method treats an argument starting with "--" as inline
            // configuration text instead of a file name. Security.addProvider returns -1 and keeps
            // the existing provider if one with the same name is already installed.
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.OLD_CONFIG_EPASS);
            java.security.Security.addProvider(pkcs11Provider);

            // Loads the native PKCS#11 module at the given library path through its
            // C_GetFunctionList entry point. Token details are read from this handle rather than
            // through the provider.
            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.oldpkcs11nativeLibraryEpass, "C_GetFunctionList",
                    null, true);

            // With true, only slots that currently hold a token are listed. If none do, the array
            // is empty and slots[0] throws ArrayIndexOutOfBoundsException, which the catch below
            // turns into "try the next driver".
            long[] slots = pkcs.C_GetSlotList(true);
            // Kept as the raw manufacturerID characters. Only the mToken attempts use it, as their
            // return value.
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            // The char arrays are copied as the driver pads them; showPanel trims them and strips
            // non-letters from some of them later. Each setter re-queries C_GetTokenInfo rather
            // than reusing one result.
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            // Numeric memory counts and the version structures become strings through
            // concatenation with an empty string.
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
            // Asks the driver for its limits on the SHA-512 with RSA PKCS mechanism. ulMaxKeySize
            // is the largest key size it reports for that mechanism.
            CK_MECHANISM_INFO mechanismInfo = pkcs.C_GetMechanismInfo(slots[0], PKCS11Constants.CKM_SHA512_RSA_PKCS);

            String keySize=mechanismInfo.ulMaxKeySize+"";
            
            // Set before the acceptance check, so FLAG reads "OT" even when the check below
            // rejects the token.
            FLAG = "OT";
            // Compared as text. A driver reporting 4096 passes; one reporting 2048 gives "2048",
            // which fails and leads to the dialog and the throw.
            if(!keySize.trim().equals("4096")){
// The dialog blocks until dismissed. The throw is then caught just below, so a rejected token
// shows this message and the scan still continues with the next driver attempt.
JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 HYPERSECU Token");
            }
            // Returns the EPASS constant, which LoadToken later matches by substring.
            return EPASS;
        } catch (Exception ex) {
            // Each failure is written to java.util.logging, to the application's static log and to
            // standard error.
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
            // Runs on every path, including after a successful return value has been computed, so
            // the provider is logged out before the caller sees the name. pkcs11Provider keeps its
            // last value across attempts.
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            try {
            // Same sequence as the attempt above, but with CONFIG_EPASS and its library, and FLAG
            // set to "NEW".
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_EPASS);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryEpass, "C_GetFunctionList",
                    null, true);
            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
            CK_MECHANISM_INFO mechanismInfo = pkcs.C_GetMechanismInfo(slots[0], PKCS11Constants.CKM_SHA512_RSA_PKCS);

            String keySize=mechanismInfo.ulMaxKeySize+"";
            
            FLAG = "NEW";
            if(!keySize.trim().equals("4096")){
                JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 HYPERSECU Token");
            }
            return EPASS;
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            try {
            // PROXKEY attempt. Acceptance here depends on the serial number instead of mechanism
            // info.
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_PROXKEY);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryProxKey, "C_GetFunctionList",
                    null, true);
            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");

            
            FLAG="NEW";
            // The trimmed serial must begin with "WDNX", ignoring case. For example, "WDNX1234"
            // passes and "WD001234" gives "WD00", which is rejected. A serial shorter than four
            // characters makes substring throw, which is caught like a rejection but without the
            // dialog.
            if(!token.getSerialno().trim().substring(0, 4).equalsIgnoreCase("WDNX")){
JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                   throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 WD ProxKey Token");

            }
            // Returns the PROXKEY constant.
            return PROXKEY;
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            // The extra pair of braces inside this try only scopes the locals and does not change
            // control flow.
            try {
        {
            // Old mToken configuration, which sets FLAG to "OT".
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.OLD_CONFIG_MTOKEN);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.oldpkcs11nativeLibraryMToken, "C_GetFunctionList",
                    null, true);

            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");

            FLAG = "OT";
            // Compares the string form of the token's firmware version with "3.12", ignoring case
            // and surrounding spaces.
            if(!token.getFirmwareversion().trim().equalsIgnoreCase("3.12")){
                JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                     throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 mToken");
            }
            // Returns the trimmed manufacturer ID rather than MTOKEN, so LoadToken has to
            // recognise this result by substring.
            return String.copyValueOf(label).trim();

           
        }
        
        } catch (Exception ex) {
            
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
                    // This finally logs the CONFIG_MTOKEN value at SEVERE level on every exit from
                    // the attempt, whether it succeeded or not.
                    java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, UtilityWindow.CONFIG_MTOKEN);
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            try {
            // New mToken configuration. It uses the same firmware check and return value as the
            // old one, but sets FLAG to "NEW".
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_MTOKEN);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryMToken, "C_GetFunctionList",
                    null, true);

            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");

            FLAG="NEW";
            if(!token.getFirmwareversion().trim().equalsIgnoreCase("3.12")){
                JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                    throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 mToken");
            }
            return String.copyValueOf(label).trim();

            
        } catch (Exception ex) {
            
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
                    java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, UtilityWindow.CONFIG_MTOKEN);
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
              
       
        
            try {
                // Last attempt in the scan; if it fails too, control reaches the final empty
                // return.
                pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_InnaIT);
                java.security.Security.addProvider(pkcs11Provider);

                PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryInnaIT, "C_GetFunctionList",
                        null, true);
                long[] slots = pkcs.C_GetSlotList(true);
                char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
                token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
                token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
                token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
                token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
                token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
                FLAG = "NEW";

                // The model's first three characters must be "PK3", ignoring case. This runs on
                // the raw model before showPanel strips digits; a model shorter than three
                // characters throws inside substring and is caught without the dialog.
                if(!token.getModel().trim().substring(0, 3).equalsIgnoreCase("PK3")){
 JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                     throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 Precision Biometric Token");
                }
                // Returns InnaITKey, which keeps its mixed case.
                return  InnaITKey;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                ProDigiStore.log.warning("" + ex);
                System.err.println("" + ex);
            } finally {
                if (pkcs11Provider != null) {
                    pkcs11Provider.logout();
                }
            }
        } catch (Exception ex) {
            // Catches only what escapes an inner catch or finally block, such as an exception from
            // logout. When that happens, the remaining attempts are skipped and the method falls
            // through to the empty result.
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, UtilityWindow.CONFIG_MTOKEN);
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        }
        // An empty string tells LoadToken that no attempt accepted a token.
        return "";
    }

    /**
     * Repeats the probing for one named family instead of scanning all of them. It is synchronized
     * on this frame, so concurrent callers run one at a time. It returns the family constant on
     * success and an empty string when the name matches no branch or every attempt for it fails,
     * filling the static token and FLAG the same way checkToken() does.
     */
    public synchronized String checkToken(String tokenName) {
        token = new TokenDetails();
        SunPKCS11 pkcs11Provider = null;
        try {
            // The smart-card terminal listing is skipped only for InnaITKey; its result is printed
            // and does not affect which driver is tried.
            if(!tokenName.equalsIgnoreCase(Main.InnaITKey)){
            TerminalFactory factory = TerminalFactory.getDefault();
            // If the platform has no terminal service, list throws. The outer catch then logs the
            // error and the method returns an empty string without trying any driver.
            List<CardTerminal> cards = factory.terminals().list(CardTerminals.State.ALL);
            String terminalNames = " ";
            for (CardTerminal ct : cards) {
                // Each name is prepended with no separator. For terminals A then B, the value goes
                // " ", then "A ", then "BA ".
                terminalNames = ct.getName() + terminalNames;
                System.out.println("sadjahdjadh" + terminalNames);
            }
            }
            // Both EPASS blocks test the same condition, so the old configuration is tried first
            // and the new one runs only if the first does not return.
            if (tokenName.equalsIgnoreCase(Main.EPASS)) {
                try {
                pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.OLD_CONFIG_EPASS);
                java.security.Security.addProvider(pkcs11Provider);

                PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.oldpkcs11nativeLibraryEpass, "C_GetFunctionList",
                        null, true);

                long[] slots = pkcs.C_GetSlotList(true);
                char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
                token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
                token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
                token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
                token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
                token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
                CK_MECHANISM_INFO mechanismInfo = pkcs.C_GetMechanismInfo(slots[0], PKCS11Constants.CKM_SHA512_RSA_PKCS);

                String keySize=mechanismInfo.ulMaxKeySize+"";
                
                FLAG = "OT";
                if(!keySize.trim().equals("4096")){
                    JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
               throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 HYPERSECU Token");
                }
                return EPASS;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                ProDigiStore.log.warning("" + ex);
                System.err.println("" + ex);
            } finally {
                if (pkcs11Provider != null) {
                    pkcs11Provider.logout();
                }
            }
            }
            if (tokenName.equalsIgnoreCase(Main.EPASS)) {
                try {
                pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_EPASS);
                java.security.Security.addProvider(pkcs11Provider);

                PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryEpass, "C_GetFunctionList",
                        null, true);
                long[] slots = pkcs.C_GetSlotList(true);
                char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
                token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
                token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
                token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
                token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
                token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
                 CK_MECHANISM_INFO mechanismInfo = pkcs.C_GetMechanismInfo(slots[0], PKCS11Constants.CKM_SHA512_RSA_PKCS);

                String keySize=mechanismInfo.ulMaxKeySize+"";
                
                FLAG = "NEW";
                if(!keySize.trim().equals("4096")){
                    JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                               throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 HYPERSECU Token");
                }
                return EPASS;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                ProDigiStore.log.warning("" + ex);
                System.err.println("" + ex);
            } finally {
                if (pkcs11Provider != null) {
                    pkcs11Provider.logout();
                }
            }
            }
            // Compared against the exact label text LoadToken writes for a PROXKEY result, not the
            // PROXKEY constant. Passing PROXKEY itself matches no branch and yields an empty
            // string.
            if (tokenName.equalsIgnoreCase("WD ProxKey")) {
                try {
                pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_PROXKEY);
                java.security.Security.addProvider(pkcs11Provider);

                PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryProxKey, "C_GetFunctionList",
                        null, true);
                long[] slots = pkcs.C_GetSlotList(true);
                char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
                token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
                token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
                token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
                token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
                token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");

                FLAG="NEW";
                if(!token.getSerialno().trim().substring(0, 4).equalsIgnoreCase("WDNX")){
JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                       throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 WD ProxKey Token");

                }
                return PROXKEY;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                ProDigiStore.log.warning("" + ex);
                System.err.println("" + ex);
            } finally {
                if (pkcs11Provider != null) {
                    pkcs11Provider.logout();
                }
            }
            }
            // As in the EPASS case, the old mToken configuration runs first and the new one runs
            // only if it does not return.
            if (tokenName.equalsIgnoreCase(Main.MTOKEN)) {
                
        try{
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.OLD_CONFIG_MTOKEN);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.oldpkcs11nativeLibraryMToken, "C_GetFunctionList",
                    null, true);

            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
            
            FLAG="OT";
            if(!token.getFirmwareversion().trim().equalsIgnoreCase("3.12")){
                    JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                               throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 mToken");

}
            // Unlike checkToken(), the mToken branches here return the MTOKEN constant rather than
            // the manufacturer ID.
            return MTOKEN;
        } catch (Exception ex) {
            
            // The log message is the exception text joined with the CONFIG_MTOKEN value.
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex+UtilityWindow.CONFIG_MTOKEN);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            }
            
            
            if (tokenName.equalsIgnoreCase(Main.MTOKEN)) {
                
        
        try{
            pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_MTOKEN);
            java.security.Security.addProvider(pkcs11Provider);

            PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryMToken, "C_GetFunctionList",
                    null, true);

            long[] slots = pkcs.C_GetSlotList(true);
            char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
            token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
            token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
            token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
            token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
            token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
            token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
            token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
            token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
            token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
            token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
            token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");

            FLAG = "NEW";
            if(!token.getFirmwareversion().trim().equalsIgnoreCase("3.12")){
JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                   throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 mToken");

            }
            return MTOKEN;
           
        } catch (Exception ex) {
            
            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex+UtilityWindow.CONFIG_MTOKEN);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        } finally {
            if (pkcs11Provider != null) {
                pkcs11Provider.logout();
            }
        }
            }
            // Runs the same PK3 model check as the last attempt in checkToken().
            if (tokenName.equalsIgnoreCase(Main.InnaITKey)) {
                
                    try{
                pkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + UtilityWindow.CONFIG_InnaIT);
                java.security.Security.addProvider(pkcs11Provider);

                PKCS11 pkcs = PKCS11.getInstance(UtilityWindow.pkcs11nativeLibraryInnaIT, "C_GetFunctionList",
                        null, true);
                long[] slots = pkcs.C_GetSlotList(true);
                char[] label = pkcs.C_GetTokenInfo(slots[0]).manufacturerID;
                token.setSlotid(String.copyValueOf(pkcs.C_GetSlotInfo(slots[0]).slotDescription));
                token.setTokenlabel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).label));
                token.setManufactureid(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).manufacturerID));
                token.setModel(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).model));
                token.setSerialno(String.copyValueOf(pkcs.C_GetTokenInfo(slots[0]).serialNumber));
                token.setTotalpublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPublicMemory + "");
                token.setTotalfreepublicmemory(pkcs.C_GetTokenInfo(slots[0]).ulFreePublicMemory + "");
                token.setTotalprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulTotalPrivateMemory + "");
                token.setTotalfreeprivatememory(pkcs.C_GetTokenInfo(slots[0]).ulFreePrivateMemory + "");
                token.setHardwareversion(pkcs.C_GetTokenInfo(slots[0]).hardwareVersion + "");
                token.setFirmwareversion(pkcs.C_GetTokenInfo(slots[0]).firmwareVersion + "");
                FLAG = "NEW";

                if(!token.getModel().trim().substring(0, 3).equalsIgnoreCase("PK3")){
                    JOptionPane.showMessageDialog(this, "Only FIPS 140-3 Level 3 Certified Tokens are permitted.\nPreferred: Blue mToken — FIPS 140-3 Level 3 Certified Token.");
                                    throw new Exception("Only 140-3 Level-3 Certified Token Allowed.\nKindly use FIPS 140-3 Precision Biometric Token");
                }
                return InnaITKey;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                ProDigiStore.log.warning("" + ex);
                System.err.println("" + ex);
            } finally {
                if (pkcs11Provider != null) {
                    pkcs11Provider.logout();
                }
            }
                    
            }
            
            
           

        } catch (Exception ex) {

            java.util.logging.Logger.getLogger(Main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            ProDigiStore.log.warning("" + ex);
            System.err.println("" + ex);
        }
        // Reached when no branch matched tokenName or every matching attempt failed.
        return "";
    }

    /**
     * Called by LoadToken once a name is recognised. It sets the logos, records OS and Java
     * runtime details on the static token, and normalizes the strings that checkToken() stored. It
     * assumes token fields were filled by a driver attempt; the trims below dereference them
     * directly.
     */
    public void showPanel() {
        try {

            // Each logo is scaled to the label's current size. This step and the property reads
            // share a try whose catch is empty, so any exception there is dropped and the
            // normalization below still runs.
            jLabel1.setIcon(new ImageIcon(new ImageIcon(getClass().getResource("/mycert/image/logo.png")).getImage().getScaledInstance(jLabel1.getWidth(), jLabel1.getHeight(), Image.SCALE_SMOOTH)));
            jLabel2.setIcon(new ImageIcon(new ImageIcon(getClass().getResource("/mycert/image/logo.png")).getImage().getScaledInstance(jLabel2.getWidth(), jLabel2.getHeight(), Image.SCALE_SMOOTH)));
            // Standard JVM system properties, read at call time.
            token.setOsname(System.getProperty("os.name"));
            token.setOsversion(System.getProperty("os.version"));
            token.setOsarch(System.getProperty("os.arch"));
            token.setOsuser(System.getProperty("user.name"));
            token.setRuntimeversion(System.getProperty("java.runtime.version"));
        } catch (Exception ex) {

        }

        //---------------Update Token Details------------
        token.setSlotid(token.getSlotid().trim());
        // Runs of non-letters become spaces and the ends are trimmed, so digits vanish. For
        // example, "Tok3n_01" becomes "Tok n" and a model of "PK3-100" becomes "PK". Checks that
        // need digits must therefore read the fields before this runs.
        token.setTokenlabel(token.getTokenlabel().replaceAll("[^a-zA-Z]", " ").trim());
        token.setManufactureid(token.getManufactureid().replaceAll("[^a-zA-Z]", " ").trim());
        token.setModel(token.getModel().replaceAll("[^a-zA-Z]", " ").trim());
        // Serial and numeric fields are only trimmed, so the serial keeps the digits and prefix
        // that jButton1ActionPerformed examines.
        token.setSerialno(token.getSerialno().trim());
        token.setTotalpublicmemory(token.getTotalpublicmemory().trim());
        token.setTotalfreepublicmemory(token.getTotalfreepublicmemory().trim());
        token.setTotalprivatememory(token.getTotalprivatememory().trim());
        token.setTotalfreeprivatememory(token.getTotalfreeprivatememory().trim());
        token.setHardwareversion(token.getHardwareversion().trim());
        token.setFirmwareversion(token.getFirmwareversion().trim());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builder-generated setup. Each component is created before any is configured, since the
        // group layouts below refer to all of them.
        jTabbedPane1 = new JTabbedPane();
        jPanelHome = new JPanel();
        jLabelToken = new JLabel();
        jTextField2 = new JTextField();
        jPasswordField1 = new JPasswordField();
        jButton1 = new JButton();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel1 = new JLabel();
        lblversion = new JLabel();
        jButton2 = new JButton();
        jPanelWelcome = new JPanel();
        jLabelWelcomeToken = new JLabel();
        jButtonDownloadSigning = new JButton();
        lblfirmwareversion2 = new JLabel();
        jButtonBack = new JButton();
        lblversion1 = new JLabel();
        jButtonDownloadEncryption = new JButton();
        lblappno = new JLabel();
        lblappname = new JLabel();
        lbldob = new JLabel();
        lblemail = new JLabel();
        jLabel2 = new JLabel();
        lblvalidity = new JLabel();

        // Closing this window ends the JVM; jButtonBack is the path that leaves it without
        // exiting.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setIconImage(new ImageIcon(getClass().getResource("/mycert/image/icon.png")).getImage());
        // Absolute layout, with the tabbed pane placed at a fixed position and size where it is
        // added.
        getContentPane().setLayout(new AbsoluteLayout());

        jTabbedPane1.setBackground(new Color(255, 255, 255));
        jTabbedPane1.setForeground(new Color(255, 255, 255));
        // Tabs sit at the bottom with empty titles. Which tab is usable is controlled through
        // setEnabledAt, from the constructor and LoadToken.
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);

        jPanelHome.setEnabled(false);

        // The initial "Inserted Token:" text is replaced by LoadToken when a name is recognised.
        // valid() treats an empty label as no token.
        jLabelToken.setFont(new Font("Arial Unicode MS", 1, 18)); // NOI18N
        jLabelToken.setForeground(new Color(255, 153, 51));
        jLabelToken.setText("Inserted Token:");

        jTextField2.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jTextField2.setForeground(new Color(0, 102, 153));
        jTextField2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 255)));

        jPasswordField1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jPasswordField1.setForeground(new Color(0, 102, 153));
        jPasswordField1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 153, 255)));

        jButton1.setBackground(new Color(0, 153, 255));
        jButton1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("Proceed");
        // Proceed button: runs the serial checks, the field checks and then Login.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel6.setForeground(new Color(255, 153, 51));
        jLabel6.setText("PID");

        jLabel7.setFont(new Font("Arial", 1, 18)); // NOI18N
        jLabel7.setForeground(new Color(255, 153, 51));
        // This label sits beside jPasswordField1, whose text goes to Login as the second
        // credential and is reported as "Security Code" when empty.
        jLabel7.setText("Download Key");

        lblversion.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblversion.setForeground(new Color(255, 153, 51));
        // Placeholder that the constructor overwrites.
        lblversion.setText("Version: 1.0");

        jButton2.setBackground(new Color(0, 153, 255));
        jButton2.setFont(new Font("Calibri", 1, 14)); // NOI18N
        jButton2.setForeground(new Color(255, 255, 255));
        jButton2.setText("Refresh ");
        jButton2.setToolTipText("Click for Reload Token");
        jButton2.setBorder(new LineBorder(new Color(0, 153, 255), 1, true));
        // Refresh button: reruns LoadToken on a new thread.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanelHomeLayout = new GroupLayout(jPanelHome);
        jPanelHome.setLayout(jPanelHomeLayout);
        // Home layout: logo across the top, the token label with the refresh button on one row,
        // then the PID row and the key row, with Proceed and the version label at the bottom
        // right.
        jPanelHomeLayout.setHorizontalGroup(
            jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelHomeLayout.createSequentialGroup()
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelHomeLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanelHomeLayout.createSequentialGroup()
                        .addGap(143, 143, 143)
                        .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
                                .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelHomeLayout.createSequentialGroup()
                                .addComponent(jLabelToken)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))))
                .addGap(96, 96, 96)
                .addComponent(lblversion, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelHomeLayout.setVerticalGroup(
            jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHomeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelToken)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addGap(27, 27, 27)
                .addGroup(jPanelHomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblversion, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelHomeLayout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addContainerGap())))
        );

        // Added first, so the home panel is tab index 0.
        jTabbedPane1.addTab("", jPanelHome);


        // Applicant detail panel; it becomes tab index 1 below.
        jPanelWelcome.setEnabled(false);
        jPanelWelcome.setFocusable(false);

        jLabelWelcomeToken.setFont(new Font("Arial Narrow", 1, 18)); // NOI18N
        jLabelWelcomeToken.setForeground(new Color(255, 153, 51));
        jLabelWelcomeToken.setText("Token Found:");

        jButtonDownloadSigning.setBackground(new Color(0, 153, 255));
        jButtonDownloadSigning.setFont(new Font("Sylfaen", 1, 14)); // NOI18N
        jButtonDownloadSigning.setForeground(new Color(255, 255, 255));
        jButtonDownloadSigning.setText("Download");
        // Both download buttons start disabled, and this class never enables them.
        jButtonDownloadSigning.setEnabled(false);
        jButtonDownloadSigning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadSigningActionPerformed(evt);
            }
        });

        lblfirmwareversion2.setFont(new Font("Tahoma", 1, 14)); // NOI18N


        jButtonBack.setBackground(new Color(255, 153, 51));
        jButtonBack.setFont(new Font("Calibri", 1, 14)); // NOI18N
        jButtonBack.setForeground(new Color(255, 255, 255));
        jButtonBack.setText("Back");
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        lblversion1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // Placeholder that the constructor overwrites.
        lblversion1.setText("1.0.0");

        jButtonDownloadEncryption.setBackground(new Color(0, 153, 255));
        jButtonDownloadEncryption.setFont(new Font("Sylfaen", 1, 14)); // NOI18N
        jButtonDownloadEncryption.setForeground(new Color(255, 255, 255));
        jButtonDownloadEncryption.setText("Download");
        jButtonDownloadEncryption.setEnabled(false);
        jButtonDownloadEncryption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadEncryptionActionPerformed(evt);
            }
        });

        lblappno.setFont(new Font("Calibri", 1, 14)); // NOI18N
        lblappno.setForeground(new Color(255, 153, 51));
        lblappno.setText("Application No :");

        lblappname.setFont(new Font("Calibri", 1, 14)); // NOI18N
        lblappname.setForeground(new Color(255, 153, 51));
        lblappname.setText("Applicant Name :");

        lbldob.setFont(new Font("Calibri", 1, 14)); // NOI18N
        lbldob.setForeground(new Color(255, 153, 51));
        lbldob.setText("Date of birth :");

        lblemail.setFont(new Font("Castellar", 1, 14)); // NOI18N
        lblemail.setForeground(new Color(255, 153, 51));
        lblemail.setText("Email :");

        jLabel2.setForeground(new Color(255, 255, 255));

        lblvalidity.setFont(new Font("Castellar", 1, 14)); // NOI18N
        lblvalidity.setForeground(new Color(255, 153, 51));
        lblvalidity.setText("Email :");

        GroupLayout jPanelWelcomeLayout = new GroupLayout(jPanelWelcome);
        jPanelWelcome.setLayout(jPanelWelcomeLayout);
        // Welcome layout: the applicant labels in a left column, email and validity on the right,
        // then the two download buttons and Back in one row.
        jPanelWelcomeLayout.setHorizontalGroup(
            jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelWelcomeLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lbldob, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelWelcomeToken)
                    .addComponent(lblappno, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblappname, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelWelcomeLayout.createSequentialGroup()
                            .addComponent(lblfirmwareversion2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(lblversion1)
                            .addGap(272, 272, 272))
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelWelcomeLayout.createSequentialGroup()
                            .addComponent(jButtonDownloadSigning, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButtonDownloadEncryption, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addGap(13, 13, 13)))
                    .addGroup(jPanelWelcomeLayout.createSequentialGroup()
                        .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblemail, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblvalidity, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE))
                        .addGap(124, 124, 124))))
            .addGroup(jPanelWelcomeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelWelcomeLayout.setVerticalGroup(
            jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWelcomeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblappname)
                .addGap(18, 18, 18)
                .addComponent(lblappno)
                .addGap(18, 18, 18)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblemail)
                    .addComponent(lbldob))
                .addGap(18, 18, 18)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelWelcomeToken)
                    .addComponent(lblvalidity))
                .addGap(23, 23, 23)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonDownloadSigning)
                    .addComponent(jButtonDownloadEncryption)
                    .addComponent(jButtonBack))
                .addGap(715, 715, 715)
                .addGroup(jPanelWelcomeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblfirmwareversion2)
                    .addComponent(lblversion1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added second, so the welcome panel is tab index 1.
        jTabbedPane1.addTab("", jPanelWelcome);

        // Fixes the tabbed pane at the origin with a size of 700 by 360.
        getContentPane().add(jTabbedPane1, new AbsoluteConstraints(0, 0, 700, 360));

        // Sizes the frame from the layout, before the constructor centres it with
        // setLocationRelativeTo(null).
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checks the serial prefix for the recognised family, then the form fields, then starts Login
     * with the PID and key. Each check stops at its first failure with a message.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The label text is what LoadToken set from the family match, and each family expects its
        // own two-letter serial prefix. For example, label text set for EPASS needs a serial
        // starting "HS", so a serial of "HS0012" passes.
        if (jLabelToken.getText().equalsIgnoreCase("HYPERSECU") && !token.getSerialno().substring(0, 2).equalsIgnoreCase("HS")) {
            JOptionPane.showMessageDialog(this, "Insert valid token,Serial No should be valid for HYPERSECU", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (jLabelToken.getText().equalsIgnoreCase("WD ProxKey") && !token.getSerialno().substring(0, 2).equalsIgnoreCase("WD")) {
            JOptionPane.showMessageDialog(this, "Insert valid token,Serial No should be valid for WD ProxKey", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (jLabelToken.getText().equalsIgnoreCase("mToken") && !token.getSerialno().substring(0, 2).equalsIgnoreCase("CL")) {
            JOptionPane.showMessageDialog(this, "Insert valid token,Serial No should be valid for MToken", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (jLabelToken.getText().equalsIgnoreCase("Precision Biometric") && !token.getSerialno().substring(0, 2).equalsIgnoreCase("PR")) {
            JOptionPane.showMessageDialog(this, "Insert valid token,Serial No should be valid for Precision Biometric", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // valid() returns true when something is missing, so true here means stop.
        if (valid()) {
            return;
        }
        // The dialog is modal, so setVisible(true) blocks until it is closed. Showing it from a
        // separate thread lets this handler continue and start Login, which receives the dialog.
        ProgressDialog pd = new ProgressDialog(Main.this, true);
        pd.setLocationRelativeTo(this);
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                pd.setVisible(true);
            }
        });
        th.start();
        // getText on the password field returns its contents as a String; both values are trimmed
        // before Login gets them.
        Login login = new Login(Main.this, jTextField2.getText().trim(), jPasswordField1.getText().trim(), pd);
        login.start();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Starts a signing-certificate download for the applicant. It guards against a blank token
     * label and a null applicant first.
     */
    private void jButtonDownloadSigningActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDownloadSigningActionPerformed
        if (jLabelWelcomeToken.getText().equalsIgnoreCase("")) {
            javax.swing.JOptionPane.showMessageDialog(this, "Insert any DSC token and run again.", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (applicant == null) {
            javax.swing.JOptionPane.showMessageDialog(this, "Close the Application and run again.  ", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The label text is set before the dialog is shown, and the dialog's public jLabel2 field
        // is used directly.
        ProgressDialogLabel pd = new ProgressDialogLabel(Main.this, true);
        pd.jLabel2.setText("Initialize Token...");

        pd.setLocationRelativeTo(this);
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                pd.setVisible(true);
            }
        });
        th.start();
        // Passes the signing procedure and the lower-cased certificate type. The encryption
        // handler differs only in passing the encryption procedure.
        DownloadService downloadService = new DownloadService(Main.this, applicant, pd, applicant.getSigningProcedure(), applicant.getCertificatetype().toLowerCase());
        downloadService.start();
    }//GEN-LAST:event_jButtonDownloadSigningActionPerformed

    /**
     * Opens a new Start window and disposes this one. The static token, FLAG and name constants
     * are not reset, so they survive into later windows.
     */
    private void jButtonBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionPerformed
        Start ss = new Start();
        ss.setVisible(true);
        dispose();
    }//GEN-LAST:event_jButtonBackActionPerformed

    /**
     * The handler returns at once while LoadToken probes drivers on a new thread. A failed probe
     * there can still end the JVM through System.exit.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
        LoadToken();
            }
        });
        th.start();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Same guard and dialog sequence as the signing handler, with a different error text for a
     * null applicant.
     */
    private void jButtonDownloadEncryptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDownloadEncryptionActionPerformed
        if (jLabelWelcomeToken.getText().equalsIgnoreCase("")) {
            javax.swing.JOptionPane.showMessageDialog(this, "Insert any DSC token and run again.", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (applicant == null) {

            javax.swing.JOptionPane.showMessageDialog(this, "Please restart application again...", "Error Message", JOptionPane.ERROR_MESSAGE);
            return;
        }

        ProgressDialogLabel pd = new ProgressDialogLabel(Main.this, true);
        pd.jLabel2.setText("Initialize Token...");
        pd.setLocationRelativeTo(this);
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                pd.setVisible(true);
            }
        });
        th.start();
        // Passes the encryption procedure instead of the signing one.
        DownloadService downloadService = new DownloadService(Main.this, applicant, pd, applicant.getEncryptionProcedure(), applicant.getCertificatetype().toLowerCase());
        downloadService.start();
    }//GEN-LAST:event_jButtonDownloadEncryptionActionPerformed

    /**
     * Returns true when input is missing, after showing a message for the first gap it finds. It
     * checks in order: token label, then PID field, then security code field. It returns false
     * only when all three are non-empty.
     */
    private boolean valid() {
        if (jLabelToken.getText().isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Insert DSC Token first.", "Error Message", JOptionPane.ERROR_MESSAGE);
            return true;
        }

        if (jTextField2.getText().isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Enter Order Id", "Error Message", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        if (jPasswordField1.getText().isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Enter Security Code", "Error Message", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    /**
     * Public so code outside this class can reach them; initComponents leaves both download
     * buttons disabled.
     */
    public JButton jButtonDownloadEncryption;
    public JButton jButtonDownloadSigning;
    public JButton jButtonBack;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    public JPanel jPanelHome;
    public JPanel jPanelWelcome;
    private JPasswordField jPasswordField1;
    /**
     * Public, so tab enabling can also be changed from outside; within this class only the
     * constructor and LoadToken change it.
     */
    public JTabbedPane jTabbedPane1;
    /**
     * Public label whose text holds the recognised family after LoadToken; the Proceed handler and
     * valid() both read it.
     */
    public JLabel jLabelToken;
    private JTextField jTextField2;
    /**
     * Read by both download handlers, which refuse to start while its text is empty.
     */
    public JLabel jLabelWelcomeToken;
    public JLabel lblappname;
    public JLabel lblappno;
    public JLabel lbldob;
    public JLabel lblemail;
    private JLabel lblfirmwareversion2;
    public JLabel lblvalidity;
    private JLabel lblversion;
    private JLabel lblversion1;
    // End of variables declaration//GEN-END:variables
}
