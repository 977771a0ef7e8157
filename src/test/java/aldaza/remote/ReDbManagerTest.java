/*
 * Checks the recent-connection store of ReDbManager. The test saves twelve IDs for one user, one
 * ID for another user, then saves one of the first user's IDs again. Reading the first user's list
 * back shows the ten newest rows, the repeated ID moved to the front with its new name, and no
 * duplicate rows.
 */
package aldaza.remote;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Recent connections: the store keeps one row per login user and remote ID, newest first, ten at most.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReDbManagerTest {

    @Before
    public void freshStore() throws Exception {
        // Clearing the static dbManager makes getInstance build a new manager for this test.
        Field f = ReDbManager.class.getDeclaredField("dbManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void keepsTheNewestTenOfTheUserAndUpdatesARepeatedId() throws Exception {
        ReDbManager db = ReDbManager.getInstance(RuntimeEnvironment.getApplication());
        // String.format("c%08d", i) yields c00000001 to c00000012; the 3 ms sleeps keep the save
        // times apart so the newest-first order is determined.
        for (int i = 1; i <= 12; i++) {
            db.saveRemoteUserToDb("liwei", String.format("c%08d", i), "pc" + i);
            Thread.sleep(3);
        }
        // A row of another user must not count toward the first user's ten.
        db.saveRemoteUserToDb("wangfang", "c99999999", "other");
        Thread.sleep(3);
        // Saving c00000002 again with a new name must update its row and make it the newest. The
        // expected list is then c00000002, then c00000012 down to c00000004 (ten rows), which
        // drops c00000001 and c00000003.
        db.saveRemoteUserToDb("liwei", "c00000002", "reception");

        ArrayList<RemoteItem> list = db.getRemoteListFromDb("liwei");
        assertEquals(10, list.size());
        assertEquals("c00000002", list.get(0).getRemoteId());
        assertEquals("reception", list.get(0).getUserName());
        assertEquals("c00000012", list.get(1).getRemoteId());
        int rows = 0;
        for (RemoteItem item : list) {
            if (item.getRemoteId().equals("c00000002")) rows++;
        }
        assertEquals(1, rows);
        assertEquals(1, db.getRemoteListFromDb("wangfang").size());
    }
}
