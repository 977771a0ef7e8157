/*
 * Checks that with no active network, BootPage skips the server, rebuilds the LoginMessage
 * singleton from the login reply saved in userInfo, and starts MainActivity. The reply's realName
 * is Base64 of GBK bytes, so the real_name assertion shows the launcher decodes it with that
 * charset.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without a network, the launcher skips the server, restores the account from the saved login reply and opens
 * the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void withoutNetworkTheSavedAccountIsRestoredAndTheMainTabsOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Encodes the name as Base64 of its GBK bytes, the form the saved reply carries it in.
        String realName = Base64.encodeToString("李伟".getBytes(Charset.forName("GBK")), Base64.NO_WRAP);
        app.getSharedPreferences("LoginStart", 0).edit().putString("versionCode", "35").commit();
        app.getSharedPreferences("userInfo", 0).edit().putString("userName", "liwei").putString("password", "lw123456")
                .putString("loginapi", "APIResult;00;{\"aId\":\"20001\",\"sId\":\"30001\",\"realName\":\"" + realName
                        + "\",\"userMode\":\"1\",\"secretStatus\":\"1\"};").commit();
        // A null active network is how the launcher sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent next = AppFlow.waitForStart(Robolectric.buildActivity(BootPage.class).setup().get(), 5000);

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reply fields map onto the singleton: aId to companyid, sId to uid, realName to
        // real_name, userMode to pattern.
        LoginMessage account = LoginMessage.getInstance();
        assertEquals("liwei", account.username);
        assertEquals("20001", account.companyid);
        assertEquals("30001", account.uid);
        assertEquals("李伟", account.real_name);
        assertEquals("1", account.pattern);
        assertEquals("1", account.secretStatus);
    }
}
