package com.renvalor.hruilib.hrbase.activities;

import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRChoice;

/**
 * A screen opened for a menu choice after login; the intent names the choice.
 */
public class HRLoggedAppActivity extends HRActivity {

    public static final String EXTRA_CHOICE_CODE = "choiceCode";

    public HRChoice getChoice() {
        return AppConfiguration.getModel().getChoice(getIntent().getStringExtra(EXTRA_CHOICE_CODE));
    }
}
