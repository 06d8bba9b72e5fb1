// Stand-in for the push SDK (not served here): there is no push server, so init() only logs the
// settings the app chose.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    private OneSignal() {
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenDisabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        /**
         * The real SDK registers the device for push here; this stub writes one info log under the
         * OneSignal tag instead.
         */
        public void init() {
            Log.i("OneSignal", "initialised (stand-in, no push server) for " + context.getPackageName()
                    + ", in focus: " + displayOption + ", unsubscribe when disabled: " + unsubscribeWhenDisabled);
        }
    }
}
