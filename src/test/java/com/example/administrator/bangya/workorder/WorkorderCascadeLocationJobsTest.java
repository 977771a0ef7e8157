/*
 * Drives a ticket's detail screen through two picker screens, a level-by-level region picker and a
 * map location picker, and checks that each picked value shows in the form and is still there
 * after a save and a reopen. Each test opens the ticket from the list, clicks the form row to
 * start the picker for a result, and builds the picker from the captured intent. It then hands the
 * picker's result back to the ticket screen, saves through a macro, and rebuilds the screen from
 * its own intent.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.widget.Cascaed_activity;
import com.example.administrator.bangya.workMap.LocationDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cascade and location fields of a ticket's detail against the stand-in server:
 * ticket 1004 of seed-workorder-fields2.json, opened from the list as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkorderCascadeLocationJobsTest {

    @Test
    public void aCascadeValueIsPickedLevelByLevelAndSaved() throws Exception {
        WorkOrderInfo_company a = WorkorderDetailJobsTest.openFromList("机房设备巡检");
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The city to pick is the other one from what the field ends with, so each run stores a
        // changed value: a shown value ending in 上海 leads to 杭州, anything else leads to 上海.
        String city = WorkOrderJobsTest.value(form, "巡检区域").getText().toString().endsWith("上海") ? "杭州" : "上海";
        AppFlow.click(WorkOrderJobsTest.value(form, "巡检区域"));
        // The same captured intent builds the picker and later routes its result back to the
        // ticket screen.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Cascaed_activity.class.getName(), started.getComponent().getClassName());
        Cascaed_activity picker = Robolectric.buildActivity(Cascaed_activity.class, started).setup().get();
        ListView levels = picker.findViewById(R.id.listview);
        // Clicking the first top-level row moves the picker one level down, and its header then
        // names the chosen region.
        levels.performItemClick(null, 0, 0);
        assertEquals("华东", ((TextView) picker.findViewById(R.id.text)).getText().toString());
        // Row 0 of the second level is taken as 上海 and row 1 as 杭州, so this depends on the order
        // of the cities under that region.
        levels.performItemClick(null, city.equals("上海") ? 0 : 1, 0);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are delivered to the ticket screen by hand.
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("华东/" + city, WorkOrderJobsTest.value(form, "巡检区域").getText().toString());
        WorkorderDetailJobsTest.save(a);

        // The rebuilt screen loads the ticket again, so this check reads the saved value rather
        // than the old views.
        WorkOrderInfo_company again = WorkorderDetailJobsTest.reopen(a.getIntent());
        assertEquals("华东/" + city, WorkOrderJobsTest.value((LinearLayout) again.findViewById(R.id.workorderlayout), "巡检区域").getText().toString());
    }

    @Test
    public void theCurrentLocationIsPickedWithAnAddressAndSaved() throws Exception {
        WorkOrderInfo_company a = WorkorderDetailJobsTest.openFromList("机房设备巡检");
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The GPS provider is enabled and given a fresh fix before the map picker is built, so the
        // picker has a current position; the same longitude 121.5 and latitude 31.2 reappear in
        // the shown text.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.5);
        here.setLatitude(31.2);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(here);
        // The location row is a RelativeLayout, and its image child is what starts the map picker.
        AppFlow.click(WorkorderDetailJobsTest.in(form, "巡检位置", RelativeLayout.class).findViewById(R.id.image));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LocationDemo.class.getName(), started.getComponent().getClassName());
        LocationDemo map = Robolectric.buildActivity(LocationDemo.class, started).setup().get();
        // The millisecond suffix makes each run type another address: a time ending in 1234 gives
        // 机房1234号.
        String address = "机房" + System.currentTimeMillis() % 10000 + "号";
        ((EditText) map.findViewById(R.id.address)).setText(address);
        AppFlow.click(map.findViewById(R.id.queding));
        shadowOf(a).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The shown value joins the typed address with the simulated coordinates, for example
        // 机房1234号,经度:121.5,纬度:31.2.
        String shown = address + ",经度:121.5,纬度:31.2";
        assertEquals(shown, ((TextView) WorkorderDetailJobsTest.in(form, "巡检位置", RelativeLayout.class).findViewById(R.id.text)).getText().toString());
        WorkorderDetailJobsTest.save(a);

        WorkOrderInfo_company again = WorkorderDetailJobsTest.reopen(a.getIntent());
        LinearLayout form2 = again.findViewById(R.id.workorderlayout);
        assertEquals(shown, ((TextView) WorkorderDetailJobsTest.in(form2, "巡检位置", RelativeLayout.class).findViewById(R.id.text)).getText().toString());
    }
}
