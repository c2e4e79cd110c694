/*
 * Shows a dialog with fields for the current password, the new password and its confirmation,
 * checks them locally and, if they pass, sends the change through an ERM_ChangePasswordTask. The
 * positive button's click handling is rebound in the dialog's show listener. As a result, the
 * dialog stays open on validation or server errors and closes only after a successful change.
 * Results go to the ApplyDiscardChangePasswordListener. Both the listener and the username are
 * read when Apply is tapped, so they must be set through their setters before then.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.app.HRChangePasswordMgr;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_ChangePasswordTask;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;
import com.renvalor.zobjects.app.ZPrefsContext;

public class ChangePasswordDialogFragment
        extends ZRetainedDialogFragment {

    /**
     * This listener and the username live only in memory and are not read from arguments or saved
     * state.
     */
    private ApplyDiscardChangePasswordListener applyDiscardListener;
    private TextInputEditText currentPasswordEditText,
            newPasswordEditText,
            confirmNewPasswordEditText;
    private MaterialButton changePasswordButton;

    private String username;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View rootViewChangePassword = LayoutInflater.from(getContext()).inflate(R.layout.activity_change_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(rootViewChangePassword);
        currentPasswordEditText = rootViewChangePassword.findViewById(R.id.current_password_edit_text);
        newPasswordEditText = rootViewChangePassword.findViewById(R.id.new_password_edit_text);
        confirmNewPasswordEditText = rootViewChangePassword.findViewById(R.id.confirm_new_password_edit_text);
        changePasswordButton = rootViewChangePassword.findViewById(R.id.change_password_button);
        // The layout's own change button is hidden, because Apply is handled by the dialog's
        // positive button instead.
        changePasswordButton.setVisibility(View.GONE);

        builder.setTitle(R.string.password_change_do_it)
                .setPositiveButton(R.string.change_password_apply_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports the discard to the listener, and the AlertDialog then
                        // dismisses itself as it does for any builder button.
                        if (applyDiscardListener != null) {
                            applyDiscardListener.onDiscardChanges();
                        }
                    }
                });

        final AlertDialog mAlertDialog = builder.create();

        // onClickListener calls dismiss() whenever a button is
        // clicked so by default this behaviour is inevitable. but
        // we can make a call to setOnShowListener function and
        // setup the onClickListener on the default button (most of
        // the time, it's a BUTTON_POSITIVE instance) immediately.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Setting a View.OnClickListener directly on the button replaces the dialog's own
                // handler, so the dialog now closes only through the explicit
                // mAlertDialog.dismiss() on success.
                Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSoftwareInput();
                        // With no listener set, tapping Apply only hides the keyboard: nothing is
                        // validated or sent, and the dialog stays open.
                        if (applyDiscardListener != null) {
                            errorInfo error = new errorInfo();
                            HRChangePasswordMgr changePasswordMgr = new HRChangePasswordMgr(username,
                                    currentPasswordEditText.getText().toString(),
                                    newPasswordEditText.getText().toString(),
                                    confirmNewPasswordEditText.getText().toString());
                            // The same app target check is used twice: validation gets true
                            // whenever the target is not 2, while setForceOnline below gets true
                            // only when it is 2. On failure, validate fills error, which is shown
                            // as a long toast.
                            if (changePasswordMgr.validate(ZPrefsContext.get().getAppWsTarget() != 2, error)) {
                                ERM_ChangePasswordTask changePasswordTask = new ERM_ChangePasswordTask();
                                changePasswordTask.setCallback(new ERM_ChangePasswordTask.PasswordChangeCallback() {
                                    @Override
                                    public void onPasswordChangeSuccess() {
                                        // The listener is checked again because it may have been
                                        // cleared while the task ran; if it was, the dialog is
                                        // left open.
                                        if (applyDiscardListener != null) {
                                            applyDiscardListener.onApplyChanges(newPasswordEditText.getText().toString());
                                            mAlertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onPasswordChangeError(String errorMessage) {
                                        // Both error overloads only show a toast and leave the
                                        // dialog open for another attempt.
                                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPasswordChangeError(errorInfo error) {
                                        Toast.makeText(getContext(), error.toString(getContext()), Toast.LENGTH_LONG).show();
                                    }
                                });
                                changePasswordTask.setOldPassword(currentPasswordEditText.getText().toString());
                                changePasswordTask.setNewPassword(newPasswordEditText.getText().toString());
                                changePasswordTask.setShowWait(getContext(), R.string.process_request);
                                changePasswordTask.setForceOnline(ZPrefsContext.get().getAppWsTarget() == 2);
                                changePasswordTask.execute();
                            }
                            else {
                                Toast.makeText(getContext(), error.toString(getContext()), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });

        return mAlertDialog;
    }

    /**
     * Uses the activity's focused view to get the window token; when nothing has focus, the method
     * does nothing.
     */
    private void hideSoftwareInput() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void setApplyDiscardListener(ApplyDiscardChangePasswordListener applyDiscardListener) {
        this.applyDiscardListener = applyDiscardListener;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public interface ApplyDiscardChangePasswordListener {
        void onApplyChanges(String newPassword);
        void onDiscardChanges();
    }
}
