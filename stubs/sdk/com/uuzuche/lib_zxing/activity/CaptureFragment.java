// Stand-in for the QR scanner library: there is no camera. The fragment shows the layout given by
// CodeUtils.setFragmentArgs, and on its first resume takes as the camera frame the image file
// named by the system property xmc.scan.image: its pixels are read with the JDK's ImageIO (pure
// Java, so in any graphics mode of the host) and decoded with zxing (posted to the main looper).
// A code found gives onAnalyzeSuccess(frame, text); no property, no readable image or no code
// found gives onAnalyzeFailed.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    private boolean analyzed;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(CodeUtils.LAYOUT_ID);
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (analyzed) {
            return;
        }
        analyzed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                analyze();
            }
        });
    }

    private void analyze() {
        String path = System.getProperty("xmc.scan.image");
        BufferedImage image = null;
        if (path != null && new File(path).isFile()) {
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                // unreadable file: no frame
            }
        }
        if (image == null) {
            analyzeCallback.onAnalyzeFailed();
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        String text = decode(width, height, pixels);
        if (text == null) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), text);
        }
    }

    private static String decode(int width, int height, int[] pixels) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
