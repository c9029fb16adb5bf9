package com.calratro.iot.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.backend.Backend;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.fragment.ConsoleFragment;
import com.calratro.iot.maintenance.fragment.ProjectTabFragment;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.util.async.LoginLoader;
import com.calratro.iot.maintenance.util.async.ResultCallback;
import com.calratro.iot.maintenance.vo.ResData;
import com.github.mikephil.charting.charts.PieChart;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once on loopback and points the app's HTTP proxy at it. Each test (each application
 * Robolectric makes) starts from the seed, with no EventBus subscribers of earlier tests and its background tasks
 * counted from the moment they are handed to the pool.
 */
public final class AppTestSupport {

    private static Backend backend;
    private static Application testApp;
    /** Background tasks handed to the pool and not yet done. */
    private static final AtomicInteger handed = new AtomicInteger();

    private AppTestSupport() {
    }

    public static synchronized Backend backend() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (app != testApp) {
            testApp = app;
            if (backend != null) {
                backend.store().reset();
            }
            freshEventBus();
            ShadowPausedAsyncTask.overrideExecutor(task -> {
                handed.incrementAndGet();
                try {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            handed.decrementAndGet();
                        }
                    });
                } catch (RuntimeException e) {
                    handed.decrementAndGet();
                    throw e;
                }
            });
        }
        if (backend == null) {
            backend = Backend.start(0);
            // https goes through the same proxy port; the trust store must be set before the first TLS use
            // (HttpClientUtil's client reads it when its class loads)
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(backend.port()));
            }
            System.setProperty("javax.net.ssl.trustStore", Backend.keystore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", Backend.KEYSTORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return backend;
    }

    /** Logs in through the app's own LoginLoader, as the login screen does: saves the account and caches the user. */
    public static void loginAs(String name, String password) throws IOException {
        backend();
        ResData[] result = new ResData[1];
        new LoginLoader(RuntimeEnvironment.getApplication(), new ResultCallback() {
            @Override
            public void onResult(ResData resData) {
                result[0] = resData;
            }

            @Override
            public void onFinish() {
            }
        }).login(name, password);
        await(() -> result[0] != null);
        assertEquals(201, result[0].getCode());
    }

    /** Logs in (loginAs) and opens the main screen, as the app does after a login. */
    public static MainActivity openMain(String name, String password) throws IOException {
        loginAs(name, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The permissions FirstActivity asks for, granted as the user would. */
    public static void grantStartPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA);
    }

    /** The text of the TextView under id in root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The same, in a screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The values of a pie chart's slices as the screen last set them, comma-separated ("" before it has any). */
    public static String slices(PieChart pie) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; pie.getData() != null && i < pie.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            values.append(i == 0 ? "" : ",").append((int) pie.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
        }
        return values.toString();
    }

    /** The screen the given one started, built from the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** The same, for a screen the test goes on to hand intents to. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Picks a day in the message centre's date menu (选择日期): its records of that day and the two after. */
    public static void pickDay(MsgActivity centre, int year, int month, int day) {
        centre.findViewById(R.id.llDate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rbCheck).performClick();
        pickDate(year, month, day);
    }

    /** Picks a day in the app's date picker dialog that shows last (widget.datepicker), as its wheels would, and confirms it. */
    public static void pickDate(int year, int month, int day) {
        List<NumberPicker> pickers = new ArrayList<>();
        List<TextView> labels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pickers, labels);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            ReflectionHelpers.callInstanceMethod(pickers.get(i), "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, values[i]), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        for (TextView label : labels) {
            if ("确定".contentEquals(label.getText())) {
                label.performClick();
            }
        }
    }

    /** The number pickers and the text views under root, in layout order. */
    public static void collect(View root, List<NumberPicker> pickers, List<TextView> labels) {
        if (root instanceof NumberPicker) {
            pickers.add((NumberPicker) root);
        } else if (root instanceof TextView) {
            labels.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), pickers, labels);
            }
        }
    }

    /** The Console tab's view, once it is there. */
    public static View consoleView(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConsoleFragment && tab.getView() != null) {
                return tab.getView();
            }
        }
        return null;
    }

    /** The rows of the Project archive tab's visible project list, once it is there. */
    public static RecyclerView projectList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ProjectTabFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (!child.isHidden() && child.getView() != null) {
                        return child.getView().findViewById(R.id.recyclerview);
                    }
                }
            }
        }
        return null;
    }

    /** Text of the last toast the app showed (the platform Toast, as util.toast.ToastUtils picks on Android 8.0 and later), or null when none. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets a screen's background requests finish, so their results don't land in the next test (use in @After). */
    public static void settle() throws Exception {
        drain();
        freshEventBus();
    }

    /** Lets the background requests running now, and those their results start, finish; the screens stay subscribed (use within a test). */
    public static void drain() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // a result posted to the main looper may start the next task
        do {
            await(() -> handed.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !okHttpCallRunning());
            shadowOf(Looper.getMainLooper()).idle();
        } while (handed.get() != 0);
    }

    /** Whether an okhttp3 call made with enqueue (the update check) is running: its thread is named after its URL until its callback returns. */
    private static boolean okHttpCallRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /** A new default EventBus: screens of earlier tests, still subscribed to the old one, get no events. */
    private static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
