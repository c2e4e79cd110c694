/*
 * Checks what screens send to analytics. AnalyticsApisStandIn writes each event and user property
 * to Logcat, and ShadowLog captures those lines. setUp resets Analytics' private static
 * userPropertiesSet flag so that each test starts with properties not yet sent. A plain screen
 * logs one screen-view event. A logged screen logs its choice and its modules, plus the user
 * properties on the first logged screen only.
 */
package com.renvalor.hruilib.hrbase.helpers;

import static org.junit.Assert.assertEquals;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.AppModel;
import com.renvalor.hrobjects.app.HRChoice;
import com.renvalor.hrobjects.app.HRModule;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;
import com.renvalor.hruilib.apps.activities.grpstest.GRPSTestActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.standins.AnalyticsApisStandIn;
import com.renvalor.standins.AndroidKeyStoreStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        // The flag is static, so without this reset the order in which the tests run would decide
        // whether the properties appear.
        Field propertiesSet = Analytics.class.getDeclaredField("userPropertiesSet");
        propertiesSet.setAccessible(true);
        propertiesSet.set(null, false);
        AndroidKeyStoreStandIn.install();
        // Clears log lines left by earlier tests.
        ShadowLog.clear();
    }

    /**
     * The log is cleared after reading, so each call returns only the lines written since the
     * previous call.
     */
    private static List<String> analyticsLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsApisStandIn.TAG)) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    /**
     * Opens the logged screen for the given choice code through the EXTRA_CHOICE_CODE extra.
     */
    private static void startLogged(String choiceCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HRStampsGTLMultiQuickActivity.class)
                .putExtra(HRLoggedAppActivity.EXTRA_CHOICE_CODE, choiceCode);
        Robolectric.buildActivity(HRStampsGTLMultiQuickActivity.class, intent).setup();
    }

    @Test
    public void plainScreenLogsItsName() {
        Robolectric.buildActivity(GRPSTestActivity.class).setup();
        assertEquals(Arrays.asList("event scr_vw_GRPSTestActivity null"), analyticsLog());
    }

    @Test
    public void loggedScreensLogChoiceEnabledModulesAndPropertiesOnce() {
        HRModule absences = new HRModule("ABS", 2, true);
        HRModule stamps = new HRModule("STA", 0, false);
        HRModule documents = new HRModule("DOC", 1, true);
        AppModel model = new AppModel();
        model.addModule(absences);
        model.addModule(stamps);
        model.addModule(documents);
        model.addChoice(new HRChoice("ABC", true, Arrays.asList(absences, stamps)));
        model.addChoice(new HRChoice("XYZ", false, Arrays.asList(documents)));
        AppConfiguration.setModel(model);
        Context context = RuntimeEnvironment.getApplication();
        // The values are written before ZPrefsContext.init so that init reads them. The test
        // expects canUseGreenPass=1 and isSSOEnabled=1 from them.
        context.getSharedPreferences(ZPrefsContext.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(ZPrefsContext.GREEN_PASS_MODE, 1).putInt(ZPrefsContext.STATUS_SSO, 4).commit();
        ZPrefsContext.init(context);
        // Biometric login is on in the user values and the shadow says the device can
        // authenticate; the test expects isBiometricEnabled=1 from this.
        ZPrefsContext.get().setUserValue(BiometricFeatureHelper.BIOMETRIC_LOGIN_ENABLED, true);
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        startLogged("ABC");
        // For ABC, a module event appears for ABS but none for STA, and all seven properties
        // follow the events.
        assertEquals(Arrays.asList("event scr_db_vw_ABC null", "event mod_vw_ABS null",
                "property modules=011", "property isBiometricEnabled=1", "property isTextRecognitionEnabled=0",
                "property canUseGreenPass=1", "property isGreenPassEnabled=0", "property isSSOEnabled=1",
                "property isTabletDevice=0"), analyticsLog());
        // The second logged screen sends its events but no properties, because the reset flag is
        // now set.
        startLogged("XYZ");
        assertEquals(Arrays.asList("event scr_l_vw_XYZ null", "event mod_vw_DOC null"), analyticsLog());
    }
}
