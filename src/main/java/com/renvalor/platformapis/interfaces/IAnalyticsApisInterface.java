/*
 * Contract for logging named analytics events with parameters and for setting user properties.
 */
package com.renvalor.platformapis.interfaces;

import android.os.Bundle;

public interface IAnalyticsApisInterface {

    void logEvent(String name, Bundle params);

    void setUserProperty(String name, String value);
}
