/*
 * Holds one error entry built from a text, from an exception, or from a text with an explicit type
 * and class. It answers the IErrorItem questions from its type alone: Validation marks validation,
 * Session can cause a logout, and Connection can cause offline status and allows a retry. It
 * travels through a Parcel field by field, but the tag is not written, so an item read back has a
 * null tag.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.error.IErrorItem;

import java.io.IOException;

/**
 * One item of an errorInfo: a message or an exception, with its type and class. An IOException
 * is a Connection item of the Networking class.
 */
public class errorItem implements IErrorItem, Parcelable {

    private int errorNumber;
    private String message;
    /**
     * These defaults, a Generic type in the General class, are what the no-argument and text
     * constructors keep.
     */
    private errorType type = errorType.Generic;
    private errorInfo.errorClass errorClass = errorInfo.errorClass.General;
    private Exception exception;
    private Object tag;

    public errorItem() {}

    public errorItem(String message) {
        this.message = message;
    }

    public errorItem(Exception e) {
        exception = e;
        // Only IOException and its subclasses are reclassified; any other exception stays Generic
        // in the General class.
        if (e instanceof IOException) {
            type = errorType.Connection;
            errorClass = errorInfo.errorClass.Networking;
        }
    }

    public errorItem(String message, errorType type, errorInfo.errorClass errorClass) {
        this.message = message;
        this.type = type;
        this.errorClass = errorClass;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Enums travel as ordinals, so
     * both sides need the same constant order, and an ordinal outside the range throws.
     */
    protected errorItem(Parcel in) {
        errorNumber = in.readInt();
        message = in.readString();
        type = errorType.values()[in.readInt()];
        errorClass = errorInfo.errorClass.values()[in.readInt()];
        // The exception travels through Java serialization, so it must be Serializable along with
        // everything it holds.
        exception = (Exception) in.readSerializable();
    }

    public static final Creator<errorItem> CREATOR = new Creator<errorItem>() {
        @Override
        public errorItem createFromParcel(Parcel in) {
            return new errorItem(in);
        }

        @Override
        public errorItem[] newArray(int size) {
            return new errorItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorNumber);
        dest.writeString(message);
        dest.writeInt(type.ordinal());
        dest.writeInt(errorClass.ordinal());
        dest.writeSerializable(exception);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getErrorNumber() {
        return errorNumber;
    }

    @Override
    public errorType getErrorType() {
        return type;
    }

    public errorInfo.errorClass getErrorClass() {
        return errorClass;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean isValidation() {
        return type == errorType.Validation;
    }

    @Override
    public boolean canCauseLogout() {
        return type == errorType.Session;
    }

    @Override
    public boolean canCauseOfflineStatus() {
        return type == errorType.Connection;
    }

    @Override
    public boolean canRetry() {
        return type == errorType.Connection;
    }

    @Override
    public String toString(Context context) {
        // Prefers the message; with neither a message nor an exception, the result is the text
        // "null".
        return message != null ? message : String.valueOf(exception);
    }

    @Override
    public String toUIString(Context context) {
        // Gives the message when it is set, otherwise the exception's localized message, or null
        // when there is no exception either.
        return message != null || exception == null ? message : exception.getLocalizedMessage();
    }
}
