package com.example.administrator.bangya.bootpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootPageTest {

    private static String launch() throws InterruptedException {
        Activity boot = Robolectric.buildActivity(BootPage.class).setup().get();
        Intent next = AppFlow.waitForStart(boot, 20000);
        assertNotNull("the launcher opened no screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideOnceThenTheLoginPage() throws Exception {
        assertEquals(SplashActivity.class.getName(), launch());

        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The user swipes to the last page and taps its button.
        ((ViewPager) guide.findViewById(R.id.aldaza_start_viewpage)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.pnn_button).performClick();
        assertEquals(Login.class.getName(), AppFlow.waitForStart(guide, 1000).getComponent().getClassName());

        // The next start of a fresh install skips the guide.
        assertEquals(Login.class.getName(), launch());
    }

    @Test
    public void savedLoginOpensTheMainTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("LoginStart", 0).edit().putString("versionCode", "35").commit();
        app.getSharedPreferences("userInfo", 0).edit().putString("userName", "liwei")
                .putString("password", "lw123456").putString("loginapi", "APIResult;00;{}").commit();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void savedLoginWithAChangedPasswordGoesToTheLoginPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("LoginStart", 0).edit().putString("versionCode", "35").commit();
        app.getSharedPreferences("userInfo", 0).edit().putString("userName", "liwei")
                .putString("password", "wrong").putString("loginapi", "APIResult;00;{}").commit();
        assertEquals(Login.class.getName(), launch());
    }
}
