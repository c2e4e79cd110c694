package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/**
 * Starts activities for result on behalf of objects that are not activities, and hands each result
 * to the listener registered for its request code.
 */
public interface IStartActivityDelegate {

    void registerResultListener(int requestCode, IActivityResultListener listener);

    void unregisterResultListener(int requestCode);

    void proxyStartActivityForResult(int requestCode, Intent intent);
}
