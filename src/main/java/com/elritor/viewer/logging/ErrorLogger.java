/*
 * Writes to the Android log under tag "Viewer": exceptions as errors with their stack trace,
 * messages as warnings.
 */
package com.elritor.viewer.logging;

import android.util.Log;

// Reports errors of the viewer to the Android log.
public class ErrorLogger {

    public void logException(Exception ex) {
        Log.e("Viewer", "error", ex);
    }

    public void log(String message) {
        Log.w("Viewer", message);
    }
}
