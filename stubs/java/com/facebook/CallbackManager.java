// Stand-in for the Facebook SDK (a sign-in service): takes activity results; the stand-in login answers its callback directly, so no result is pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Ignores every result and answers false, unlike the SDK.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
