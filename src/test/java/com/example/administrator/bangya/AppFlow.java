package com.example.administrator.bangya;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.bootpage.Login;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试里走用户的路：让主线程跑起来，等某个界面打开（网络回调在别的线程，结果回主线程）。
 */
public final class AppFlow {
    private AppFlow() {
    }

    /** Runs the main looper (its clock too) until the activity starts another one, at most ms. */
    public static Intent waitForStart(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds, at most ms; returns whether it held. */
    public static boolean waitUntil(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Types the account on the login page and clicks 登录. */
    public static void typeAndLogin(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.inportaccount)).setText(user);
        ((EditText) login.findViewById(R.id.inportpassword)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Has the next EventBus.getDefault() make a new bus: the default one outlives a test in the sandbox, with the
     * subscribers of its screens, and a main-thread delivery left pending when the looper is reset between tests keeps
     * its poster marked busy, so no MAIN subscriber would hear of anything again.
     */
    public static void freshEventBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a test of this JVM has logged in already: its screens are never destroyed and live on. */
    private static boolean loggedIn;

    /** Logs in with the seeded account and opens the main tabs as the login page does. */
    public static MainActivity loginToMain() throws InterruptedException {
        if (loggedIn) {
            // The calls an earlier test's screens still run end first: one that renews the passphrase reads this
            // test's still empty login data and would have the login's next calls refused. The screens are dropped
            // from the app-wide EventBus too, where they would answer this test's events.
            runFor(1500);
            freshEventBus();
        }
        loggedIn = true;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        typeAndLogin(login, "liwei", "lw123456");
        // 45 s: the login makes seven calls in a row, and a call that meets a dropped connection is retried only
        // after its client's timeout (10 s for the IM part's OkHttp).
        Intent next = waitForStart(login, 45000);
        if (next == null) {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView tip = shown == null ? null : (TextView) shown.findViewById(R.id.text2);
            fail("login did not open the main page: " + (tip == null ? "no dialog" : tip.getText()));
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GETs an address of the stand-ins (stubs/hosts maps the app's hosts to them), asserts 200 and answers the body. */
    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
    }
}
