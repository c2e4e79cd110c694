/*
 * Robolectric tests for the dashboard stamps adapter and the person check it relies on. The first
 * test binds the adapter to a RecyclerView inside a real activity and idles the looper so rows are
 * laid out. It then checks for one leading add-new row and one row per stamp, the row texts, and
 * the click callbacks. The second test checks that a person counts as resolved only when both the
 * subject part and the employee part are present.
 */
package com.renvalor.hruilib.apps.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hruilib.GTL.activities.HRStampsGTLMultiQuickActivity;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardStampsAdapterTest {

    /**
     * One fixed time is shared by every stamp, so the expected row text can be computed with the
     * same formatter.
     */
    private static final HRDateTime TIME = HRDateTime.parseISO8601("2026-12-18T08:30:00");

    /**
     * A minimal stamp offering only time, person, type and direction. Its type label ignores the
     * context and is always "Badge".
     */
    private static IHRStamp stamp(HRPersonInfo person, IHRStamp.Direction direction) {
        return new IHRStamp() {
            @Override
            public HRDateTime getItemTime() {
                return TIME;
            }

            @Override
            public HRPersonInfo getPersonInfo() {
                return person;
            }

            @Override
            public StampType getStampType() {
                return context -> "Badge";
            }

            @Override
            public Direction getDirection() {
                return direction;
            }
        };
    }

    /**
     * Reads the text of the view with the given id inside one row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAddNewAndOneRowPerStampAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(HRStampsGTLMultiQuickActivity.class).setup().get();
        IHRStamp resolved = stamp(new HRPersonInfo("S1", "Acme", "E7", "Maria Rossi"), IHRStamp.Direction.IN);
        // No employee code or name, so this row must fall back to the subject_not_found text.
        IHRStamp unresolved = stamp(new HRPersonInfo("S1", "Acme", null, null), IHRStamp.Direction.OUT);
        List<Object> clicks = new ArrayList<>();
        DashboardStampsAdapter adapter = new DashboardStampsAdapter();
        adapter.setStampsItems(Arrays.asList(resolved, unresolved));
        adapter.setOnStampItemActionListener(new DashboardStampsAdapter.OnStampItemActionListener() {
            @Override
            public void onNewStampRequested() {
                clicks.add("new");
            }

            @Override
            public void onStampClicked(IHRStamp stamp) {
                clicks.add(stamp);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Rows exist only once the list is attached and the looper has run layout; before that
        // getChildCount is 0.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Two stamps plus one leading add-new row gives 3 children, and the add-new row is itself
        // a TextView.
        assertEquals(3, list.getChildCount());
        assertEquals(activity.getString(R.string.add_new_stamp), ((TextView) list.getChildAt(0)).getText().toString());
        View first = list.getChildAt(1);
        // The time is shown in the short format for the activity's locale.
        assertEquals(TIME.toShortString(activity), text(first, R.id.stamp_item_time));
        assertEquals("Maria Rossi", text(first, R.id.stamp_item_name));
        assertEquals("Badge", text(first, R.id.stamp_item_category));
        // Direction IN shows "In", and OUT shows "Out" on the third row.
        assertEquals("In", text(first, R.id.stamp_item_direction));
        assertEquals(activity.getString(R.string.subject_not_found), text(list.getChildAt(2), R.id.stamp_item_name));
        assertEquals("Out", text(list.getChildAt(2), R.id.stamp_item_direction));

        // Row 0 reports onNewStampRequested. Row 2 reports its own stamp, so unresolved rows stay
        // clickable.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // The list keeps click order, so this checks both the callbacks and their sequence.
        assertEquals(Arrays.asList("new", unresolved), clicks);
    }

    @Test
    public void subjectAndEmployeeMustBothBeResolved() {
        assertTrue(HRPersonInfo.isSbjEmpAllOk(new HRPersonInfo("S1", "Acme", "E7", "Maria Rossi")));
        // An empty subject code fails even with a complete employee.
        assertFalse(HRPersonInfo.isSbjEmpAllOk(new HRPersonInfo("", null, "E7", "Maria Rossi")));
        assertFalse(HRPersonInfo.isSbjEmpAllOk(new HRPersonInfo("S1", "Acme", "", null)));
        // A null person is reported as not resolved rather than throwing.
        assertFalse(HRPersonInfo.isSbjEmpAllOk(null));
        // With the flag true, the employee is formatted as code, " - ", then name, and a null
        // context is accepted.
        assertEquals("E7 - Maria Rossi", new HRPersonInfo("S1", "Acme", "E7", "Maria Rossi").getFormattedEmployee((Context) null, true));
    }
}
