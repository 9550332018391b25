// Stand-in for the Facebook SDK's CallbackManager (a sign-in/share service, not available here).
// No Facebook screen is ever started here, so no activity result is one of its own.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {
    private CallbackManager() {}

    public static final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result belonged to a Facebook screen: never, here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
