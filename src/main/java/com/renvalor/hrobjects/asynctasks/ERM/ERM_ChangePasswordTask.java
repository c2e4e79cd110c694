/*
 * Posts the user name and the old and new passwords, form-encoded, to the server URL from the
 * preferences, on a new background thread. The response picks the callback: 200 means success, any
 * other code passes the error body as text, and an IOException passes an errorInfo. The passwords
 * must be set before execute(). The callback field is read only when the outcome runs. A wait
 * dialog, when set, is shown before the request and dismissed just before the callback.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Asks the ERM web service to change the user's password. The request runs off the main thread;
 * the callback is called on the main thread.
 */
public class ERM_ChangePasswordTask {

    private PasswordChangeCallback callback;
    private String oldPassword;
    private String newPassword;
    private Context waitContext;
    private int waitTextRes;
    private boolean forceOnline;

    public void setCallback(PasswordChangeCallback callback) {
        this.callback = callback;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setShowWait(Context context, int textRes) {
        waitContext = context;
        waitTextRes = textRes;
    }

    /**
     * When true the request bypasses HTTP caches.
     */
    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void execute() {
        // Showing a dialog needs a thread with a looper, so when a wait context is set, execute()
        // belongs on the main thread.
        final ProgressDialog wait = waitContext == null ? null
                : ProgressDialog.show(waitContext, null, waitContext.getString(waitTextRes), true);
        // The server URL and user name are read once here, on the calling thread, so later
        // preference changes do not affect this request.
        final String serverUrl = ZPrefsContext.get().getServerUrl();
        // The old and new passwords must not be null, because URLEncoder.encode throws on null.
        final String body = "user=" + encode(ZPrefsContext.get().getUserName())
                + "&oldPassword=" + encode(oldPassword) + "&newPassword=" + encode(newPassword);
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable outcome;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (forceOnline) {
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Cache-Control", "no-cache");
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Only 200 counts as success; a 201 or 204 takes the refusal path.
                    outcome = () -> callback.onPasswordChangeSuccess();
                } else {
                    // The error stream is null when the server sent no body, and read() then gives
                    // an empty string.
                    String refusal = read(connection.getErrorStream());
                    outcome = () -> callback.onPasswordChangeError(refusal);
                }
                connection.disconnect();
            } catch (IOException e) {
                errorInfo error = new errorInfo().addError(e);
                outcome = () -> callback.onPasswordChangeError(error);
            }
            // The lambda below needs an effectively final variable, and outcome is assigned in
            // several branches.
            final Runnable result = outcome;
            mainThread.post(() -> {
                // The dialog is dismissed first, so the callback never runs under the wait dialog.
                if (wait != null) {
                    wait.dismiss();
                }
                result.run();
            });
        }).start();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so this catch only turns the checked encoding exception
            // into an unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) {
        if (in == null) {
            return "";
        }
        // The \A delimiter matches only at the start of input, so the whole stream comes back as
        // one token; an empty stream gives an empty string.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    public interface PasswordChangeCallback {

        void onPasswordChangeSuccess();

        void onPasswordChangeError(String errorMessage);

        void onPasswordChangeError(errorInfo error);
    }
}
