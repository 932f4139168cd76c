/*
 * Reads a whole video file into memory as a byte-array stream, and checks a file's length against
 * a megabyte limit.
 */
package zyj.xmc.com.foundation.utils;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zyj.xmc.com.foundation.log.LogUtil;

public class VideoUtil {
  public static final String TAG = VideoUtil.class.getSimpleName();

  /**
   * convert video to inputStream
   *
   * @param videopath : path of video
   * @return inputStream of video bytes
   */
  public static InputStream videoToInputStream(String videopath) {
    InputStream result = null;
    File file = new File(videopath);
    // A missing path returns null; an IOException while reading also leaves the result null.
    if (!file.exists()) {
      return null;
    } else {
      FileInputStream fileIn = null;
      ByteArrayOutputStream buffer = null;
      try {
        fileIn = new FileInputStream(file);
        buffer = new ByteArrayOutputStream();
        // Copies the file in 1 KB chunks into a growing buffer, so the whole file is held in
        // memory.
        byte[] b = new byte[1024];
        int len;
        while ((len = fileIn.read(b)) != -1) {
          buffer.write(b, 0, len);
        }
        result = new ByteArrayInputStream(buffer.toByteArray());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (fileIn != null) {
            fileIn.close();
          }
          if (buffer != null) {
            buffer.close();
          }
          // Closing a ByteArrayInputStream has no effect, so the returned stream stays readable
          // after this.
          if (result != null) {
            result.close();
          }

        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      return result;
    }
  }

  /**
   * Returns true when the file is larger than standardSize megabytes, or when the path is missing
   * or is not a regular file. For example, 10 gives a limit of 10,485,760 bytes, and a file of
   * exactly that size passes. The limit is int arithmetic, so it overflows for standardSize of
   * 2048 or more.
   */
  public static boolean isOverSize(@NonNull String videopath, int standardSize) {
    File file = new File(videopath);
    if (file.exists() && file.isFile()) {
      long videoSize = file.length();
      // if over standardSize(M), can't accept
      return !( (standardSize * 1024 * 1024) >= videoSize);

    } else {
      LogUtil.d(TAG, "## file doesn't exist or is not a file");
      return true;
    }

  }
}
