/*
 * Stand-in for the Android device: boots the app under Robolectric the way Android does
 * (Application first, then the launcher activity named in the manifest), against the stand-in
 * lender server started here on a loopback port. It prints the texts of the screen that ends up
 * in front and writes a PNG of it. Written for this project; run it with `mvn -B -q test-compile exec:exec`.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.LenderServer;

public final class AppHost {
    static final String SCREEN_PNG = "target/screen.png";

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LenderServer server = new LenderServer(port);
        server.start();
        System.setProperty("myd.baseUrl", server.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("lender server at " + server.baseUrl());
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device: one boot of the app. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void boot() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity front = null;
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(screen, intent).setup().get();
                settle();
                System.out.println("screen " + front.getClass().getName() + ":");
                printTexts(front.getWindow().getDecorView());
                intent = shadowOf(app).getNextStartedActivity();
            }
            View root = front.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            FileOutputStream out = new FileOutputStream(SCREEN_PNG);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("picture of " + front.getClass().getName() + ": " + SCREEN_PNG);
        }

        /** Lets the replies of the server arrive and be shown. */
        private static void settle() throws InterruptedException {
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
