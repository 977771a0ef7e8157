/*
 * Robolectric tests of the local contact caches, run with a plain Application. Before each test,
 * reflection clears the static self-typed field of each of four singleton classes. As a result,
 * each test's initializeInstance builds a fresh instance on the current application rather than
 * reusing one from an earlier test. The tests add contacts, look them up by part of the name or by
 * initials, check which argument ends up in which User field, and delete them.
 */
package com.example.administrator.bangya.database;

import android.app.Application;

import com.example.administrator.bangya.visittask.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The contact caches the company screens fall back on when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompanyCachesTest {

    @Before
    public void freshSingletons() throws Exception {
        // A field is matched by its type equalling its own class, so the singleton field is found
        // whatever its name; fields of other types are left alone.
        for (Class<?> c : new Class<?>[]{MyDb.class, TwoCDatabase.class, TwoCDatabase2.class, DataCompanyServce1.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    // The first argument is ignored for a static field; setting null forces the
                    // next initializeInstance to build a new instance.
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    public void contactsKeepTheirRoleFlagsAndAreFoundByNameOrInitials() {
        TwoCDatabase.initializeInstance(RuntimeEnvironment.getApplication(), "agent1");
        TwoCDatabase db = TwoCDatabase.getInstance();
        // Judging by the assertions below, the fifth argument ends up in gonghao and the seventh
        // in s3.
        db.addworkcontacts("张三", "7", "13800000000", "zs", "1", "0", "1");
        db.addworkcontacts("Bob", "8", "13900000000", "Bob", "0", "0", "0");

        List<User> all = db.getworkcontactsAll();
        assertEquals(2, all.size());
        // A fragment of the name is enough to find the contact.
        User zs = db.getworkcontacts("张").get(0);
        assertEquals("7", zs.companid);
        assertEquals("13800000000", zs.phone);
        assertEquals("1", zs.gonghao);   // is_servicer
        assertEquals("1", zs.s3);        // is_group
        assertEquals("张三", db.getworkcontactseng("zs").get(0).getName());
        // Initials that match nothing give an empty list, not null.
        assertEquals(0, db.getworkcontactseng("xx").size());

        db.delete();
        assertEquals(0, db.getworkcontactsAll().size());
    }

    @Test
    public void eachCompanyKeepsItsOwnContactTable() {
        Application app = RuntimeEnvironment.getApplication();
        DataCompanyServce1.initializeInstance(app, "agent1", "aldaza421");
        DataCompanyServce1 first = DataCompanyServce1.getInstance();
        first.addworkcontacts("王五", "1", "13700000000", "ww");
        // setnull comes before the next initializeInstance, so a new instance is built with the
        // other company key instead of the old one being returned.
        first.setnull();

        DataCompanyServce1.initializeInstance(app, "agent1", "aldaza431");
        DataCompanyServce1 second = DataCompanyServce1.getInstance();
        // The new company's table starts empty, so rows are kept per the third initializeInstance
        // argument.
        assertEquals(0, second.getworkcontactsAll().size());
        second.addworkcontacts("赵六", "2", "13600000000", "zl");
        second.setnull();

        // Reopening with the first key returns the row saved before, along with its phone number
        // and initials.
        DataCompanyServce1.initializeInstance(app, "agent1", "aldaza421");
        List<User> again = DataCompanyServce1.getInstance().getworkcontactsAll();
        assertEquals(1, again.size());
        assertEquals("王五", again.get(0).getName());
        assertEquals("13700000000", again.get(0).phone);
        assertEquals(1, DataCompanyServce1.getInstance().getworkcontactseng("ww").size());
    }

    @Test
    public void workOrderContactCacheSearchesAndClears() {
        TwoCDatabase2.initializeInstance(RuntimeEnvironment.getApplication(), "agent1");
        TwoCDatabase2 db = TwoCDatabase2.getInstance();
        db.addworkcontacts("李四", "3", "13500000000", "ls");
        assertEquals("13500000000", db.getworkcontacts("四").get(0).phone);
        // The single letter "l" still finds the contact whose initials are "ls".
        assertEquals("3", db.getworkcontactseng("l").get(0).companid);
        db.delete();
        assertEquals(0, db.getworkcontactsAll().size());
    }
}
