/*
 * Stand-in for the platform analytics service, which is not rebuilt here: it writes each event
 * ("event NAME PARAMS") and user property ("property NAME=VALUE") to Logcat with the tag "Analytics".
 */
package com.renvalor.standins;

import android.os.Bundle;
import android.util.Log;

import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;

public class AnalyticsApisStandIn implements IAnalyticsApisInterface {

    public static final String TAG = "Analytics";

    @Override
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    @Override
    public void setUserProperty(String name, String value) {
        Log.i(TAG, "property " + name + "=" + value);
    }
}
