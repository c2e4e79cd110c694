/*
 * Acquisition runs in three steps. startAcquiringGreenPass() shows a selector dialog. A pick there
 * starts either a scanner or an image picker through the host activity's delegate.
 * onActivityResult() then turns the answer into a GreenPassData and a newly drawn QR code.
 * Outcomes reach the callback as acquired, aborted or error, so the callback must be set before
 * the selector is shown. The context must be a FragmentActivity, because it is cast to one to show
 * the dialog.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.GreenPassDataAcquireSelectorDialogFragment;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.InputStream;

/**
 * Acquires a green pass: lets the user pick a QR code scan or an image file, decodes it and
 * reports it to the callback with the QR code drawn anew.
 */
public class GreenPassHelper
        implements GreenPassDataAcquireSelectorDialogFragment.SelectionCallback, IActivityResultListener {

    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * The two request codes tell onActivityResult which source answered and so how to read the
     * text.
     */
    private static final int SCAN_REQUEST_CODE = 4501;
    private static final int FILE_REQUEST_CODE = 4502;
    private static final String SELECTOR_TAG = "greenPassSelector";
    private static final int QR_SIZE = 512;

    private final Context context;
    private GreenPassCallback callback;
    private GreenPassDataAcquireSelectorDialogFragment selector;

    public GreenPassHelper(Context context) {
        this.context = context;
    }

    public void setCallback(GreenPassCallback callback) {
        this.callback = callback;
    }

    public boolean canUseGreenPass() {
        // Green pass use is on for any mode above 0.
        return ZPrefsContext.get().getGreenPassMode() > 0;
    }

    public void startAcquiringGreenPass() {
        // The selector is kept in a field because startForResult() dismisses it after a pick.
        selector = GreenPassDataAcquireSelectorDialogFragment.newInstance();
        selector.setCallback(this);
        selector.show(((FragmentActivity) context).getSupportFragmentManager(), SELECTOR_TAG);
    }

    @Override
    public void onAcquireFromQRCode() {
        startForResult(SCAN_REQUEST_CODE, new Intent(SCAN_ACTION));
    }

    @Override
    public void onAcquireFromFile() {
        startForResult(FILE_REQUEST_CODE, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
    }

    @Override
    public void onCanceled() {
        callback.onGreenPassDataAcquiringAborted();
    }

    private void startForResult(int requestCode, Intent intent) {
        // A pick closes the selector; that is no cancel.
        selector.setCallback(null);
        selector.dismiss();
        // The listener is registered before the activity starts, so the result for this request
        // code is routed back here.
        IStartActivityDelegate delegate = HostActivityResolver.getActivityDelegateOrThrow(context, getClass());
        delegate.registerResultListener(requestCode, this);
        delegate.proxyStartActivityForResult(requestCode, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is unregistered first, so each registration serves exactly one result,
        // whatever that result is.
        HostActivityResolver.getActivityDelegateOrThrow(context, getClass()).unregisterResultListener(requestCode);
        // A canceled pick, or a result without data, counts as aborted rather than as an error.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onGreenPassDataAcquiringAborted();
            return;
        }
        GreenPassData greenPassData;
        Bitmap qrCode;
        try {
            // A scanner result carries the text in an extra, while a file result is an image that
            // still has to be decoded. Any failure from here on, including a null text or an image
            // that does not decode, ends in the same not-valid message.
            String text = requestCode == SCAN_REQUEST_CODE ? data.getStringExtra(SCAN_RESULT) : readQRCode(data);
            greenPassData = new GreenPassData(text);
            // The QR code is drawn again from the text, so both sources give the callback an image
            // of the same size.
            qrCode = drawQRCode(greenPassData.getQrCodeText());
        } catch (Exception e) {
            Logger.Log(e);
            errorInfo error = new errorInfo();
            error.addError(context.getString(R.string.green_pass_not_valid));
            callback.onGreenPassAcquiringError(error);
            return;
        }
        callback.onGreenPassDataAcquired(greenPassData, qrCode);
    }

    private String readQRCode(Intent data) throws Exception {
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for content that is not an image; the next line then
            // throws, and the caller reports the pick as not valid.
            image = BitmapFactory.decodeStream(in);
        }
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are read row by row as ARGB ints with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(bitmap).getText();
    }

    private Bitmap drawQRCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i lies at column i % 512 and row i / 512; for example, i = 1025 is column 1,
            // row 2.
            pixels[i] = matrix.get(i % QR_SIZE, i / QR_SIZE) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    public interface GreenPassCallback {

        void onGreenPassDataAcquired(GreenPassData greenPassQrCodeData, Bitmap greenPassQrCodeImage);

        void onGreenPassDataAcquiringAborted();

        void onGreenPassAcquiringError(errorInfo error);
    }
}
