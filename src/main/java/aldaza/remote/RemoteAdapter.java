/*
 * Binds remote-history items to list rows showing the name followed by the ID in brackets, and
 * forwards a tap on a row to an optional OnRemoteClickListener.
 */
package aldaza.remote;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.ArrayList;

public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.RemoteHolder> {

    // 渲染
    private Activity activity;

    // 数据
    private ArrayList<RemoteItem> list;

    /**
     * Optional; row taps do nothing while it is null.
     */
    private OnRemoteClickListener listener;

    public RemoteAdapter(Activity activity, ArrayList<RemoteItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public RemoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.list_item_remote2, parent, false);
        return new RemoteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteHolder holder, int position) {
        final RemoteItem remoteItem = list.get(position);
        // A user name Desk with remote ID 42 shows as Desk(42).
        String userNameAndId = remoteItem.getUserName() + "(" + remoteItem.getRemoteId() + ")";

        holder.userNameId.setText(userNameAndId);

        // The item is captured at bind time but the listener field is read at tap time, so a
        // listener set later still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(remoteItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnRemoteClickListener(OnRemoteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the single text view so binding does not look it up again.
     */
    class RemoteHolder extends RecyclerView.ViewHolder {
        private final TextView userNameId;

        RemoteHolder(View itemView) {
            super(itemView);
            userNameId = itemView.findViewById(R.id.user_name_id);
        }
    }
}
