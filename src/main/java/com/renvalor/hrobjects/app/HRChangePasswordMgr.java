/*
 * Checks the fields of a password change against fixed rules and reports each broken rule as a
 * Validation error of the UI class in the given errorInfo.
 */
package com.renvalor.hrobjects.app;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

/**
 * Checks a password change before it is sent.
 */
public class HRChangePasswordMgr {

    private static final int MIN_PASSWORD_LENGTH = 8;

    private final String user;
    private final String currentPassword;
    private final String newPassword;
    private final String confirmPassword;

    public HRChangePasswordMgr(String user, String currentPassword, String newPassword, String confirmPassword) {
        this.user = user;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    /**
     * Adds a validation error for each broken rule; true when none was added. The policy also asks
     * for at least eight characters that do not contain the user name.
     */
    public boolean validate(boolean applyPasswordPolicy, errorInfo error) {
        // Errors already present are counted first, so only the ones added here decide the result;
        // earlier errors in the same errorInfo do not make it fail.
        int errors = error.errorsCount();
        // At most one of the first three rules is reported, in this order. The three password
        // fields must not be null, since isEmpty is called on each.
        if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
            addValidationError(error, "Fill in every password field");
        } else if (!newPassword.equals(confirmPassword)) {
            addValidationError(error, "The new password and its confirmation differ");
        } else if (newPassword.equals(currentPassword)) {
            addValidationError(error, "The new password must differ from the current one");
        } else if (applyPasswordPolicy) {
            // The two policy checks are independent. With user "ab" and new password "xABx1", the
            // length 5 is under 8 and the lowercase text contains "ab", so two errors are added
            // and validate returns false.
            if (newPassword.length() < MIN_PASSWORD_LENGTH) {
                addValidationError(error, "The new password must have at least " + MIN_PASSWORD_LENGTH + " characters");
            }
            if (user != null && !user.isEmpty() && newPassword.toLowerCase().contains(user.toLowerCase())) {
                addValidationError(error, "The new password must not contain the user name");
            }
        }
        return error.errorsCount() == errors;
    }

    private void addValidationError(errorInfo error, String message) {
        error.addError(new errorItem(message, IErrorItem.errorType.Validation, errorInfo.errorClass.UI));
    }
}
