package com.valtevik.socializepoolando.app.logging;

import android.util.Log;

/**
 * Debug traces of the app's own code.
 */
public class DebugLog {

    /**
     * Logs the method that calls it.
     */
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("DebugLog", caller.getClassName() + "." + caller.getMethodName());
    }
}
