/*
 * Logging contract with a tag and a message for debug, error, info and JSON output.
 */
package zyj.xmc.com.foundation.log;

public interface Logger {
    void d(String TAG, String msg);

    void e(String TAG, String msg);

    void i(String TAG, String msg);

    void e(String TAG, String msg, Exception e);

    void json(String TAG, String message);
}
