/*
 * Robolectric test of the archive confirmation dialog over a real HRStampsGTLMultiQuickActivity.
 * It shows the dialog, reads its message, and clicks its buttons. It checks that the listener gets
 * 2 only when Yes is pressed on the one-document dialog, and that the all-documents wording
 * survives an activity rebuild.
 */
package com.renvalor.hruilib.apps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MarkDocumentAsArchivedTest {

    /**
     * show() commits the fragment asynchronously, so the main looper is idled first; without that,
     * findFragmentByTag gives null and the getDialog() call throws.
     */
    private static AlertDialog dialogOf(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * AlertDialog puts its message text in the platform view android.R.id.message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void asksWithOneOrAllWordingAndHandsTheTypeOnYes() {
        ActivityController<HRStampsGTLMultiQuickActivity> controller = Robolectric.buildActivity(HRStampsGTLMultiQuickActivity.class).setup();
        FragmentActivity activity = controller.get();
        List<Integer> confirmed = new ArrayList<>();
        HRMarkDocumentAsArchivedDialogFragment.newInstanceForUserCompanyCommunication(false)
                .setOnMarkDocumentAsArchivedListener(confirmed::add).show(activity.getSupportFragmentManager(), "one");
        AlertDialog one = dialogOf(activity, "one");
        assertEquals("Mark this document as archived?", message(one));
        one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click dismisses the dialog through a posted message, so the looper must run
        // before isShowing() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(one.isShowing());
        // One Yes gives exactly one entry, 2.
        assertEquals(List.of(2), confirmed);

        // No listener is set on this dialog, so its buttons must leave confirmed unchanged.
        HRMarkDocumentAsArchivedDialogFragment.newInstanceForUserCompanyCommunication(true)
                .show(activity.getSupportFragmentManager(), "all");
        AlertDialog all = dialogOf(activity, "all");
        assertEquals("Mark all documents as archived?", message(all));
        // recreate() destroys and rebuilds the activity; the dialog is looked up again under tag
        // "all" in the new fragment manager.
        controller.recreate();
        AlertDialog recreated = dialogOf(controller.get(), "all");
        assertEquals("Mark all documents as archived?", message(recreated));
        recreated.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recreated.isShowing());
        // No adds nothing, so only the earlier 2 remains.
        assertEquals(List.of(2), confirmed);
    }
}
