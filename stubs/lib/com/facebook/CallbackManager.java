/*
 * Stand-in for the Facebook SDK's CallbackManager (the SDK's sign-in is not rebuilt): it hands an
 * activity result on to nothing, since the stand-in LoginManager answers at once.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
