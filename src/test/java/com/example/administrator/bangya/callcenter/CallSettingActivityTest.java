/*
 * Tests the call settings screen under Robolectric by driving its two rows and reading back the
 * text they show. Before each test the logged-in agent and both statuses are written into shared
 * static fields. A row click starts a second instance of the same activity as a picker. The
 * picker's result is fed back into the first instance, which then sends the status request and
 * updates the row once the answer arrives on the main looper.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.bean.CallSettingActivityEvent;
import com.aldaza.bangwoba.global.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call settings: the device and online rows open the same screen as a picker; the pick is sent to the
 * stand-in server (getSetStatus.php) and the answer is shown. Needs stubs/start.sh running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSettingActivityTest {

    @Before
    public void loggedIn() {
        // These statics are shared by every test in the run, so they are reset here. Each test
        // then starts from status "0", which the first assertions expect to read as "在线" and "手机".
        Constant.USER_NAME = "kf_liwei";
        Constant.PASS_WORD = "lw123456";
        Constant.AGENT_ID = "20001";
        Constant.SERVICE_ID = "30001";
        CallSettingActivityEvent.DEVICE_STATUS = "0";
        CallSettingActivityEvent.ONLINE_STATUS = "0";
    }

    /**
     * Polls up to 150 times, 100 ms apart, for about 15 s in all. Each pass idles the main looper
     * so callbacks posted by the network answer run. The final assert reports the actual text if
     * the wait ran out.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    /** Picks a value in the picker screen the row opened and hands its result back, as the user's tap does. */
    private static void pick(CallSettingActivity settings, int row, int choice) {
        settings.findViewById(row).performClick();
        // Robolectric only records the started intent and does not launch it, so the picker is
        // built by hand from that same intent and sees the extras the row set.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(started);
        CallSettingActivity picker = Robolectric.buildActivity(CallSettingActivity.class, started.intent).setup().get();
        picker.findViewById(choice).performClick();
        ShadowActivity sp = shadowOf(picker);
        // The choice click must set a result and finish the picker before that result is
        // forwarded.
        assertEquals(true, picker.isFinishing());
        // Delivers the picker's result code and intent to the first instance's onActivityResult,
        // matched by the intent it started.
        shadowOf(settings).receiveResult(started.intent, sp.getResultCode(), sp.getResultIntent());
    }

    @Test
    public void onlineStatusAndDeviceAreSwitchedThroughTheServer() throws Exception {
        CallSettingActivity settings = Robolectric.buildActivity(CallSettingActivity.class,
                new Intent().putExtra("action", 1)).setup().get();
        TextView online = settings.findViewById(R.id.online_value_textview);
        TextView device = settings.findViewById(R.id.device_value_textview);
        assertEquals("在线", online.getText().toString());
        assertEquals("手机", device.getText().toString());

        // In the picker the two row ids double as its choices: online_select_back is the first
        // option and device_select_back the second, as the trailing comments show.
        pick(settings, R.id.online_select_back, R.id.online_select_back);   // 离线
        waitFor(online, "离线");
        pick(settings, R.id.device_select_back, R.id.online_select_back);   // IP话机
        waitFor(device, "IP话机");
        // Switching the device must leave the online value untouched.
        assertEquals("离线", online.getText().toString());

        pick(settings, R.id.online_select_back, R.id.device_select_back);   // 在线
        waitFor(online, "在线");
        pick(settings, R.id.device_select_back, R.id.device_select_back);   // 手机
        waitFor(device, "手机");
    }
}
