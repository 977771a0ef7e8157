/*
 * Tests the Login screen and what follows it: the seeded account reaching all four main tabs,
 * server-side and local rejections shown in the app's dialog, and the endpoint settings screen
 * rewriting the static base addresses. Dialog checks read the latest dialog through dialogText().
 * The endpoint test restores the three static fields in finally, because static values would
 * otherwise carry over to later tests in the same JVM.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.global.Internet;
import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.My_Fragment;
import com.example.administrator.bangya.Tongxunlu_Fragment;
import com.example.administrator.bangya.Xiaoxi_Fragment;
import com.example.administrator.bangya.Yingyong_Fragment;
import com.example.administrator.bangya.R;
import com.example.api.APIddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String dialogText() {
        // Reads the text of view text2 in the most recently shown dialog; if no dialog has been
        // shown, this throws instead of returning.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString();
    }

    @Test
    public void seededAccountReachesTheFourMainTabs() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        FragmentTabHost tabs = main.findViewById(R.id.main_tabHost);
        // Tabs "0".."3" hold the four pages.
        Class<?>[] pages = {Xiaoxi_Fragment.class, Tongxunlu_Fragment.class, Yingyong_Fragment.class, My_Fragment.class};
        // Each tab i has its fragment tagged String.valueOf(i). runFor(100) lets the tab switch's
        // fragment transaction run before the lookup.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            AppFlow.runFor(100);
            assertTrue(pages[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i))));
        }
        // A successful login leaves the user name in the userInfo preferences.
        assertEquals("liwei", main.getSharedPreferences("userInfo", 0).getString("userName", ""));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        AppFlow.typeAndLogin(login, "liwei", "not-the-password");
        // The rejection comes back from the server asynchronously, so the dialog text is polled
        // for up to 20 s. No screen may be started.
        assertTrue(AppFlow.waitUntil(() -> "账号或密码错误".equals(dialogText()), 20000));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // An empty field is refused before any request, so the dialog text can be read at once.
        // The password check runs only after the user name passes.
        AppFlow.typeAndLogin(login, "", "lw123456");
        assertEquals("账号不能为空...", dialogText());
        AppFlow.typeAndLogin(login, "liwei", "");
        assertEquals("密码不能为空...", dialogText());
        // Waits 1.5 s so that a delayed start would show up. The "user" entry in userpwd stays
        // unset, so nothing was stored.
        AppFlow.runFor(1500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.getSharedPreferences("userpwd", 0).getString("user", ""));
    }

    @Test
    public void endpointSwitchChangesTheBaseAddresses() throws Exception {
        // Saves the current static addresses so finally can put them back.
        String gongdan = APIddress.GONGDAN, base = APIddress.APIBASEURL, chat = Internet.CHAT_MAIN_IP;
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            // The fast_experience button opens the endpoint settings screen, Main6Activity.
            login.findViewById(R.id.fast_experience).performClick();
            Intent next = AppFlow.waitForStart(login, 1000);
            assertEquals(Main6Activity.class.getName(), next.getComponent().getClassName());

            Main6Activity settings = Robolectric.buildActivity(Main6Activity.class, next).setup().get();
            ((EditText) settings.findViewById(R.id.edit)).setText("https://test2.helpdesk.example");
            settings.findViewById(R.id.button).performClick();
            // One address typed and confirmed sets all three static fields to the same value.
            assertEquals("https://test2.helpdesk.example", APIddress.GONGDAN);
            assertEquals("https://test2.helpdesk.example", APIddress.APIBASEURL);
            assertEquals("https://test2.helpdesk.example", Internet.CHAT_MAIN_IP);
        } finally {
            APIddress.GONGDAN = gongdan;
            APIddress.APIBASEURL = base;
            Internet.CHAT_MAIN_IP = chat;
        }
    }
}
