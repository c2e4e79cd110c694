/*
 * One Robolectric run with native graphics that opens screens and dialogs in turn and writes each
 * one as a PNG under target/. show opens a dialog fragment, saves it and then dismisses it, so the
 * next capture sees the activity again. save idles the main looper and then draws the topmost
 * window into a bitmap. The target directory must already exist, because FileOutputStream does not
 * create it.
 */
package com.renvalor.hruilib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvalor.hruilib.GTL.activities.MultiClassicShutdownOnboardingActivity;
import com.renvalor.hruilib.apps.activities.grpstest.GRPSTestActivity;
import com.renvalor.hruilib.apps.dialogs.ChangePasswordDialogFragment;
import com.renvalor.hruilib.apps.dialogs.HRMarkDocumentAsArchivedDialogFragment;
import com.renvalor.standins.AndroidKeyStoreStandIn;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the screens as Android would, and a screenshot of each is saved
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Must run before the first activity is built.
        AndroidKeyStoreStandIn.install();
        GRPSTestActivity activity = Robolectric.buildActivity(GRPSTestActivity.class).setup().get();
        save(activity, "green-pass-screen");
        // The main action button comes from the bottom-components layout; clicking it opens the
        // picker captured next.
        activity.findViewById(R.id.main_action).performClick();
        save(activity, "green-pass-source-picker");
        show(activity, new ChangePasswordDialogFragment(), "change-password");
        show(activity, HRMarkDocumentAsArchivedDialogFragment.newInstanceForUserCompanyCommunication(true), "archive-documents");
        save(Robolectric.buildActivity(MultiClassicShutdownOnboardingActivity.class).setup().get(), "multi-classic-onboarding");
    }

    private static void show(FragmentActivity activity, DialogFragment dialog, String name) throws Exception {
        dialog.show(activity.getSupportFragmentManager(), name);
        save(activity, name);
        dialog.dismiss();
    }

    /**
     * Draws the top window of the activity: its open dialog, or the activity itself.
     */
    private static void save(Activity activity, String name) throws Exception {
        // Runs queued main-thread work first. Without it, a new dialog may not be laid out, and a
        // zero width or height makes createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // The cast requires every activity passed in to be a FragmentActivity. If several dialog
        // fragments have live dialogs, the last one in the list is drawn.
        for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                view = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        // Uses the laid-out size of the chosen view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
