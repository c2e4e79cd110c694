package com.renvalor.hruilib.GTL.activities;

import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

/**
 * The quick multi-stamp screen.
 */
public class HRStampsGTLMultiQuickActivity extends HRLoggedAppActivity {
}
