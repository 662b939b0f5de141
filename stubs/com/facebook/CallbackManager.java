package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's result router: with no Facebook app here, no result is ever
 * its own.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
