/*
 * Drives the launcher screen, BootPage, through its start paths and checks which screen it opens:
 * a fresh install goes to the guide and then to Login, a saved login opens MainActivity, and a
 * saved login with a changed password goes to Login. Ticket links are also checked, both those
 * that open a ticket and those refused with a toast. Each test seeds shared preferences through
 * savedLogin where needed, builds BootPage, and reads the class of the next started intent.
 * launch() is the common boot-and-read step.
 */
package com.example.administrator.bangya.bootpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SplashActivity;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootPageTest {

    /**
     * Builds BootPage through setup() and waits up to 20 s for the intent it starts. The test
     * fails with a message if none comes; otherwise the target class name is returned, so callers
     * compare it with Class.getName().
     */
    private static String launch() throws InterruptedException {
        Activity boot = Robolectric.buildActivity(BootPage.class).setup().get();
        Intent next = AppFlow.waitForStart(boot, 20000);
        assertNotNull("the launcher opened no screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideOnceThenTheLoginPage() throws Exception {
        // With no preferences seeded, the launcher's first screen is the guide.
        assertEquals(SplashActivity.class.getName(), launch());

        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The user swipes to the last page and taps its button.
        ((ViewPager) guide.findViewById(R.id.aldaza_start_viewpage)).setCurrentItem(3, false);
        // Runs pending main-looper work so the pager's jump to page index 3 takes effect before
        // the button on that page is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.pnn_button).performClick();
        // The guide's button leads to Login within one second.
        assertEquals(Login.class.getName(), AppFlow.waitForStart(guide, 1000).getComponent().getClassName());

        // The next start of a fresh install skips the guide.
        assertEquals(Login.class.getName(), launch());
    }

    /** A saved login of liwei with this password, as an earlier run of the app leaves it. */
    private static Context savedLogin(String password) {
        // Uses the application context, so the activities built afterwards read the same
        // preference files.
        Context app = RuntimeEnvironment.getApplication();
        // Writes the start marker a previous run leaves; the first test shows that a launch with
        // no seeded preferences takes the guide path instead.
        app.getSharedPreferences("LoginStart", 0).edit().putString("versionCode", "35").commit();
        // Stores the account, the given password and a saved login reply with an empty body;
        // commit() writes synchronously, so BootPage sees these values when it is built.
        app.getSharedPreferences("userInfo", 0).edit().putString("userName", "liwei")
                .putString("password", password).putString("loginapi", "APIResult;00;{}").commit();
        return app;
    }

    @Test
    public void savedLoginOpensTheMainTabs() throws Exception {
        // The seeded password is accepted, so the launcher opens the main tabs.
        savedLogin("lw123456");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void aTicketLinkStartsTheAppOnThatTicketAndAnotherVendorsLinkIsRefused() throws Exception {
        Context app = savedLogin("lw123456");
        // A browsable VIEW link carrying a ticket id (tId) and a vendor id (aId).
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ticket.helpdesk.example/ticket?tId=1001&aId=20001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves the link to BootPage, so this is the entry point a browser
        // tap would reach.
        assertEquals(BootPage.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Activity boot = Robolectric.buildActivity(BootPage.class, link).setup().get();
        Intent main = AppFlow.waitForStart(boot, 20000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built with the intent BootPage produced, and at once starts the ticket
        // screen.
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent ticket = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WorkOrderInfo_company.class.getName(), ticket.getComponent().getClassName());
        // tId=1001 from the link arrives as the int extra "tid"; -1 would mean it is missing.
        assertEquals(1001, ticket.getIntExtra("tid", -1));

        // Empties the tabs' queue of started intents, so no leftover start is mistaken for a later
        // one.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // the main page's permission request
        }
        // Same ticket with a different aId: the launcher shows the refusal toast and still opens
        // the main tabs, but with no "tid" extra.
        link.setData(Uri.parse("https://ticket.helpdesk.example/ticket?tId=1001&aId=20002"));
        main = AppFlow.waitForStart(Robolectric.buildActivity(BootPage.class, link).setup().get(), 20000);
        assertEquals("非同一服务商下的工单禁止打开", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(-1, main.getIntExtra("tid", -1));
    }

    @Test
    public void aTicketLinkWithoutAVendorIsRefused() throws Exception {
        savedLogin("lw123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ticket.helpdesk.example/ticket?tId=1001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // A link with no aId at all takes the same refusal path: toast, main tabs, no "tid".
        Intent main = AppFlow.waitForStart(Robolectric.buildActivity(BootPage.class, link).setup().get(), 20000);
        assertEquals("非同一服务商下的工单禁止打开", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(-1, main.getIntExtra("tid", -1));
    }

    @Test
    public void savedLoginWithAChangedPasswordGoesToTheLoginPage() throws Exception {
        // A stored password the server rejects sends the launcher to Login instead of the tabs.
        savedLogin("wrong");
        assertEquals(Login.class.getName(), launch());
    }
}
