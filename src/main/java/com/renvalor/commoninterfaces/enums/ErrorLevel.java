/*
 * Four severity levels, in the order ERROR, WARNING, INFORMATIONAL, NONE, which is also their
 * ordinal order.
 */
package com.renvalor.commoninterfaces.enums;

public enum ErrorLevel {
    ERROR, WARNING, INFORMATIONAL, NONE
}
