/*
 * Opens an encrypted SharedPreferences file and picks the key source by Android API level.
 * getSharedPreferencesInstance builds a single-use instance, stores the context and file name,
 * then calls initialize. On API 23 and up, initialize builds an AES-256-GCM MasterKey; below that,
 * it makes sure an RSA key pair exists under one fixed keystore alias. getSharedPreferences then
 * passes whichever value was set to the matching EncryptedSharedPreferences.create overload, with
 * AES256-SIV for preference keys and AES256-GCM for values. The two steps must run in that order,
 * because each create call reads only the field that its own branch filled.
 */
package com.renvalor.commonobjects.cryptography;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

public class EncryptedSharedPreferencesUtil {

    /**
     * Fixed alias for the pre-23 key pair, the same on every run, so a pair made earlier is found
     * and reused instead of being made again.
     */
    private final static String API_21_KEY_ALIAS = "android_21_shared_preferences_master_key";

    private Context context;
    private String fileName;

    /**
     * Only one of masterKey and masterAlias is set on an instance, chosen by the same SDK test
     * that getSharedPreferences uses.
     */
    private MasterKey masterKey;
    private String masterAlias;

    /**
     * Private, so instances come only from getSharedPreferencesInstance, which sets context and
     * fileName before initialize reads them.
     */
    private EncryptedSharedPreferencesUtil(){ }

    private void initialize() throws GeneralSecurityException, IOException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                masterKey = getOrCreateMasterKey();
            }
            else{
                masterAlias = getOrCreateMasterAlias();
            }
        } catch (GeneralSecurityException | IOException e) {
            // Failures are printed and passed on to the caller, so create never gets a null key.
            e.printStackTrace();
            throw e;
        }
    }

    // API >= 23
    private MasterKey getOrCreateMasterKey() throws GeneralSecurityException, IOException {
        // build() makes the key only when the keystore lacks it, so later calls open the same file
        // with the same key.
        return new MasterKey
                .Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
    }

    // API < 23
    private String getOrCreateMasterAlias() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded, with a null parameter, before containsAlias can be
        // queried.
        keyStore.load(null);
        if (keyStore.containsAlias(API_21_KEY_ALIAS)) {
            return API_21_KEY_ALIAS;
        }

        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The certificate is valid from now until 30 years later; these dates only fill the
        // certificate that the keystore issues for the pair.
        end.add(Calendar.YEAR, 30);

        // The serial number is the absolute hash of the constant alias, so it comes out the same
        // on every run.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(API_21_KEY_ALIAS)
                .setSubject(new X500Principal("CN=" + API_21_KEY_ALIAS))
                .setSerialNumber(BigInteger.valueOf(Math.abs(API_21_KEY_ALIAS.hashCode())))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

            // Naming the AndroidKeyStore provider makes the generated pair live in the keystore
            // under the alias set in spec.
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            gen.initialize(spec);

            // The pre-23 create overload receives the key pair's alias as the master key alias.
            gen.generateKeyPair();
            return API_21_KEY_ALIAS;
    }

    private SharedPreferences getSharedPreferences() throws GeneralSecurityException, IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return EncryptedSharedPreferences.create(context,
                    fileName,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        }
        else{
            return EncryptedSharedPreferences.create(fileName,
                    masterAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        }
    }

    /**
     * Each call runs the whole sequence again, with no caching, and any key or I/O failure from
     * initialize or create reaches the caller.
     */
    public static SharedPreferences getSharedPreferencesInstance(Context context, String fileName) throws GeneralSecurityException, IOException {
        EncryptedSharedPreferencesUtil util = new EncryptedSharedPreferencesUtil();
        util.context = context;
        util.fileName = fileName;
        util.initialize();
        return util.getSharedPreferences();
    }
}
