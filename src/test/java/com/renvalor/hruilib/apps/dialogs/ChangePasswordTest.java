/*
 * Robolectric tests for the change-password dialog against a local password server, plus the
 * validation rules of the manager behind it. setUp gives the server a user with a current password
 * and stores the user name and server URL in the settings file. It then opens the dialog on a real
 * activity and records the apply or discard callbacks. apply fills the three fields, taps the
 * positive button, and waits for the background request while its progress dialog shows. tearDown
 * stops the server after each test.
 */
package com.renvalor.hruilib.apps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.app.HRChangePasswordMgr;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;
import com.renvalor.hruilib.R;
import com.renvalor.standins.ERMServiceStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Callbacks in the order heard; apply entries carry the new password.
     */
    private final List<String> heard = new ArrayList<>();
    private ERMServiceStandIn server;
    private AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = new ERMServiceStandIn();
        server.setPassword("mario", "OldSecret1");
        FragmentActivity host = Robolectric.buildActivity(HRStampsGTLMultiQuickActivity.class).setup().get();
        // Written with commit into the same named file that ZPrefsContext reads, so both values
        // are stored before the dialog opens.
        host.getSharedPreferences(ZPrefsContext.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ZPrefsContext.USER_NAME, "mario").putString(ZPrefsContext.SERVER_URL, server.getUrl()).commit();
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        // Matches the user name stored in the settings and known to the server.
        fragment.setUsername("mario");
        fragment.setApplyDiscardListener(new ChangePasswordDialogFragment.ApplyDiscardChangePasswordListener() {
            @Override
            public void onApplyChanges(String newPassword) {
                heard.add("apply " + newPassword);
            }

            @Override
            public void onDiscardChanges() {
                heard.add("discard");
            }
        });
        fragment.show(host.getSupportFragmentManager(), "changePassword");
        // Lets the fragment create and show its dialog before getDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) fragment.getDialog();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills the fields, taps Apply and, when the task runs, waits for its answer. */
    private void apply(String current, String changed, String confirmation) throws Exception {
        ((TextView) dialog.findViewById(R.id.current_password_edit_text)).setText(current);
        ((TextView) dialog.findViewById(R.id.new_password_edit_text)).setText(changed);
        ((TextView) dialog.findViewById(R.id.confirm_new_password_edit_text)).setText(confirmation);
        // Clears recorded dialogs, so a latest dialog afterwards can only come from this click.
        ShadowDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A progress dialog appears only when a request is sent. When validation fails there is
        // only a toast, and the wait is skipped.
        if (ShadowDialog.getLatestDialog() instanceof ProgressDialog) {
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(dialog.getContext().getString(R.string.process_request), shadowOf(wait).getMessage().toString());
            // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each
            // time so the result can be delivered and close the progress dialog.
            for (int i = 0; i < 500 && wait.isShowing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // A final idle lets the remaining main-thread work, such as toasts and dismissal, finish
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesThePasswordOnlyForValidFields() throws Exception {
        // The confirmation differs from the new password by one character, so the dialog rejects
        // the fields locally.
        apply("OldSecret1", "NewSecret22", "NewSecret23");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("confirmation differ"));
        // No progress dialog shows that no request reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        apply("OldSecret1", "NewSecret22", "NewSecret22");
        // The server now holds the new password; the apply callback fired and the dialog closed.
        assertEquals("NewSecret22", server.getPassword("mario"));
        assertEquals("[apply NewSecret22]", heard.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusalOrFailureShowsAToastAndKeepsTheDialog() throws Exception {
        apply("WrongSecret1", "NewSecret22", "NewSecret22");
        // The server's refusal message becomes the toast, and the stored password is unchanged.
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("OldSecret1", server.getPassword("mario"));
        // With the server stopped the next request cannot connect, and the error printout becomes
        // the toast text.
        server.stop();
        apply("OldSecret1", "NewSecret22", "NewSecret22");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERR: java.net.ConnectException"));
        assertTrue(dialog.isShowing());
        // Neither the refusal nor the failure calls onApplyChanges.
        assertTrue(heard.isEmpty());
        // The negative button reports discard.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[discard]", heard.toString());
    }

    @Test
    public void validationRulesWithAndWithoutThePolicy() {
        // Cases that are invalid even without the policy: an empty current password, a new
        // password equal to the current one, and a confirmation that differs. Each should fail
        // with only validation items.
        String[][] broken = {{"", "NewSecret22", "NewSecret22"}, {"OldSecret1", "OldSecret1", "OldSecret1"},
                {"OldSecret1", "NewSecret22", "NewSecret2"}};
        for (String[] fields : broken) {
            errorInfo error = new errorInfo();
            assertFalse(new HRChangePasswordMgr("mario", fields[0], fields[1], fields[2]).validate(false, error));
            assertTrue(error.allValidationItems());
        }
        // Each weak password fails only when the policy flag is true, and passes with it false.
        for (String weak : new String[] {"Short1", "Mario12345"}) {
            assertFalse(new HRChangePasswordMgr("mario", "OldSecret1", weak, weak).validate(true, new errorInfo()));
            assertTrue(new HRChangePasswordMgr("mario", "OldSecret1", weak, weak).validate(false, new errorInfo()));
        }
    }
}
