/*
 * Builds the recent-remotes screen: a transparent light-mode status bar, a spacer sized to that
 * bar, a focused text field, and a list of the current login's most recent remotes read from the
 * database through RemoteAdapter.
 */
package aldaza.remote;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import aldaza.osp.android.R;

import java.util.ArrayList;

public class RemoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil3.transparencyBar(this);
        StatusBarUtil3.StatusBarLightMode(this);

        setContentView(R.layout.activity_remote_recent);

        // Sizes the spacer view so content starts below the status bar.
        addFitWindowStatus(this, findViewById(R.id.remote_status_bar_view));

        EditText remoteEdit = findViewById(R.id.remote_edit);

        RecyclerView remoteRecycler = findViewById(R.id.remote_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        remoteRecycler.setLayoutManager(layoutManager);
        remoteRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Read once here, keyed by the shared login ID; the list is not reloaded while the screen
        // stays open.
        ArrayList<RemoteItem> remoteList = ReDbManager.getInstance(this).getRemoteListFromDb(RemoteGlobal.loginUserJid);

        RemoteAdapter remoteAdapter = new RemoteAdapter(this, remoteList);
        remoteRecycler.setAdapter(remoteAdapter);

        remoteEdit.requestFocus();
    }

    /**
     * Looks up the platform status_bar_height dimension by name; if it is missing the id is 0 and
     * the view keeps its layout height.
     */
    public void addFitWindowStatus(Activity activity, View statusBar) {
        int resourceID = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceID > 0) {
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceID);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }

    }


}
