/*
 * Offers a choice between acquiring Green Pass data from a QR code or from a file, and reports the
 * choice, or the dialog closing, through a SelectionCallback. The click handlers on the two
 * options only call the callback and do not close the dialog themselves.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;

public class GreenPassDataAcquireSelectorDialogFragment
    extends ZRetainedDialogFragment {

    /**
     * Held only in memory; while it is null, taps and closes are ignored.
     */
    private SelectionCallback callback;

    public static GreenPassDataAcquireSelectorDialogFragment newInstance() {
        return new GreenPassDataAcquireSelectorDialogFragment();
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(requireContext()).inflate(R.layout.green_pass_data_acquire_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(rootView);

        View acquireFromQRCode = rootView.findViewById(R.id.qr_code_selection);
        View acquireFromFile = rootView.findViewById(R.id.file_selection);

        // Each option is wired only if the inflated layout contains its view, so a layout missing
        // one of them still opens without error.
        if (acquireFromQRCode != null) {
            acquireFromQRCode.setOnClickListener(view -> {
                // The callback is read at tap time, so a callback set after the dialog is created
                // is still used.
                if (this.callback != null) {
                    callback.onAcquireFromQRCode();
                }
            });
        }

        if (acquireFromFile != null) {
            acquireFromFile.setOnClickListener(view -> {
                if (this.callback != null) {
                    callback.onAcquireFromFile();
                }
            });
        }

        return builder.create();
    }

    // Cancel and dismiss are both reported as onCanceled, so the callback cannot tell them
    // apart. The fragment owns its dialog's listeners, so they are reported from here.
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.callback != null) {
            this.callback.onCanceled();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.callback != null) {
            this.callback.onCanceled();
        }
    }


    // ================================================================================================================================= //
    // = CLASS INTERFACE DEFINITIONS = //
    // ================================================================================================================================= //

    public interface SelectionCallback {

        /**
         * Called once per tap on the matching option, so several taps give several calls.
         */
        void onAcquireFromQRCode();

        void onAcquireFromFile();

        /**
         * Called from both onCancel and onDismiss.
         */
        void onCanceled();
    }
}
