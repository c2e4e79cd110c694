/*
 * Describes one stamp: when it happened, whose it is, its type with a caption for display, and
 * whether it goes in or out.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrobjects.HRPersonInfo;

/**
 * A clock-in or clock-out of an employee.
 */
public interface IHRStamp {

    enum Direction { IN, OUT }

    HRDateTime getItemTime();

    HRPersonInfo getPersonInfo();

    StampType getStampType();

    Direction getDirection();

    interface StampType {

        String getCaption(Context context);
    }
}
