// Stand-in for the Facebook SDK's CallbackManager; o_2 is the one implementation and serves
// both names.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new o_2();
        }
    }
}
