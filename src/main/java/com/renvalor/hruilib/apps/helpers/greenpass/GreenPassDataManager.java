/*
 * Holds the current green pass and its image in memory and moves them to and from one encrypted
 * preferences file under two keys. The callbacks run synchronously on the calling thread. They are
 * called outside the try blocks, so a failure inside a callback is not reported as a read or write
 * error.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.renvalor.commonobjects.cryptography.EncryptedSharedPreferencesUtil;
import com.renvalor.commonobjects.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Keeps the green pass (its QR code text) and its image (PNG, Base64) in encrypted preferences.
 * Reads and writes are done when the call returns.
 */
public class GreenPassDataManager {

    private static final String FILE_NAME = "green_pass";
    private static final String DATA_KEY = "data";
    private static final String IMAGE_KEY = "image";

    private final Context context;
    private GreenPassData greenPassData;
    private Bitmap greenPassImage;

    public GreenPassDataManager(Context context) {
        this.context = context;
    }

    public void readData(ReadCallback callback) {
        try {
            SharedPreferences prefs = EncryptedSharedPreferencesUtil.getSharedPreferencesInstance(context, FILE_NAME);
            String data = prefs.getString(DATA_KEY, null);
            String image = prefs.getString(IMAGE_KEY, null);
            // A stored text that no longer parses throws here. The field is assigned only after
            // the constructor returns, so in that case the previous data and image stay in memory
            // and the error callback runs.
            greenPassData = data == null ? null : new GreenPassData(data);
            // Bad Base64 throws after the data field has already been replaced. Bytes that are
            // valid Base64 but not an image make decodeByteArray return null, with no error.
            byte[] png = image == null ? null : Base64.decode(image, Base64.NO_WRAP);
            greenPassImage = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (Exception e) {
            Logger.Log(e);
            callback.onDataReadError();
            return;
        }
        callback.onDataRead();
    }

    public void writeData(WriteCallback callback) {
        try {
            String image = null;
            if (greenPassImage != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                greenPassImage.compress(Bitmap.CompressFormat.PNG, 100, png);
                image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            }
            // Putting null removes the key, so writing after the data or image was cleared in
            // memory also erases it from storage. commit() writes before it returns and reports
            // whether it succeeded.
            boolean written = EncryptedSharedPreferencesUtil.getSharedPreferencesInstance(context, FILE_NAME).edit()
                    .putString(DATA_KEY, greenPassData == null ? null : greenPassData.getQrCodeText())
                    .putString(IMAGE_KEY, image)
                    .commit();
            if (!written) {
                throw new IOException("The green pass preferences were not written");
            }
        } catch (Exception e) {
            Logger.Log(e);
            callback.onDataWriteError();
            return;
        }
        callback.onDataWritten();
    }

    public boolean hasData() {
        return greenPassData != null;
    }

    public boolean hasImage() {
        return greenPassImage != null;
    }

    public GreenPassData getGreenPassData() {
        return greenPassData;
    }

    public void setGreenPassData(GreenPassData greenPassData) {
        this.greenPassData = greenPassData;
    }

    public Bitmap getGreenPassImage() {
        return greenPassImage;
    }

    public void setGreenPassImage(Bitmap greenPassImage) {
        this.greenPassImage = greenPassImage;
    }

    public interface ReadCallback {

        void onDataRead();

        void onDataReadError();
    }

    public interface WriteCallback {

        void onDataWritten();

        void onDataWriteError();
    }
}
