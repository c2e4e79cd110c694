package com.renvalor.hrobjects;

import android.content.Context;

/**
 * The subject and employee a stamp belongs to; a code is empty or null when it was not resolved.
 */
public class HRPersonInfo {

    private final String subjectCode;
    private final String subjectName;
    private final String employeeCode;
    private final String employeeName;

    public HRPersonInfo(String subjectCode, String subjectName, String employeeCode, String employeeName) {
        this.subjectCode = subjectCode;
        this.subjectName = subjectName;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
    }

    /**
     * True when both the subject and the employee are resolved.
     */
    public static boolean isSbjEmpAllOk(HRPersonInfo personInfo) {
        return personInfo != null && !isEmpty(personInfo.subjectCode) && !isEmpty(personInfo.employeeCode);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public String getFormattedEmployee(Context context, boolean withCode) {
        return withCode ? employeeCode + " - " + employeeName : employeeName;
    }
}
