package com.rendania.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host. It boots the app from its manifest, with the backend stand-in
 * running on 127.0.0.1 and the app pointed at it, fires the launcher intent, follows where the app
 * routes, saves a PNG of each screen reached under target/start/ and prints its visible texts.
 * Run: {@code mvn -B test -Dtest=AppStart} (add {@code -Dstart.signedIn=true} to start as a signed-in
 * user with one frame). Not a test: surefire's default run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = SignedInUser.startBackend();
        SignedInUser.startFirebase();
        try {
            if (Boolean.getBoolean("start.signedIn")) {
                SignedInUser user = new SignedInUser(backend);
                user.addFrame("Living room");
            }
            File dir = new File("target/start");
            dir.mkdirs();
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Class<? extends Activity> screen = LaunchActivity.class;
            for (int i = 1; screen != null && i <= 5; i++) {
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                // The launcher waits at most 15 s for Branch before it routes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
                File png = new File(dir, i + "-" + screen.getSimpleName() + ".png");
                save(activity.getWindow().getDecorView(), png);
                System.out.println("== " + screen.getName() + " -> " + png);
                printTexts(activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
                screen = next == null ? null
                        : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            }
        } finally {
            SignedInUser.stopBackend(backend);
        }
    }

    private static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
