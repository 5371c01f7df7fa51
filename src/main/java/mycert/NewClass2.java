/*
 * Calls a native export through JNA and returns the first comma-separated field of the string it
 * returns, trimmed and upper-cased.
 */
package mycert;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class NewClass2 {
    
  
    /**
     * Library path under the working directory's lib folder; JNA loads it when
     * Hs2003Library.INSTANCE is first used.
     */
    private static String libpath = System.getProperty("user.dir") + "\\lib\\HS2003-pkcs11";

    private interface Hs2003Library extends Library {
        Hs2003Library INSTANCE = Native.load(libpath, Hs2003Library.class);

        Pointer test_export();
    }

    private static String GetTokenTestResult() {

        Pointer rawStrPtr = Hs2003Library.INSTANCE.test_export();
        if (rawStrPtr != null && rawStrPtr != Pointer.NULL) {
            return rawStrPtr.getString(0);
        } else {
            return "test_export failed";
        }
   }
    
    public static String GetFipsVersion(){
       String tokenText = GetTokenTestResult();
       if(tokenText == null && tokenText.isEmpty())
           return "";
       String[] tokens = tokenText.trim().split(",");
      
       // E.g. " v1.2 ,abc" gives "V1.2"; the failure text has no comma, so it comes back as
       // "TEST_EXPORT FAILED".
       return tokens[0].trim().toUpperCase();
   }
}
