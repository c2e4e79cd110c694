/*
 * Tests MultiStampsChoiceResolver.showClassicOrOnboarding. From a host activity it starts the
 * onboarding for a result, the classic screen, the quick screen, or nothing. The choice depends on
 * the stamps module's classic/quick flags, the choices the onboarding buttons store, and the date
 * of the last onboarding. host() installs the app model before building the activity, so the
 * configuration is in place when the resolver runs. The date tests cover the HRDate/HRDateTime
 * calls that the once-a-day check relies on.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.AppModel;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiClassicActivity;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;
import com.renvalor.hruilib.GTL.activities.MultiClassicShutdownOnboardingActivity;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MultiStampsChoiceResolverTest {

    /** An HR screen with a stamps module offering the given multi-stamp screens. */
    private static Activity host(boolean classic, boolean quick) {
        AppModel model = new AppModel();
        // The model has a single stamps module, whose last two arguments say whether the classic
        // and quick screens are offered.
        model.addModule(new HRModuleConfigStamps("STA", 0, true, classic, quick));
        AppConfiguration.setModel(model);
        return Robolectric.buildActivity(HRStampsGTLMultiQuickActivity.class).setup().get();
    }

    private static Class<?> nextStarted(Activity host) {
        // Called with no flags and no extras; the result is the class of the next started intent,
        // or null if nothing was started.
        new MultiStampsChoiceResolver().showClassicOrOnboarding(host, 0, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        return started == null ? null : shadowOf(started).getIntentClass();
    }

    private static void tapOnboarding(int button) {
        // The onboarding is built as its own activity; the tests rely on its button choice being
        // kept where later resolver calls read it.
        Activity onboarding = Robolectric.buildActivity(MultiClassicShutdownOnboardingActivity.class).setup().get();
        onboarding.findViewById(button).performClick();
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void onboardingOnceADayThenClassicUntilSwitchedToQuick() {
        Activity activity = host(true, true);
        ShadowActivity host = shadowOf(activity);
        Bundle extras = new Bundle();
        extras.putString("from", "menu");
        new MultiStampsChoiceResolver().showClassicOrOnboarding(activity, Intent.FLAG_ACTIVITY_CLEAR_TOP, extras);
        // The first call of the day starts the onboarding for a result.
        Intent onboarding = host.getNextStartedActivityForResult().intent;
        assertEquals(MultiClassicShutdownOnboardingActivity.class, shadowOf(onboarding).getIntentClass());
        // Even a cancelled onboarding leads on to the classic screen.
        host.receiveResult(onboarding, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent classic = host.getNextStartedActivity();
        assertEquals(HRStampsGTLMultiClassicActivity.class, shadowOf(classic).getIntentClass());
        // The flag and the "from" extra given to the resolver reach the classic screen unchanged.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, classic.getFlags());
        assertEquals("menu", classic.getStringExtra("from"));

        // The second call on the same day skips the onboarding.
        assertEquals(HRStampsGTLMultiClassicActivity.class, nextStarted(activity));
        tapOnboarding(R.id.switch_to_quick_button);
        // After "switch to quick", the quick screen is started instead.
        assertEquals(HRStampsGTLMultiQuickActivity.class, nextStarted(activity));
    }

    @Test
    public void preferencesAndConfigurationPickTheScreen() {
        Activity host = host(true, false);
        // "Never show again" with only classic offered leads straight to classic.
        tapOnboarding(R.id.never_show_again_button);
        assertEquals(HRStampsGTLMultiClassicActivity.class, nextStarted(host));
        assertEquals(HRStampsGTLMultiQuickActivity.class, nextStarted(host(false, true)));
        // With neither screen offered, nothing is started.
        assertNull(nextStarted(host(false, false)));
    }

    @Test
    public void datesAndTheOnceADayCheck() {
        HRDateTime morning = HRDateTime.parseISO8601("2026-12-18T08:30:05");
        assertEquals("2026-12-18T08:30:05", morning.toISO8601());
        // Months are 1-based: the parsed "2026-12-18" equals HRDate(2026, 12, 18).
        assertEquals(0, morning.getDate().compareTo(new HRDate(2026, 12, 18)));
        assertTrue(new HRDate(2026, 11, 30).before(new HRDate(2026, 12, 1)));
        assertFalse(new HRDate(2027, 1, 1).before(new HRDate(2026, 12, 31)));
        // zero() survives an ISO round trip and falls before today.
        assertTrue(HRDateTime.parseISO8601(HRDateTime.zero().toISO8601()).getDate().before(HRDate.today()));

        Activity host = host(true, false);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A last onboarding dated yesterday makes the onboarding due again.
        ZPrefsContext.get().setUserValue("lastOnboarding", new HRDateTime(yesterday).toISO8601());
        new MultiStampsChoiceResolver().showClassicOrOnboarding(host, 0, null);
        assertEquals(MultiClassicShutdownOnboardingActivity.class, shadowOf(shadowOf(host).getNextStartedActivityForResult().intent).getIntentClass());
        // A timestamp from today suppresses it.
        ZPrefsContext.get().setUserValue("lastOnboarding", HRDateTime.now().toISO8601());
        assertEquals(HRStampsGTLMultiClassicActivity.class, nextStarted(host));
    }
}
