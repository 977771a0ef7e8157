package com.example.administrator.bangya.utils;

import android.app.Application;

import com.example.administrator.bangya.OkHttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The passphrase every server call carries: md5(random + password) in lower-case hex, built from a fresh
 * random of getrand.php. Needs the stand-in helpdesk server (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassphraseTest {

    @Test
    public void callCenterListIsServedOnlyForThePassphraseOfTheRightPassword() {
        OkHttpHelper helper = OkHttpHelper.getInstance();
        assertEquals(0, helper.getIncomingCallList("kf_liwei", "lw123456", "20001", "30001", 0, 1).getCode());
        assertEquals(-1, helper.getIncomingCallList("kf_liwei", "wrong", "20001", "30001", 0, 1).getCode());
    }
}
