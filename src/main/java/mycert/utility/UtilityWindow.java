/*
 * Builds SunPKCS11 configuration texts, once when the class loads, for six token libraries, each a
 * DLL in System32 under the folder named by the SystemRoot variable. Static initialisers run top
 * to bottom, so the path fields are set before the config fields read them. Each config asks that
 * every created object be a token object, so generated keys persist on the device.
 */
package mycert.utility;

public class UtilityWindow {

    private static final String SystemRootDir = System.getenv("SystemRoot");

    public static String oldpkcs11nativeLibraryEpass = SystemRootDir + "\\System32\\eps2003csp11.dll";
    public static String pkcs11nativeLibraryEpass = SystemRootDir + "\\System32\\eps2003csp11v2.dll";
    public static String pkcs11nativeLibraryProxKey = SystemRootDir + "\\System32\\SignatureP11.dll";
    public static String oldpkcs11nativeLibraryMToken = SystemRootDir + "\\System32\\CryptoIDA_pkcs11.dll";
    public static String pkcs11nativeLibraryMToken = SystemRootDir + "\\System32\\ShuttleCsp11_3003.dll";
    public static String pkcs11nativeLibraryInnaIT = SystemRootDir + "\\System32\\innaitpkcs11.dll";

    public static String OLD_CONFIG_EPASS = config("ePass2003", oldpkcs11nativeLibraryEpass);
    public static String CONFIG_EPASS = config("ePass2003V2", pkcs11nativeLibraryEpass);
    public static String CONFIG_PROXKEY = config("ProxKey", pkcs11nativeLibraryProxKey);
    public static String OLD_CONFIG_MTOKEN = config("mToken", oldpkcs11nativeLibraryMToken);
    public static String CONFIG_MTOKEN = config("mTokenV2", pkcs11nativeLibraryMToken);
    public static String CONFIG_InnaIT = config("InnaIT", pkcs11nativeLibraryInnaIT);

    /**
     * The "--" prefix DownloadTest adds makes SunPKCS11.configure read this text inline rather
     * than as a file path.
     */
    private static String config(String name, String library) {
        return "name=" + name + "\n"
                + "library=" + library + "\n"
                + "attributes = compatibility\n"
                + "attributes(*,*,*)=\n"
                + "{\n"
                + "CKA_TOKEN=true\n"
                + "}\n"
                + "showInfo=true";
    }
}
