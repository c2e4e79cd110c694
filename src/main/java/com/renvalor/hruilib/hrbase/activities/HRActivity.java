/*
 * Base activity that, on creation, points the shared settings store at the application context and
 * sets up screen analytics. It also hosts activity results for helper objects. A helper registers
 * a listener under a request code and asks this activity to start an intent with that code.
 * onActivityResult then routes the answer back to whichever listener is registered for that code.
 * The listener registry belongs to each activity instance.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.hruilib.hrbase.helpers.Analytics;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.standins.AnalyticsApisStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Base of every HR screen: sets up the settings and the screen analytics, and starts activities
 * for result on behalf of its helpers.
 */
public class HRActivity extends AppCompatActivity implements IStartActivityDelegate {

    /**
     * Listeners keyed by request code; registering again with the same code replaces the earlier
     * listener.
     */
    private final SparseArray<IActivityResultListener> resultListeners = new SparseArray<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a new shared settings instance on every activity creation, so the store is ready
        // for anything that reads it afterwards.
        ZPrefsContext.init(getApplicationContext());
        Analytics.setupActivityData(this);
    }

    public IAnalyticsApisInterface getAnalytics() {
        return new AnalyticsApisStandIn();
    }

    public boolean isTablet() {
        // A screen counts as a tablet when its shorter side is 600dp or more, whatever the
        // orientation.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public void registerResultListener(int requestCode, IActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
    }

    @Override
    public void unregisterResultListener(int requestCode) {
        resultListeners.remove(requestCode);
    }

    @Override
    public void proxyStartActivityForResult(int requestCode, Intent intent) {
        // The interface passes the code first, but the framework call takes the intent first.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result whose code has no listener, or whose listener was unregistered, is dropped
        // after super has seen it.
        IActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
