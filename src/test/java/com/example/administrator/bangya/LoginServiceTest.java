/*
 * Seeds the TheDoor preferences with one drop-down column, one free column and a single province,
 * then creates Login_Service with Robolectric. It then reads the static CompanyService fields the
 * service fills: allInfo, provinceAndCity and customfields.
 */
package com.example.administrator.bangya;

import android.content.Context;

import com.example.administrator.bangya.equest_network.CompanyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The cached visit-task data saved at login ("TheDoor") is parsed back into CompanyService when
 * Login_Service starts: the free columns, the provinces, and for each drop-down column (type "1") its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @Test
    public void savedVisitTaskDataIsParsedIntoColumnsProvincesAndChoices() {
        Context app = RuntimeEnvironment.getApplication();
        // The data must be stored before the service is created, because the parsing runs during
        // create; commit writes synchronously, so create already sees it.
        app.getSharedPreferences("TheDoor", 0).edit()
                .putString("CompanyService", "{\"FreeColumn\":[{\"columnName\":\"level\",\"columnType\":\"1\"},"
                        + "{\"columnName\":\"note\",\"columnType\":\"0\"}]}")
                .putString("value", "{\"provinces\":[{\"pId\":\"33\",\"pName\":\"浙江\",\"citys\":[{\"cId\":\"3301\",\"cName\":\"杭州\"}]}],"
                        + "\"level\":{\"1\":\"高\",\"2\":\"低\"}}")
                .commit();

        Robolectric.buildService(Login_Service.class).create();

        assertEquals(2, CompanyService.allInfo.FreeColumn.size());
        assertEquals("浙江", CompanyService.provinceAndCity.getProvinces().get(0).getpName());
        // level has type "1", so its object in value, {"1":"高","2":"低"}, becomes a map from code
        // to label; note has type "0" and gets no entry, as the last check shows, though both
        // columns count in FreeColumn above.
        Map<String, String> level = CompanyService.customfields.get("level");
        assertEquals("高", level.get("1"));
        assertEquals("低", level.get("2"));
        assertFalse(CompanyService.customfields.containsKey("note"));
    }
}
