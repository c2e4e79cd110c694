/*
 * Asks the user to confirm marking documents as archived, with wording that depends on whether all
 * documents are meant, and passes the stored document type to a listener when the user taps Yes.
 * The factory puts the mode, the document type and the plurals resource into the arguments.
 * onCreateDialog reads them back, preferring the saved state after recreation, and
 * onSaveInstanceState writes the same three keys.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hruilib.R;

public class HRMarkDocumentAsArchivedDialogFragment
        extends DialogFragment {

    private static final String ALL_DOCUMENTS_MODE_TAG = "allDocumentsMode";
    private static final String DOCUMENTS_TYPE_TAG = "documentsType";
    private static final String MESSAGE_PLURALS_RES_TAG = "messagePluralsRes";

    /**
     * Fixes the document type to 2 and the message to the user company communication plurals
     * resource.
     */
    public static HRMarkDocumentAsArchivedDialogFragment newInstanceForUserCompanyCommunication(boolean allDocumentsMode) {
        HRMarkDocumentAsArchivedDialogFragment fragment = new HRMarkDocumentAsArchivedDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ALL_DOCUMENTS_MODE_TAG, allDocumentsMode);
        args.putInt(DOCUMENTS_TYPE_TAG, 2);
        args.putInt(MESSAGE_PLURALS_RES_TAG, R.plurals.mark_user_company_communication_as_archived__message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled in onCreateDialog from saved state or arguments; until then they keep their field
     * defaults.
     */
    private boolean allDocumentsMode;
    private int documentType;
    private int messagePluralsRes;

    /**
     * Set through a chained setter and kept only in memory, not in the arguments or the saved
     * state.
     */
    private OnMarkDocumentAsArchivedListener onMarkDocumentAsArchivedListener;

    public HRMarkDocumentAsArchivedDialogFragment setOnMarkDocumentAsArchivedListener(OnMarkDocumentAsArchivedListener listener) {
        this.onMarkDocumentAsArchivedListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so the values read here match what
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            allDocumentsMode = savedInstanceState.getBoolean(ALL_DOCUMENTS_MODE_TAG, false);
            documentType = savedInstanceState.getInt(DOCUMENTS_TYPE_TAG, 0);
            messagePluralsRes = savedInstanceState.getInt(MESSAGE_PLURALS_RES_TAG);
        }
        else {
            allDocumentsMode = getArguments().getBoolean(ALL_DOCUMENTS_MODE_TAG, false);
            documentType = getArguments().getInt(DOCUMENTS_TYPE_TAG, 0);
            messagePluralsRes = getArguments().getInt(MESSAGE_PLURALS_RES_TAG);
        }

        // The quantity only chooses the plural form: all-documents mode asks for quantity 2,
        // picking the form the plurals resource has for two items, and otherwise 1 picks the form
        // for one.
        final int quantity = allDocumentsMode ? 2 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getActivity().getResources().getQuantityString(messagePluralsRes, quantity));
        // Not cancelable, so the dialog closes only through Yes or No. The fragment's own flag is
        // the one applied to the dialog.
        setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes passes the document type on, and the AlertDialog closes itself after the
                // click, so no dismiss() is needed here.
                if (onMarkDocumentAsArchivedListener != null) {
                    onMarkDocumentAsArchivedListener.onConfirmedMarkDocumentAsArchived(documentType);
                }
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only calls dismiss(), so the listener hears nothing when the user declines.
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ALL_DOCUMENTS_MODE_TAG, allDocumentsMode);
        outState.putInt(DOCUMENTS_TYPE_TAG, documentType);
        outState.putInt(MESSAGE_PLURALS_RES_TAG, messagePluralsRes);
    }

    // ============================================================================================ //
    // == OnMarkDocumentAsArchivedListener
    // ============================================================================================ //

    public interface OnMarkDocumentAsArchivedListener {

        void onConfirmedMarkDocumentAsArchived(int documentType);
    }
}
