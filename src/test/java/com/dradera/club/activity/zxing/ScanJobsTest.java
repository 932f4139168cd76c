/*
 * Tests the home screen's scan button with an image file as the camera frame. scan() paints a
 * 240×240 picture, writes it to a temporary PNG and names that file in the xmc.scan.image
 * property. It then launches the app, grants the camera permission and clicks head_right_scan.
 * close() clears the property after every test, so no frame carries over. A readable code must
 * open the linked forum, and a blank frame must return to GroupActivity with a failure toast.
 */
package com.dradera.club.activity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Scanning from the home screen: the scanner stand-in's camera frame is an image file. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
        System.clearProperty("xmc.scan.image");
    }

    /** Points the camera at an image (a QR code of text, or a blank one) and taps scan on the home screen. */
    private Activity scan(String user, String tel, String text) throws Exception {
        // A pixel is black (0) where the QR matrix bit is set and white (0xffffff) otherwise. With
        // text null, code is null and every pixel is white, leaving nothing to decode.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The property is set before the app is launched and the button clicked. deleteOnExit
        // removes the file when the JVM ends.
        System.setProperty("xmc.scan.image", file.getPath());
        Activity main = host.launchAs(user, tel, "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.head_right_scan).performClick();
        return host.settle();
    }

    @Test
    public void aScannedCodeIsResolvedByTheServerAndFollowed() throws Exception {
        // The link carries fid=11, which the opened forum screen must receive as its "fid" extra.
        Activity forum = scan("quinn_lv", "13900001520", "zyj://forumdisplay/view?fid=11");
        assertTrue(forum instanceof ForumsListSwipeActivity);
        assertEquals("11", forum.getIntent().getStringExtra("fid"));
    }

    @Test
    public void anImageWithNoCodeClosesTheScannerWithItsMessage() throws Exception {
        assertTrue(scan("quill_lv", "13900001521", null) instanceof GroupActivity);
        assertEquals("扫描失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
