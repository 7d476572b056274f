/*
 * Returns the Firebase instance ID token that logout sends.
 */
package telvelia.mvaas.app;

import com.google.firebase.iid.FirebaseInstanceId;

public class TokenHelper {
    public static String getFcmToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
