/*
 * Builds the texts of a crash report from a Throwable and the device: the message of the root
 * cause, the exception's class name, the full printed stack trace and a block of build properties.
 * Each method is static and stands alone, so they can be called in any order.
 */
package com.dradera.club.utils;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Texts about a crash for the error screen.
 */
public class ErrorUtil {

    /**
     * The message of the deepest cause.
     */
    public static String getCause(Throwable exception) {
        Throwable cause = exception;
        // Walks the cause chain to its end: a RuntimeException wrapping an IOException yields the
        // IOException's message, or "" when it has none.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.getMessage() == null ? "" : cause.getMessage();
    }

    public static String getExceptionType(Throwable exception) {
        return exception.getClass().getName();
    }

    public static String getStrackTrace(Throwable exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getDeviceInfo() {
        return "Brand: " + Build.BRAND + "\nDevice: " + Build.DEVICE + "\nModel: " + Build.MODEL
                + "\nId: " + Build.ID + "\nProduct: " + Build.PRODUCT + "\nSDK: " + Build.VERSION.SDK_INT
                + "\nRelease: " + Build.VERSION.RELEASE + "\nIncremental: " + Build.VERSION.INCREMENTAL;
    }
}
