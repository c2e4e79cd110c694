/*
 * Logs analytics events for the screen an activity shows and, once per process run, a set of user
 * properties about the logged-in user's features. The static setupActivityData call builds a
 * short-lived instance bound to one activity and runs setAnalyticsData, which sends everything
 * through the activity's own analytics interface. The static userPropertiesSet flag is shared by
 * all instances, so only the first logged-in activity that gets through every property step sets
 * them. Any exception is logged and swallowed, so a failure never reaches the calling activity.
 */
package com.renvalor.hruilib.hrbase.helpers;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassDataManager;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassHelper;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Collections;
import java.util.List;

public class Analytics {
    private static final String LOGGED_SCREEN_VIEW_PREFIX = "scr_l_vw_";
    private static final String DASHBOARD_SCREEN_VIEW_PREFIX = "scr_db_vw_";
    private static final String MODULE_VIEW_PREFIX = "mod_vw_";
    private static final String SCREEN_VIEW = "scr_vw_";

    private static final String MODULES_MASK = "modules";
    private static final String USES_BIOMETRIC_FEATURE = "isBiometricEnabled";
    private static final String HAS_TEXT_RECOGNITION_FEATURE = "isTextRecognitionEnabled";
    private static final String CAN_USE_GREEN_PASS = "canUseGreenPass";
    private static final String IS_GREEN_PASS_ENABLED = "isGreenPassEnabled";
    private static final String IS_SSO = "isSSOEnabled";
    private static final String IS_TABLET = "isTabletDevice";

    private static final String TRUE = "1";
    private static final String FALSE = "0";

    // NEVER COMMIT AS 'true'.
    private static final boolean DEBUG_ANALYTICS_ENABLED = false;

    private final HRActivity hostActivity;

    /**
     * Shared across all instances and set only at the end of the property block, so an exception
     * part-way leaves it false and the next logged-in activity tries the whole block again.
     */
    private static boolean userPropertiesSet = false;

    private Analytics(final HRActivity activity) {
        hostActivity = activity;
    }

    public static void setupActivityData(final HRActivity activity) {
        final Analytics analytics = new Analytics(activity);
        analytics.setAnalyticsData();
    }

    private void setAnalyticsData() {
        try {
            final IAnalyticsApisInterface analyticsApisInterface = hostActivity.getAnalytics();

            if (hostActivity instanceof HRLoggedAppActivity) {
                // Choosing the prefix: for a default-area choice with code "X" the event is
                // "scr_db_vw_X", otherwise "scr_l_vw_X".
                final String prefix =
                        ((HRLoggedAppActivity) hostActivity).getChoice().isDefaultAreaChoice()
                                ? DASHBOARD_SCREEN_VIEW_PREFIX
                                : LOGGED_SCREEN_VIEW_PREFIX;
                String eventName = prefix + ((HRLoggedAppActivity) hostActivity)
                        .getChoice()
                        .getChoiceCode();
                analyticsApisInterface.logEvent(eventName, null);

                // One extra event per enabled module of the current choice; disabled modules are
                // skipped, so a choice with no enabled modules logs only the screen event.
                for (IModule module : ((HRLoggedAppActivity) hostActivity).getChoice().getModules()) {
                    if (module.isEnabled()) {
                        analyticsApisInterface.logEvent(MODULE_VIEW_PREFIX + module.getModuleCode(), null);
                    }
                }
            } else {
                // Activities outside the logged area are named by their simple class name, so two
                // activities with the same simple name in different packages log the same event.
                String eventName = SCREEN_VIEW + hostActivity.getClass().getSimpleName();
                analyticsApisInterface.logEvent(eventName, null);
            }

            // Set user properties. One time per session.
            if (!userPropertiesSet && hostActivity instanceof HRLoggedAppActivity) {
                // Set bitmask for modules.
                final StringBuilder result = new StringBuilder();
                final List<IModule> modulesList = AppConfiguration.getModel().getAllModules();
                // Sorting by bit ascending makes character position match bit order. For example,
                // modules with bits 2 (enabled), 0 (disabled) and 1 (enabled) give "011". An empty
                // module list gives an empty mask.
                Collections.sort(modulesList, (m1, m2) -> m1.getBit() - m2.getBit());
                for (final IModule module : modulesList) {
                    result.append(module.isEnabled() ? TRUE : FALSE);
                }
                analyticsApisInterface.setUserProperty(MODULES_MASK, result.toString());

                // Utils
                analyticsApisInterface.setUserProperty(USES_BIOMETRIC_FEATURE,
                        BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(hostActivity)
                                ? TRUE : FALSE);
                // Reports "1" only when the receipts text recognition mode is greater than 1.
                analyticsApisInterface.setUserProperty(HAS_TEXT_RECOGNITION_FEATURE,
                        ZPrefsContext.get().getReceiptsTextRecognitionMode() > 1
                                ? TRUE : FALSE);

                // Green Pass
                final boolean canUseGreenPass = new GreenPassHelper(hostActivity).canUseGreenPass();
                analyticsApisInterface.setUserProperty(CAN_USE_GREEN_PASS, canUseGreenPass ? TRUE : FALSE);
                final GreenPassDataManager greenPassDataManager = new GreenPassDataManager(hostActivity);
                // This property is set inside the callback rather than in sequence with the
                // others. A read error reports "0", the same as having no data. The flag below is
                // set without waiting for either callback.
                greenPassDataManager.readData(new GreenPassDataManager.ReadCallback() {
                    @Override
                    public void onDataRead() {
                        // Can't use lambdas here...
                        analyticsApisInterface.setUserProperty(
                                IS_GREEN_PASS_ENABLED, greenPassDataManager.hasData() ? TRUE : FALSE);
                    }

                    @Override
                    public void onDataReadError() {
                        // Can't use lambdas here...
                        analyticsApisInterface.setUserProperty(IS_GREEN_PASS_ENABLED, FALSE);
                    }
                });

                // SSO
                final boolean canUseSSO = ZPrefsContext.get().getStatusSSO() > 3;
                // Reports "1" only when the stored SSO status is greater than 3.
                analyticsApisInterface.setUserProperty(IS_SSO, canUseSSO ? TRUE : FALSE);

                analyticsApisInterface.setUserProperty(IS_TABLET, hostActivity.isTablet() ? TRUE : FALSE);

                userPropertiesSet = true;
            }
        } catch (Exception e) {
            // Steps after the failing one are skipped, so some events or properties may be missing
            // for this activity.
            Logger.Log(e);
        }
    }
}
