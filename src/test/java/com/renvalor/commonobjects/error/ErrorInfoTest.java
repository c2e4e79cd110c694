/*
 * Robolectric tests for the error collector errorInfo and its items. They check how errors,
 * warnings and infos are collected, merged, printed and queried. They check how the level and the
 * retry, offline and logout flags follow from item types. They check that class listeners are
 * notified and that a parcel round trip keeps texts and classes. The listener registration is
 * static, so the listener test unregisters in finally.
 */
package com.renvalor.commonobjects.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.error.IErrorItem.errorType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoTest {

    /**
     * Builds one collector with an error, a warning and an info, then merges in a second one
     * holding an exception error and a UI validation error. add returns the merged collector that
     * is used.
     */
    private static errorInfo sample() {
        errorInfo info = new errorInfo();
        info.addError("disk full");
        info.addWarning("slow answer");
        info.addInfo("saved");
        errorInfo other = new errorInfo();
        other.addError(new IOException("offline"));
        other.add(IErrorInfo.Type.Error, new errorItem("bad date", errorType.Validation, errorInfo.errorClass.UI));
        return info.add(other);
    }

    @Test
    public void collectsMergesQueriesAndPrints() {
        errorInfo info = sample();
        // The expected printout lists errors first, with the merged ones after the original error,
        // then warnings, then infos, each with a level prefix. An exception prints as its class
        // name and message.
        assertEquals("ERR: disk full\nERR: java.io.IOException: offline\nERR: bad date\nWARN: slow answer\nINFO: saved\n", info.toString());
        // UI text lists only errors, one per line, and an exception item shows just its message.
        assertEquals("disk full\noffline\nbad date\n", info.toStringUI(null));
        assertEquals(ErrorLevel.ERROR, info.getErrorLevel());
        assertFalse(info.isAllOk());
        assertFalse(info.canRetry());
        // Offline is expected because the merged IOException becomes a Connection item of class
        // Networking, as the next assertions confirm. No Session item is present, so logout stays
        // false.
        assertTrue(info.canCauseOfflineStatus());
        assertFalse(info.canCauseLogout());
        assertFalse(info.allValidationItems());
        assertTrue(info.hasErrorType(errorType.Validation));
        assertTrue(info.hasErrorClass(errorInfo.errorClass.Networking));
        assertEquals("offline", info.getErrorsListByErrorType(errorType.Connection).get(0).toUIString(null));
        assertEquals("slow answer", info.getWarningsListByErrorType(errorType.Generic).get(0).toString(null));
        // Summing into an empty collector reproduces the same printout.
        assertEquals(info.toString(), new errorInfo().sumErrors(info).toString());
    }

    @Test
    public void printsOkUnlessErrorsOrWarnings() {
        errorInfo info = new errorInfo();
        // With no errors or warnings, the printout ends with an OK line.
        assertEquals("OK\n", info.toString());
        assertEquals(ErrorLevel.NONE, info.getErrorLevel());
        info.addInfo("saved");
        assertEquals("INFO: saved\nOK\n", info.toString());
        assertEquals(ErrorLevel.INFORMATIONAL, info.getErrorLevel());
        info.addWarning("slow answer");
        // toString(null, false) drops the level prefixes and the OK line; the warning still prints
        // before the info.
        assertEquals("slow answer\nsaved\n", info.toString(null, false));
        assertEquals(ErrorLevel.WARNING, info.getErrorLevel());
        // The no-argument isAllOk accepts warnings, while isAllOk(false) does not.
        assertTrue(info.isAllOk());
        assertFalse(info.isAllOk(false));
    }

    @Test
    public void itemsAnswerByTheirType() {
        errorInfo info = new errorInfo();
        // An empty collector finds no tag, allows retry, and is not "all validation", because it
        // holds no items at all.
        assertNull(info.getErrorItemByTag(7));
        assertTrue(info.canRetry());
        assertFalse(info.allValidationItems());
        info.addError("disk full");
        errorItem session = new errorItem("expired", errorType.Session, errorInfo.errorClass.General);
        session.setTag(7);
        info.addError(session);
        // The Session-type item turns logout on, while the plain string error alone does not set
        // offline.
        assertTrue(info.canCauseLogout());
        assertFalse(info.canCauseOfflineStatus());
        assertSame(session, info.getErrorItemByTag(7));
        // An exception that is not an IOException gets class General and does not allow retry.
        assertEquals(errorInfo.errorClass.General, new errorItem(new IllegalStateException()).getErrorClass());
        assertFalse(new errorItem(new IllegalStateException()).canRetry());
        info.reset();
        info.addError(new IOException());
        assertTrue(info.canRetry());
        info.reset();
        info.addWarning(new errorItem("too short", errorType.Validation, errorInfo.errorClass.UI));
        // The only item is a validation warning, so allValidationItems also looks at warnings.
        assertTrue(info.allValidationItems());
    }

    @Test
    public void listenersHearOnlyTheirClassesUntilUnregistered() {
        List<errorItem> heard = new ArrayList<>();
        errorInfo.onErrorClass listener = heard::add;
        // The listener is registered for two classes at once.
        errorInfo.registerForError(listener, errorInfo.errorClass.Networking, errorInfo.errorClass.UI);
        try {
            errorInfo info = new errorInfo();
            info.addError(new IOException("offline"));
            info.addWarning("slow answer");
            info.addInfo(new errorItem("bad date", errorType.Validation, errorInfo.errorClass.UI));
            info.getErrorsListByErrorType(errorType.Connection);
            // Two notifications are expected from three adds and one query, matching the two items
            // whose class was registered.
            assertEquals(2, heard.size());
            // true confirms the listener was registered; afterwards a new Networking error is not
            // heard.
            assertTrue(errorInfo.unregisterForError(listener));
            info.addError(new IOException("offline"));
            assertEquals(2, heard.size());
        } finally {
            // Undone even when an assertion fails, so the static registration cannot leak into
            // other tests; the result is ignored here.
            errorInfo.unregisterForError(listener);
        }
    }

    @Test
    public void survivesAParcel() {
        Parcel parcel = Parcel.obtain();
        sample().writeToParcel(parcel, 0);
        // Rewinds to the start so the read begins at the first written byte.
        parcel.setDataPosition(0);
        errorInfo copy = errorInfo.CREATOR.createFromParcel(parcel);
        // Two separate sample() calls build equal content, so the copy is compared by its
        // printout.
        assertEquals(sample().toString(), copy.toString());
        errorItem validation = copy.getErrorsListByErrorType(errorType.Validation).get(0);
        assertEquals(errorInfo.errorClass.UI, validation.getErrorClass());
        assertEquals(errorInfo.errorClass.Networking, copy.getErrorsListByErrorType(errorType.Connection).get(0).getErrorClass());
        parcel.recycle();
    }
}
