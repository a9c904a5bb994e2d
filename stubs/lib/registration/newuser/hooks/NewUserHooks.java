/*
 * Stand-in for registration.newuser.hooks.NewUserHooks (an outside registration hook that no registry
 * serves). LoginActivity calls it after the first login of a newly registered phone; here it only
 * records the call in the log.
 */
package registration.newuser.hooks;

import android.util.Log;

public final class NewUserHooks {

    private NewUserHooks() {
    }

    public static void onNewUserLoggedIn() {
        Log.i("NewUserHooks", "new user logged in");
    }
}
