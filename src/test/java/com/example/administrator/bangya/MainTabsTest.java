/*
 * Drives MainActivity's tabs after a real login through AppFlow.loginToMain. Each tab test
 * switches the FragmentTabHost to one tab index, runs the main looper so the tab's fragment and
 * its calls finish, then clicks through and checks the activity or permission request that
 * follows. Started activities are read from the shadow and, where the next page's content matters,
 * built from that intent. The logout and badge tests reach their screens directly instead of
 * through a tab.
 */
package com.example.administrator.bangya;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.FuzzyQueryContacts.ContactsActivity;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.my.MyDataInfo;
import com.example.administrator.bangya.my.SetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void myTabShowsTheAccount() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(3);
        // 3 s of looper time gives the account data time to arrive before the name fields are
        // read.
        AppFlow.runFor(3000);
        assertEquals("李伟", ((TextView) main.findViewById(R.id.servicename)).getText().toString());
        assertEquals("liwei", ((TextView) main.findViewById(R.id.passname)).getText().toString());

        // 我的资料
        AppFlow.click(main.findViewById(R.id.myinfo));
        // The click only records the intent; building MyDataInfo from it runs its setup, which
        // fills its fields from the logged-in account.
        MyDataInfo info = Robolectric.buildActivity(MyDataInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("李伟", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("liwei", ((TextView) info.findViewById(R.id.zhanghao)).getText().toString());
        assertEquals("1001", ((TextView) info.findViewById(R.id.gonghao)).getText().toString());
    }

    @Test
    public void appsTabOpensTheVendorsCustomMenuPage() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(2);
        AppFlow.runFor(500);
        RecyclerView apps = main.findViewById(R.id.appRecyclerView);
        assertEquals(2, apps.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null before the list is laid out, which is why
        // the tab ran for 500 ms first; the first of the two entries is the one titled 知识库.
        AppFlow.click(apps.findViewHolderForAdapterPosition(0).itemView);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CustMenu.class.getName(), page.getComponent().getClassName());
        assertEquals("知识库", page.getStringExtra("title"));
        assertEquals("https://www.helpdesk.example/osp2016/custmenu/kb.html", page.getStringExtra("url"));
    }

    @Test
    public void contactsTabAsksForTheContactsAndOpensThePhoneList() throws Exception {
        // The permissions MainActivity asks for at start were granted before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(1);
        AppFlow.runFor(200);
        AppFlow.click(main.findViewById(R.id.shouji));
        // The click only asks for READ_CONTACTS with request code 1; the test answers the request
        // itself, and the grant passed to onRequestPermissionsResult is what starts
        // ContactsActivity.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLogOutBackToTheLoginPage() throws Exception {
        AppFlow.loginToMain();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SetUp is built on its own rather than opened from a tab; the earlier login supplies the
        // saved account whose userName logging out is expected to clear.
        SetUp setUp = Robolectric.buildActivity(SetUp.class).setup().get();
        AppFlow.click(setUp.findViewById(R.id.logout));
        Intent next = AppFlow.waitForStart(setUp, 2000);
        assertNotNull(next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("", app.getSharedPreferences("userInfo", 0).getString("userName", ""));
    }

    @Test
    public void aStoredWorkCountShowsOnTheAppsTabBadge() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        // The preference file name is the string form of the LoginMessage instance followed by
        // workcount, so the same concatenation names it here; noIntnetHong then reads the key
        // nubme from it.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginMessage.getInstance() + "workcount", 0).edit().putInt("nubme", 3).commit();
        main.noIntnetHong();
        ArrayList<View> titles = new ArrayList<>();
        main.findViewById(R.id.main_tabHost).findViewsWithText(titles, main.getString(R.string.yingyong), View.FIND_VIEWS_WITH_TEXT);
        TextView badge = null;
        // Each tab title is found by its text; of the matches, the one with id item_tab_tv sits
        // two parents below the tab item holding the message_number badge. If none matches, badge
        // stays null and the checks below fail with a NullPointerException.
        for (View t : titles) {
            if (t.getId() == R.id.item_tab_tv) badge = ((View) t.getParent().getParent()).findViewById(R.id.message_number);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }
}
