/*
 * Describes one collected entry: a number, a type among Generic, Validation, Session and
 * Connection, a free tag, and texts for logs and for display.
 */
package com.renvalor.commoninterfaces.error;

import android.content.Context;

/**
 * One error, warning or information item.
 */
public interface IErrorItem {

    enum errorType { Generic, Validation, Session, Connection }

    int getErrorNumber();
    errorType getErrorType();
    Object getTag();
    boolean isValidation();
    boolean canCauseLogout();
    boolean canCauseOfflineStatus();
    boolean canRetry();
    String toString(Context context);
    String toUIString(Context context);
}
