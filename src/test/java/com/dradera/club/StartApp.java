package com.dradera.club;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradera.club.utils.PreferenceUtils;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher against the stand-in server, prints the screen it
 * rests on and writes it to target/screen.png. Not part of the test run; the README says how to
 * start it. By default the app has been launched before, with no one logged in;
 * -Dstart.firstrun=true starts a new install. With -Dstart.user=NAME -Dstart.password=PW (and
 * -Dstart.tel=PHONE) the account is registered on the server with a complete profile and saved in
 * the app's preferences, as a login before would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        if (!Boolean.getBoolean("start.firstrun")) {
            PreferenceUtils.isFirst(); // an earlier launch has shown the introduction
        }
        Activity screen = user.isEmpty() ? host.launch()
                : host.launchAs(user, System.getProperty("start.tel", "13900000000"),
                        System.getProperty("start.password", "secret1"));
        System.out.println("[start] resting screen: " + screen.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("[start]   " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + png.getAbsolutePath());
    }
}
