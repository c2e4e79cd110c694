package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Tells whether the login asks for biometric authentication.
 */
public class BiometricFeatureHelper {

    public static final String BIOMETRIC_LOGIN_ENABLED = "biometricLoginEnabled";

    private static final BiometricFeatureHelper instance = new BiometricFeatureHelper();

    public static BiometricFeatureHelper getInstance() {
        return instance;
    }

    /**
     * The user turned biometric login on and the device can authenticate.
     */
    public boolean shouldLoginAskForBiometricAuthentication(Context context) {
        return ZPrefsContext.get().getUserValue(BIOMETRIC_LOGIN_ENABLED, false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getSystemService(BiometricManager.class).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
