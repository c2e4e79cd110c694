package com.renvalor.zcontrolslib.retainedobjects;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment kept across activity recreation, together with its listeners; its dialog is
 * built anew for the new activity.
 */
public class ZRetainedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
