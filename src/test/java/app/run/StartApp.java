/*
 * Logs in as the user given by system properties, or signs them up when the login throws. It then
 * starts the home screen and lets the main looper run for five seconds so background work can
 * reach the views. Finally it draws the window's decor view into a 720 by 1280 bitmap and writes
 * it as a PNG.
 */
package app.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtevik.socializepoolando.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.messaging.parse.User;

/**
 * Starts the app from its launcher for the user named by app.user and app.password (signed up
 * first if the backend doesn't know them), and writes what the screen shows to target/screens.
 * Run by start-app.sh; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("app.user", "demo");
        String password = System.getProperty("app.password", "demo-password");
        // Any ParseException from logIn, not only wrong credentials, leads to a sign-up with the
        // same name and password.
        try {
            ParseUser.logIn(name, password);
        } catch (ParseException e) {
            User user = new User();
            user.setUsername(name);
            user.setPassword(password);
            user.put("name", name);
            user.signUp();
        }

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits a fixed five seconds rather than for a condition. Each pass runs the queued
        // main-looper tasks, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        View screen = home.getWindow().getDecorView();
        // 720 by 1280 pixels equals the 360 by 640 dp screen in @Config at xhdpi, which is two
        // pixels per dp.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        // mkdirs leaves an existing folder as it is, and home.png is overwritten on each run.
        folder.mkdirs();
        File shot = new File(folder, "home.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the home screen: " + shot.getAbsolutePath());
    }
}
