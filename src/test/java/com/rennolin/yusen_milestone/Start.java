/*
 * Starts the API server, points the app's server preference at it, builds the login form and dumps
 * it through show(). If the mobile property is set, it types the credentials, clicks login and
 * polls until the form finishes: up to 500 passes of 20 ms sleeps, about 10 s. It then shows the
 * home activity built from the intent the form started. show() prints the text of every visible
 * TextView, depth first, and draws the decor view to a PNG; native graphics mode is what gives
 * that drawing real pixels.
 */
package com.rennolin.yusen_milestone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Main.HomeActivity;

import driverapi.DriverApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app in its host, Robolectric, against the stand-in API server, prints
 * what the launcher shows and saves it as target/start.png; with -Dmobile and -Dpassword it logs in
 * and does the same for the home screen (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        DriverApiServer server = DriverApiServer.start();
        try {
            // commit() stores the server URL before the login form is built, so the form's
            // requests go to the server just started.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server", server.url()).commit();
            LogInForm login = Robolectric.buildActivity(LogInForm.class).setup().get();
            show(login, "target/start.png");
            if (System.getProperty("mobile") == null) {
                return;
            }
            ((EditText) login.findViewById(R.id.mobile)).setText(System.getProperty("mobile"));
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.login).performClick();
            // Each pass idles the main looper so work posted back from the login runs, then sleeps
            // to give other threads time; after 500 passes it gives up.
            for (int i = 0; i < 500 && !login.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent next = shadowOf(login).getNextStartedActivity();
            // next is null when the login failed or timed out, and then no home image is written.
            if (next != null) {
                show(Robolectric.buildActivity(HomeActivity.class, next).setup().get(), "target/home.png");
            }
        } finally {
            // Stopping in finally releases the server whether the run returned early, failed or
            // finished.
            server.stop();
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // The bitmap takes the laid-out size of the decor view. The quality value 100 is ignored
        // for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so empty input fields still show what
            // they ask for.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
