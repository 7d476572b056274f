/*
 * Observable state for the login screen, which LoginHandler reads and updates. The constructor
 * restores the saved username and password from the login preferences, decrypting each with the
 * stored key. A missing key leaves that field as an empty string.
 */
package telvelia.mvaas.app;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

public class LoginViewModel {
    public ObservableBoolean busy = new ObservableBoolean(false);
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableInt errorCode = new ObservableInt(0);
    public ObservableInt statusCode = new ObservableInt(0);
    public ObservableInt resultCode = new ObservableInt(0);

    public LoginViewModel(Context context) {
        if (PreferenceHelper.hasKey(context, AppConstants.loginPrefsName, "user")) {
            username.set(AppUtils.decryptWithStoredKey(context, PreferenceHelper.getString(context, AppConstants.loginPrefsName, "user", "")));
        }
        if (PreferenceHelper.hasKey(context, AppConstants.loginPrefsName, "password")) {
            password.set(AppUtils.decryptWithStoredKey(context, PreferenceHelper.getString(context, AppConstants.loginPrefsName, "password", "")));
        }
    }
}
