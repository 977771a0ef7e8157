package com.example.modlue.visittask_modlue.visittask;

import android.Manifest;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.my.SetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The role rights the login saves (seeded accounts: liwei holds the admin role, wangfang has permission codes).
 */
@RunWith(RobolectricTestRunner.class)
public class RoleAuthorityTest {

    @Test
    public void rightsComeWithTheLoginAndGoWithTheLogout() throws Exception {
        // granted before, as the login and logout pages ask for them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppFlow.loginToMain();
        Role_authority rights = Role_authority.getInstance();
        assertEquals("1", rights.role);
        assertEquals("1", rights.admin);

        SetUp setUp = Robolectric.buildActivity(SetUp.class).setup().get();
        AppFlow.click(setUp.findViewById(R.id.logout));
        assertNotNull(AppFlow.waitForStart(setUp, 2000));
        assertEquals("0", rights.role);
        assertEquals("0", rights.admin);

        // the next account gets its own codes and not the admin right of the one before
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AppFlow.typeAndLogin(login, "wangfang", "wf123456");
        assertNotNull(AppFlow.waitForStart(login, 20000));
        assertEquals("0", rights.admin);
        assertEquals("0", rights.role);
        assertEquals("1", rights.addCustomer);
        assertEquals("1", rights.editAperson);
        assertEquals("0", rights.editWholeInfo);
        assertEquals("0", rights.editGroup);
    }
}
