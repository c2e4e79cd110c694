/*
 * Collects error, warning and information entries from an operation and lets callers walk each
 * kind with a pair of first and next calls that return ints. The add methods return an IErrorInfo,
 * so calls can be chained. The text renderings take a Context, and the item getters give the first
 * error and the first or last warning.
 */
package com.renvalor.commoninterfaces.error;

import android.content.Context;

/**
 * Error, warning and information items collected by an operation.
 */
public interface IErrorInfo {

    enum Type { Error, Warning, Info }

    int getFirstError();
    int getNextError();
    int getFirstWarning();
    int getNextWarning();
    int getFirstInfo();
    int getNextInfo();

    IErrorInfo addError(String sError);
    IErrorInfo addWarning(String sError);
    IErrorInfo addInfo(String sError);
    IErrorInfo addError(Exception e);

    String toString(Context context);
    String toString(Context context, boolean withHeaderMessages);

    boolean hasErrors();
    boolean hasWarnings();
    boolean hasInformation();
    void reset();
    boolean isAllOk(boolean errorsOnly);
    boolean isAllOk();
    boolean canRetry();

    IErrorItem getFirstErrorItem();
    IErrorItem getFirstWarningItem();
    IErrorItem getLastWarningItem();
}
