/*
 * Shows a stored Green Pass QR image and its data as JSON text, and lets the user add a new pass
 * through the main action button. Tapping the action starts a GreenPassHelper with this activity
 * as its callback. On success, the acquired data and image go to a GreenPassDataManager to be
 * written, and loadData then refreshes the screen. loadData also runs on every onStart, so the
 * views are re-read from storage each time the activity becomes visible. Each step builds its own
 * GreenPassDataManager, so reads and writes share no manager state.
 */
package com.renvalor.hruilib.apps.activities.grpstest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassData;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassDataManager;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassHelper;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

public class GRPSTestActivity
        extends HRBottomComponentsActivity
        implements GreenPassHelper.GreenPassCallback{

    private static final int SELECT_DOCUMENT_REQUEST_CODE = 1234;

    private ImageView qrImage;
    private TextView contentView;

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected boolean shouldCreateBottomMenu() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.green_pass_test_activity);

        // Both views must exist in green_pass_test_activity, because loadData writes into them
        // without null checks.
        qrImage = findViewById(R.id.qr_image);
        contentView = findViewById(R.id.content);
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Loading in onStart rather than onCreate refreshes the views each time the activity comes
        // back into view, not only when it is first created.
        loadData();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_plus);
    }

    @Override
    protected void onMainActionSelected(boolean longSelection){
        // A new helper is built on every tap, and its results come back through the
        // GreenPassCallback methods below.
        GreenPassHelper acquireHelper = new GreenPassHelper(this);
        acquireHelper.setCallback(this);
        acquireHelper.startAcquiringGreenPass();
    }

    @Override
    public void onGreenPassDataAcquired(GreenPassData greenPassQrCodeData, Bitmap greenPassQrCodeImage) {
        GreenPassDataManager dataManager = new GreenPassDataManager(this);
        dataManager.setGreenPassData(greenPassQrCodeData);
        dataManager.setGreenPassImage(greenPassQrCodeImage);
        dataManager.writeData(new GreenPassDataManager.WriteCallback() {
            @Override
            public void onDataWritten() {

            }

            @Override
            public void onDataWriteError() {
                Toast.makeText(GRPSTestActivity.this, R.string.green_pass_not_saved, Toast.LENGTH_SHORT).show();
            }
        });
        // Re-reads storage right after writeData is called, to update the image and the text.
        loadData();
    }

    @Override
    public void onGreenPassDataAcquiringAborted() {

    }

    @Override
    public void onGreenPassAcquiringError(errorInfo error) {
        // Acquisition errors appear as a short toast using the error's UI text, and the screen
        // keeps whatever it showed before.
        Toast.makeText(this, error.toStringUI(this), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    private void loadData() {
        GreenPassDataManager dataManager = new GreenPassDataManager(this);
        dataManager.readData(new GreenPassDataManager.ReadCallback() {
            @Override
            public void onDataRead() {
                // Image and data are checked separately, so each view is updated when its own
                // value is stored and left unchanged when that value is missing.
                if (dataManager.hasImage()) {
                    qrImage.setImageBitmap(dataManager.getGreenPassImage());
                }

                if (dataManager.hasData()) {
                    contentView.setText(dataManager.getGreenPassData().toJSONString());
                }
            }

            @Override
            public void onDataReadError() {

            }
        });

    }


}
