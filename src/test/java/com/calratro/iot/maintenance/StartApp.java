package com.calratro.iot.maintenance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.third.util.PreferUtil;
import com.calratro.iot.backend.ThermalCameraDevice;
import com.calratro.iot.maintenance.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher activity under Robolectric with the backend
 * stand-in running, follows the screens it opens, prints what each shows and saves a screenshot of each.
 * With -Dstart.user=... -Dstart.password=... it also logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // backend() must run first: it sets the proxy and trust store before the app sends any
        // request.
        System.out.println("backend stand-in on 127.0.0.1:" + AppTestSupport.backend().port());
        // the infrared patrol's camera stand-in, reached through the setting thermal_camera_host
        ThermalCameraDevice camera = ThermalCameraDevice.start(ThermalCameraDevice.PORT);
        // Written before the first screen is built, so the app finds the host when it reads the
        // setting.
        new PreferUtil().saveString("thermal_camera_host", "127.0.0.1");
        System.out.println("thermal camera stand-in on 127.0.0.1:" + ThermalCameraDevice.PORT);
        AppTestSupport.grantStartPermissions(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        String user = System.getProperty("start.user");
        // At most four screens are shown. The loop also ends early through the break when await
        // times out waiting for a next screen.
        for (int i = 0; i < 4 && screen != null; i++) {
            show(screen);
            // user is cleared after the click, so the login is typed only once even if a later
            // screen also holds sign_in_button.
            if (user != null && screen.findViewById(R.id.sign_in_button) != null) {
                ((EditText) screen.findViewById(R.id.account)).setText(user);
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.sign_in_button).performClick();
                user = null;
            }
            Intent[] next = new Intent[1];
            Activity current = screen;
            try {
                // current is an effectively final copy for the lambda, and the array carries the
                // intent out of it. A timeout surfaces as await's AssertionError and ends the
                // walk.
                AppTestSupport.await(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            } catch (AssertionError timedOut) {
                break;
            }
            // The started class is loaded by name and must be an Activity subclass, or asSubclass
            // throws.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
        }
        camera.close();
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("==== " + name + " ====");
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at a fixed 480×800 before drawing, so every screenshot has the
        // size of the bitmap. Files are named after the activity's simple name, so a screen
        // visited twice overwrites its earlier file.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot: " + file.getPath() + ")");
    }

    private static void print(View view, String indent) {
        // Skips INVISIBLE as well as GONE views, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text if there is any, otherwise the hint in brackets, otherwise nothing.
            // An empty field with hint "Password" prints "EditText: [Password]".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the printout is flat rather than nested.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
