/*
 * Checks that constructing a WrokGoodslist creates the shared MyDb database file with all nine
 * tables, and that a goods id is found only after it has been added.
 */
package com.example.administrator.bangya.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrokGoodslistTest {

    /** MyDb is a process singleton; this test opens the file of its own application. */
    @Before
    public void forgetHelper() throws Exception {
        // The field is nulled so this test's helper is built on the current application's files
        // rather than reused from another test.
        Field helper = MyDb.class.getDeclaredField("myDb");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void schemaIsCreatedAndGoodsAreFoundById() {
        WrokGoodslist goods = new WrokGoodslist(RuntimeEnvironment.getApplication(), "agent1");
        // Although "other" is passed, the path check below expects "agent1.db", so
        // initializeInstance returns the helper already created by the manager and ignores the new
        // name.
        SQLiteDatabase db = MyDb.initializeInstance(RuntimeEnvironment.getApplication(), "other").getReadableDatabase();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('bangya','service','company','companyservice','workcontacts','workservice','give','servicezu','goodslist')", null);
        // The IN list names nine tables and all nine must exist, so one missing table makes the
        // count 8.
        assertEquals(9, tables.getCount());
        assertTrue(db.getPath().endsWith("agent1.db"));

        // selectid is false before the add, true for that id afterwards, and still false for an id
        // that was never added.
        assertFalse(goods.selectid("g1"));
        goods.addGoodslist("g1", "3");
        assertTrue(goods.selectid("g1"));
        assertFalse(goods.selectid("g2"));
    }
}
