package mycert;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import mycert.view.PasswordDialog;

public class PinCallbackHandler implements CallbackHandler {

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            PasswordDialog pd = new PasswordDialog(null, true);
            pd.jLabel2.setText(((PasswordCallback) callback).getPrompt());
            pd.setLocationRelativeTo(null);
            pd.setVisible(true);
            ((PasswordCallback) callback).setPassword(pd.password.toCharArray());
        }
    }
}
