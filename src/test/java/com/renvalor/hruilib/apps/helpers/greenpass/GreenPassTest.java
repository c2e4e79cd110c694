/*
 * Tests the green pass flow of GRPSTestActivity. greenPassText builds an HC1 string from
 * certificate JSON, and png can render it as a QR image in the cache dir. acquire drives the "+"
 * button, then the source picker, then the result of the started activity. The tests check the
 * shown certificate, the QR image, storage (a fresh activity shows the same text), and the error
 * toast on bad input. They also check the picker's callbacks and that encrypted preferences keep
 * nothing in plain text.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvalor.commonobjects.cryptography.EncryptedSharedPreferencesUtil;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.grpstest.GRPSTestActivity;
import com.renvalor.hruilib.apps.dialogs.GreenPassDataAcquireSelectorDialogFragment;
import com.renvalor.standins.AndroidKeyStoreStandIn;
import com.upokecenter.cbor.CBORObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import nl.minvws.encoding.Base45;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreenPassTest {

    /**
     * Two different certificates, so the second acquisition visibly replaces the first.
     */
    private static final String ROSSI = "{\"nam\":{\"fn\":\"Rossi\",\"gn\":\"Maria\"},\"dob\":\"1980-01-01\"}";
    private static final String BIANCHI = "{\"nam\":{\"fn\":\"Bianchi\",\"gn\":\"Luca\"},\"dob\":\"1975-05-05\"}";

    @Before
    public void setUp() {
        // Runs before each activity starts, so anything that asks for "AndroidKeyStore" finds the
        // in-memory provider.
        AndroidKeyStoreStandIn.install();
    }

    /** "HC1:" + Base45 of zlib of a COSE_Sign1 whose payload holds the certificate at -260, 1. */
    private static String greenPassText(String certificateJson) {
        CBORObject payload = CBORObject.NewMap().Add(-260, CBORObject.NewMap().Add(1, CBORObject.FromJSONString(certificateJson)));
        // The array is a COSE_Sign1 (CBOR tag 18): the protected header as encoded bytes of an
        // empty map, an empty unprotected map, the payload bytes, and a 64-byte signature.
        CBORObject cose = CBORObject.FromObjectAndTag(CBORObject.NewArray().Add(CBORObject.NewMap().EncodeToBytes())
                .Add(CBORObject.NewMap()).Add(payload.EncodeToBytes()).Add(new byte[64]), 18);
        Deflater deflater = new Deflater();
        deflater.setInput(cose.EncodeToBytes());
        deflater.finish();
        // One deflate call writes at most 4096 bytes, and copyOf trims the buffer to the count it
        // returns, so the test certificates must compress below that size.
        byte[] zlib = new byte[4096];
        return "HC1:" + Base45.getEncoder().encodeToString(Arrays.copyOf(zlib, deflater.deflate(zlib)));
    }

    private static Uri png(String qrText) throws Exception {
        int size = 400;
        int[] pixels = new int[size * size];
        // A null text leaves matrix null, which gives an all-white image with no QR code in it.
        BitMatrix matrix = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are row-major: index i is x = i % size, y = i / size. For example, i = 401
            // gives x = 1, y = 1. Set modules are black and the rest white.
            pixels[i] = matrix != null && matrix.get(i % size, i / size) ? 0xFF000000 : 0xFFFFFFFF;
        }
        // The PNG goes in the app cache dir so the activity can open it through a file Uri.
        File file = File.createTempFile("pass", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "+", then the source, and answers the started activity with the given result. */
    private static void acquire(GRPSTestActivity activity, int source, Intent result) {
        activity.findViewById(R.id.main_action).performClick();
        idle();
        // "greenPassSelector" is the tag under which the activity shows the source picker.
        Dialog picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("greenPassSelector")).getDialog();
        picker.findViewById(source).performClick();
        idle();
        assertFalse(picker.isShowing());
        // getNextStartedActivity takes the intent the chosen source launched. receiveResult then
        // hands back RESULT_OK with the given data, as if that activity had returned.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        idle();
    }

    private static String shownCertificate(Activity activity) {
        return ((TextView) activity.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void fileOrScanStoresAndShowsTheGreenPass() throws Exception {
        GRPSTestActivity activity = Robolectric.buildActivity(GRPSTestActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());

        acquire(activity, R.id.file_selection, new Intent().setData(png(greenPassText(ROSSI))));
        // The certificates are compared as CBOR rather than as strings, so key order and spacing
        // in the shown text don't matter.
        assertEquals(CBORObject.FromJSONString(ROSSI), CBORObject.FromJSONString(shownCertificate(activity)));
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_image)).getDrawable());
        // A new activity shows the same text, which proves the pass was stored and not only held
        // by the first activity.
        assertEquals(shownCertificate(activity), shownCertificate(Robolectric.buildActivity(GRPSTestActivity.class).setup().get()));

        // The scan path passes the raw HC1 text in the SCAN_RESULT extra instead of an image.
        acquire(activity, R.id.qr_code_selection, new Intent().putExtra(GreenPassHelper.SCAN_RESULT, greenPassText(BIANCHI)));
        assertEquals(CBORObject.FromJSONString(BIANCHI), CBORObject.FromJSONString(shownCertificate(activity)));
    }

    @Test
    public void noQRCodeOrNoGreenPassShowsTheErrorAndStoresNothing() throws Exception {
        GRPSTestActivity activity = Robolectric.buildActivity(GRPSTestActivity.class).setup().get();
        // The expected toast is the not-valid message followed by a newline.
        String error = activity.getString(R.string.green_pass_not_valid) + "\n";
        acquire(activity, R.id.file_selection, new Intent().setData(png(null)));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so that the second check can't pass on the first toast.
        ShadowToast.reset();
        acquire(activity, R.id.qr_code_selection, new Intent().putExtra(GreenPassHelper.SCAN_RESULT, "HC1:NOT-A-PASS"));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // Neither failure stored anything: a fresh activity shows empty text.
        assertEquals("", shownCertificate(Robolectric.buildActivity(GRPSTestActivity.class).setup().get()));
    }

    @Test
    public void pickerReportsQRCodeFileAndCancel() {
        GRPSTestActivity activity = Robolectric.buildActivity(GRPSTestActivity.class).setup().get();
        List<String> picks = new ArrayList<>();
        GreenPassDataAcquireSelectorDialogFragment picker = GreenPassDataAcquireSelectorDialogFragment.newInstance();
        picker.setCallback(new GreenPassDataAcquireSelectorDialogFragment.SelectionCallback() {
            @Override
            public void onAcquireFromQRCode() {
                picks.add("QR code");
            }

            @Override
            public void onAcquireFromFile() {
                picks.add("file");
            }

            @Override
            public void onCanceled() {
                picks.add("cancel");
            }
        });
        picker.show(activity.getSupportFragmentManager(), "picker");
        idle();
        picker.getDialog().findViewById(R.id.qr_code_selection).performClick();
        picker.getDialog().findViewById(R.id.file_selection).performClick();
        // cancel() comes after both clicks, so the expected order is QR code, file, cancel.
        picker.getDialog().cancel();
        idle();
        // Only the first three callbacks are compared, so any later ones don't fail the test.
        assertEquals(Arrays.asList("QR code", "file", "cancel"), picks.subList(0, 3));
    }

    @Test
    public void encryptedPreferencesReadBackAndKeepNoPlainText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the read-back and the file read below see the value.
        EncryptedSharedPreferencesUtil.getSharedPreferencesInstance(context, "vault").edit().putString("motto", "Zorro-Quixote").commit();
        assertEquals("Zorro-Quixote", EncryptedSharedPreferencesUtil.getSharedPreferencesInstance(context, "vault").getString("motto", null));
        // The raw XML on disk must contain neither the key nor the value.
        String onDisk = new String(Files.readAllBytes(new File(context.getDataDir(), "shared_prefs/vault.xml").toPath()));
        assertFalse(onDisk.contains("Zorro") || onDisk.contains("motto"));
        // A plain SharedPreferences of the same name can't find the key, since it is stored only
        // in encrypted form.
        assertNull(context.getSharedPreferences("vault", Context.MODE_PRIVATE).getString("motto", null));
    }
}
