package com.example.administrator.bangya.database;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * Every manager keeps the one connection of the shared MyDb helper: a manager's read or update must leave it open
 * for the next call (theirs and the others').
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedConnectionTest {

    /** MyDb is a process singleton; each test opens the file of its own application. */
    @Before
    @After
    public void forgetHelper() throws Exception {
        Field helper = MyDb.class.getDeclaredField("myDb");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void managersLeaveTheSharedConnectionOpen() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceData services = new ServiceData(context, "agent1");
        services.addservice("lw", "30001", "李伟", "1001", "13800000001", "057188880001", "kf_liwei");
        services.updataservice("lw", "李伟", "1002", "13800000001", "057188880001", "kf_liwei", "30001");
        assertEquals("1002", services.getserviceAll().get(0).gonghao);

        DataBaseMangerWork work = new DataBaseMangerWork(context, "agent1");
        work.addworkservice("李伟", "30001", "lw");
        assertEquals(1, work.getworkserviceAll().size());
        work.addworkservice("王芳", "30002", "wf");
        assertEquals(2, work.getworkserviceAll().size());

        DataBaseMangerGive give = new DataBaseMangerGive(context, "agent1");
        give.addworkservice("李伟", "30001", "lw", "1");
        assertEquals(1, give.getworkserviceAll().size());
        DataBasezu groups = new DataBasezu(context, "agent1");
        groups.addworkservice("一组", "1", "yz", "2");
        assertEquals(1, groups.getworkserviceAll().size());
        assertEquals("一组", groups.getName("1"));
        assertEquals(1, services.delete());
    }
}
