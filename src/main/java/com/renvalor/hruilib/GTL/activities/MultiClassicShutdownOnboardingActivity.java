package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.MultiStampsChoiceResolver;

/**
 * Tells that the classic multi-stamp screen is going away, and lets the user switch to the quick
 * one now or not be told again.
 */
public class MultiClassicShutdownOnboardingActivity extends HRActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_classic_shutdown_onboarding);

        findViewById(R.id.switch_to_quick_button).setOnClickListener(view -> {
            new MultiStampsChoiceResolver().disableMultiClassic();
            finish();
        });
        findViewById(R.id.never_show_again_button).setOnClickListener(view -> {
            new MultiStampsChoiceResolver().setNeverShowOnboarding();
            finish();
        });
    }
}
