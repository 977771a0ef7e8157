/*
 * Checks that Service_Request recovers when the server refuses the request's passphrase. The test
 * sets up the account in preferences and LoginMessage, puts a fixed passphrase into
 * APIddress.PASSPHRASEMA and into the request URL, and collects callback replies while idling the
 * main looper. It then requires a success reply, a replaced passphrase, and a filled
 * CompanyService.service list.
 */
package com.example.administrator.bangya.equest_network;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.api.APIddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request refused with "01" (passphrase no longer valid) gets a new passphrase from a fresh random and is
 * sent again; the colleague list then loads. Needs the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Test
    public void anExpiredPassphraseIsRenewedAndTheRequestRetried() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences userInfo = app.getSharedPreferences("userInfo", 0);
        userInfo.edit().putString("userName", "liwei").putString("password", "lw123456").commit();
        LoginMessage account = LoginMessage.getInstance();
        account.username = "liwei";
        account.companyid = "20001";
        account.uid = "30001";
        // The same value goes into the URL below; the last assertions require the request to have
        // replaced it.
        APIddress.PASSPHRASEMA = "0123456789abcdef0123456789abcdef";
        // Must come before ServiceData.getInstance() is passed to the request, which would
        // otherwise receive no instance.
        ServiceData.initializeInstance(app, "liwei");

        // Final so the anonymous callback can add to it; it is filled only when the main looper
        // runs the callback.
        final List<String> replies = new ArrayList<>();
        Service_Request request = new Service_Request(app, APIddress.APIBASEURL + APIddress.REQUESTINTERFACESERVICE
                + "VendorID=20001&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=liwei", ServiceData.getInstance());
        request.setRequest_service(new Service_Request.Request_service() {
            @Override
            public void request(String data) {
                replies.add(data);
            }
        });
        // Here the looper is idled before each sleep, for at most 200 rounds of 50 ms. No timeout
        // assertion follows, so an empty list fails at get(0) with an index exception.
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The list is the failure message, so every reply received is shown; the reply must begin
        // with "APIResult;00;".
        assertTrue(replies.toString(), replies.get(0).startsWith("APIResult;00;"));
        assertNotEquals("0123456789abcdef0123456789abcdef", APIddress.PASSPHRASEMA);
        // The colleague list is stored in a static field as a side effect of the retried request.
        assertFalse(CompanyService.service.isEmpty());
    }
}
