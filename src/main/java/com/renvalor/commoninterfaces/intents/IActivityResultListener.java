/*
 * Receives the outcome of an activity started for a result.
 */
package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

public interface IActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
