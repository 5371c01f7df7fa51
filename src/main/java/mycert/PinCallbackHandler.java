/*
 * Supplies the PIN for password callbacks by showing a modal PasswordDialog for each one, labelled
 * with the callback's prompt, and writing the typed text back into that callback.
 */
package mycert;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import mycert.view.PasswordDialog;

public class PinCallbackHandler implements CallbackHandler {

    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            // Any other callback kind aborts the whole batch, even after earlier ones were already
            // filled.
            if (!(callback instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            PasswordDialog pd = new PasswordDialog(null, true);
            pd.jLabel2.setText(((PasswordCallback) callback).getPrompt());
            pd.setLocationRelativeTo(null);
            // Blocks here until OK or closing the window disposes the modal dialog.
            pd.setVisible(true);
            if (pd.password.isEmpty()) {
                // closed without a PIN: no login is tried, so none counts toward the token's lockout
                throw new IOException("PIN entry cancelled");
            }
            ((PasswordCallback) callback).setPassword(pd.password.toCharArray());
        }
    }
}
