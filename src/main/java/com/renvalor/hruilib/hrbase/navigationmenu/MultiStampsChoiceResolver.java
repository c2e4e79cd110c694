/*
 * Routes the user to one of two multi-stamps screens, the classic one or the quick one. It can
 * first show a one-off onboarding screen about the classic screen's shutdown.
 * showClassicOrOnboarding is the entry point. When onboarding is due, it saves the context, flags
 * and extras, registers itself as a result listener and starts the onboarding for a result.
 * onActivityResult then resumes with the saved values. The choices depend on user preferences: the
 * last onboarding time, a disabled flag and a never-show flag. These persist across instances.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiClassicActivity;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;
import com.renvalor.hruilib.GTL.activities.MultiClassicShutdownOnboardingActivity;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zobjects.app.ZPrefsContext;

public class MultiStampsChoiceResolver implements IActivityResultListener {
    private static final boolean IS_MULTI_CLASSIC_SHUTDOWN_ENABLED = true;

    private static final String LAST_ONBOARDING = "lastOnboarding";
    private static final String MULTI_CLASSIC_DISABLED_KEY = "multiClassicDisabled";
    private static final String MULTI_CLASSIC_NEVER_SHOW_ONBOARDING_KEY = "multiClassicDoNotShowOnboarding";

    private static final int ONBOARDING_REQUEST_CODE = 1712;

    private static final IHRDate MULTI_CLASSIC_END_OF_LIFE = HRvalues.GTL_GTL.MULTI_STAMPS_CLASSIC_END_OF_LIFE;

    private final HRModuleConfigStamps configStamps = HRModuleConfigStamps.resolveModule(true);
    /**
     * Fixed when the instance is created. shouldShowClassic, shouldShowQuick and
     * checkLastOnboardingPolicy compare against this value, not the current date.
     */
    private final IHRDate today = HRDate.today();
    private IStartActivityDelegate startActivityDelegate;
    private Context lastContext;
    private int lastFlags;
    private Bundle lastExtras;

    /**
     * True only while the end-of-life date is today or later, the user has not disabled classic
     * and the stamps config offers it.
     */
    public boolean shouldShowClassic() {
        return MULTI_CLASSIC_END_OF_LIFE.compareTo(today) >= 0 &&
                !ZPrefsContext.get().getUserValue(MULTI_CLASSIC_DISABLED_KEY, false) &&
                IS_MULTI_CLASSIC_SHUTDOWN_ENABLED && configStamps != null && configStamps.hasMultiStampClassic();
    }

    private boolean shouldShowOnboarding() {
        return checkLastOnboardingPolicy() &&
                MULTI_CLASSIC_END_OF_LIFE.compareTo(HRDate.today()) >= 0 &&
                !ZPrefsContext.get().getUserValue(MULTI_CLASSIC_DISABLED_KEY, false) &&
                !ZPrefsContext.get().getUserValue(MULTI_CLASSIC_NEVER_SHOW_ONBOARDING_KEY, false) &&
                IS_MULTI_CLASSIC_SHUTDOWN_ENABLED && configStamps != null && configStamps.hasMultiStampClassic();
    }

    /**
     * Parses the stored onboarding time, falling back to HRDateTime.zero() when none is stored.
     * Returns true only when that date is before today, so onboarding shown once today is not
     * shown again until tomorrow.
     */
    private boolean checkLastOnboardingPolicy() {
        HRDateTime lastOnboarding = HRDateTime.parseISO8601(
                ZPrefsContext.get().getUserValue(LAST_ONBOARDING, HRDateTime.zero().toISO8601()));
        return lastOnboarding.getDate().before(today);
    }

    /**
     * Can be true at the same time as shouldShowClassic. In that case showClassicOrFallback gives
     * classic precedence.
     */
    public boolean shouldShowQuick() {
        return MULTI_CLASSIC_END_OF_LIFE.before(today) ||
                ZPrefsContext.get().getUserValue(MULTI_CLASSIC_DISABLED_KEY, false) ||
                !IS_MULTI_CLASSIC_SHUTDOWN_ENABLED ||
                (configStamps != null && configStamps.hasMultiStampQuick());
    }

    public void setNeverShowOnboarding() {
        ZPrefsContext.get().setUserValue(MULTI_CLASSIC_NEVER_SHOW_ONBOARDING_KEY, true);
    }

    public void disableMultiClassic() {
        ZPrefsContext.get().setUserValue(MULTI_CLASSIC_DISABLED_KEY, true);
    }

    public void showClassicOrOnboarding(Context with, int flags, Bundle withExtras) {
        // The context, flags and extras are stored before launch because onActivityResult receives
        // none of them and needs them to start the target screen.
        if (shouldShowOnboarding()) {
            startActivityDelegate = HostActivityResolver.getActivityDelegateOrThrow(with, getClass());
            lastContext = with;
            lastFlags = flags;
            lastExtras = withExtras;
            // Written before the onboarding starts, so a second call on the same day goes straight
            // to the classic or quick screen.
            ZPrefsContext.get().setUserValue(LAST_ONBOARDING, HRDateTime.now().toISO8601());
            startActivityDelegate.registerResultListener(ONBOARDING_REQUEST_CODE, this);
            final Intent onboardingIntent = new Intent(with, MultiClassicShutdownOnboardingActivity.class);
            startActivityDelegate.proxyStartActivityForResult(ONBOARDING_REQUEST_CODE, onboardingIntent);
        } else {
            showClassicOrFallback(with, flags, withExtras);
        }
    }

    private void showClassicOrFallback(Context with, int flags, Bundle withExtras) {
        // When neither check passes, classToStart stays null and nothing is started.
        Class classToStart = null;
        if (shouldShowClassic()) {
            classToStart = HRStampsGTLMultiClassicActivity.class;
        } else if (shouldShowQuick()) {
            classToStart = HRStampsGTLMultiQuickActivity.class;
        }
        if (classToStart != null) {
            // setFlags replaces any existing flags. Extras are copied only when a bundle was
            // passed.
            final Intent startIntent = new Intent(with, classToStart).setFlags(flags);
            if (withExtras != null) {
                startIntent.putExtras(withExtras);
            }
            with.startActivity(startIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked, so any outcome, including a cancelled
        // onboarding, goes on to open the classic or quick screen. The listener is unregistered
        // first so it does not stay registered with the delegate.
        startActivityDelegate.unregisterResultListener(ONBOARDING_REQUEST_CODE);
        showClassicOrFallback(lastContext, lastFlags, lastExtras);
    }
}
