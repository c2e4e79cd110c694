package com.renvalor.hruilib.GTL.activities;

import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

/**
 * The classic multi-stamp screen.
 */
public class HRStampsGTLMultiClassicActivity extends HRLoggedAppActivity {
}
