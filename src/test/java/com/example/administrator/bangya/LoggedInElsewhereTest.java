/*
 * Logs in through AppFlow, posts a MessageFragmentEvent of type 36 on the default EventBus, and
 * checks the effects in order: the saved loginapi preference is emptied, the latest dialog's
 * positive button finishes MainActivity, and the application context starts BootPage. After each
 * step the main looper runs briefly, so main-thread subscribers and click handlers have run before
 * the assertions.
 */
package com.example.administrator.bangya;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.example.administrator.bangya.bootpage.BootPage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account is logged in on another device. The saved login is dropped, the notice is shown, and its button
 * closes every open screen and starts the app again from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedInElsewhereTest {

    @Test
    public void theNoticeClosesEveryScreenAndRestartsTheApp() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        AppFlow.runFor(300);
        Application app = RuntimeEnvironment.getApplication();

        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(36);
        // getDefault() here is the same bus the new screens registered on, because loginToMain
        // resets the default before building them.
        EventBus.getDefault().post(event);
        AppFlow.runFor(200);

        // The empty-string default lets this pass whether the key was removed or set to an empty
        // string.
        assertEquals("", app.getSharedPreferences("userInfo", 0).getString("loginapi", ""));
        Dialog notice = ShadowDialog.getLatestDialog();
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.runFor(200);

        assertTrue(main.isFinishing());
        // The restart is read from the application's shadow, not MainActivity's, so the launch is
        // expected through the application context.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(BootPage.class.getName(), restart.getComponent().getClassName());
    }
}
