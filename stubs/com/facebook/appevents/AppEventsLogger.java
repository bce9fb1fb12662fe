// Stand-in for the Facebook SDK's AppEventsLogger; the project only builds it for an Activity
// and sends nothing through it.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
