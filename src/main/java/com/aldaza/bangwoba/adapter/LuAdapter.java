/*
 * Base RecyclerView adapter over a list of LuAdapterItem that can hold a LuHeader at index 0 and a
 * LuFooter at the end, with data items between them. setEnableHeader and setEnableFooter add those
 * rows, and deleteAllData restores them after clearing. The first, last and insert helpers assume
 * both rows are present, skipping index 0 and the final slot. The footer's load status, set by
 * notifyHaveMoreData or notifyNoMoreData, decides what the bottom row shows. View types come from
 * each item's getItemType: 111 inflates the header layout, and any other type inflates the
 * load-status layout.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.callback.LuAdapterItem;
import com.aldaza.bangwoba.view.LuFooter;
import com.aldaza.bangwoba.view.LuHeader;

import java.util.ArrayList;

public class LuAdapter extends RecyclerView.Adapter{

    protected ArrayList<LuAdapterItem> mList;
    /**
     * Load-status values written to the last row and read back when the footer row is bound.
     */
    public static final int HAVE_MORE_DATA = 1;
    public static final int NO_MORE_DATA = 2;
    private boolean isAddHeader;
    private boolean isAddFooter;
    private Context context;
    public LuAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * 添加一个头状态
     * */
    public void setEnableHeader(){
        // Each call inserts another header at index 0 and sends no adapter notification, so call
        // it once before the list is first shown.
        isAddHeader = true;
        mList.add(0,new LuHeader());
    }

    /**
     * 添加一个底部状态
     * */
    public void setEnableFooter(){
        // Appends at the current end; insertItems later places data before this last row, so the
        // footer stays last.
        isAddFooter = true;
        mList.add(new LuFooter());
    }
    /**
     * Rebuilds only the enabled header and footer rows and sends no notification, so callers must
     * refresh the view.
     */
    public void deleteAllData(){
        mList.clear();
        if(isAddHeader){
            mList.add(0,new LuHeader());
        }
        if(isAddFooter){
            mList.add(new LuFooter());
        }

    }
    /**
     * With a header, index 1 is the first data item. With fewer than two rows it returns null, and
     * with only a header and a footer it returns the footer.
     */
    public LuAdapterItem getFirstItem(){
        if(mList.size() < 2){
            return null;
        }
        return mList.get(1);
    }

    /**
     * Returns the row before the last one, which is the last data item when a footer ends the
     * list; for example, header, A, B, footer gives B.
     */
    public LuAdapterItem getLastItem(){
        if(mList.size() < 2){
            return null;
        }
        return mList.get(mList.size()-2);
    }

    public int getLastPosition(){
        if(mList.size() < 2){
            return -1;
        }
        return mList.size()-2;
    }

    /**
     * 插入一个数据到第二项
     * */
    public void insertTopItem(LuAdapterItem item){
        // Places the item right after the header at index 1; on an empty list, add(1, …) throws
        // IndexOutOfBoundsException.
        mList.add(1,item);
        notifyItemInserted(1);
    }
    /**
     * 插入数据
     * */
    public void insertItems(ArrayList<LuAdapterItem> list){
        // New items go before the last row so the footer stays last. For example, with header, A,
        // footer (size 3), two items are added at index 2, and positions 2 and 3 are notified. An
        // empty list takes them from 0.
        int positionStart = mList.size() > 0 ? mList.size()-1 : 0;
        if(mList.size() > 0){
            mList.addAll(mList.size()-1,list);
        }else {
            mList.addAll(list);
        }
        notifyItemRangeInserted(positionStart,list.size());
    }

    /**
     * 通过itemId删除一个数据
     * */
    public void deleteItem(String itemId){
        // Only the first item with a matching id is removed; an unknown id does nothing.
        int indexInList = getIndexInList(itemId);
        if(indexInList != -1){
            mList.remove(indexInList);
            notifyItemRemoved(indexInList);
        }
    }

    /**
     * Same removal as deleteItem but without notifying, for batch changes followed by one refresh.
     */
    public void deleteDatas(String itemId){
        int indexInList1 = getIndexInList(itemId);
        if(indexInList1 != -1){
            mList.remove(indexInList1);
        }
    }
    /**
     * 通过新的itemId去替换Id相同的一个item
     * */
    public void updateItem(LuAdapterItem newItem){
        // Replaces only the first item with the same id, in place; an unknown id changes nothing.
        int indexInList = getIndexInList(newItem.getItemId());
        if(indexInList != -1){
            mList.set(indexInList,newItem);
            notifyItemChanged(indexInList);
        }
    }

    /**
     * Same replacement as updateItem but without notifying the adapter.
     */
    public void updateDatas(LuAdapterItem newItem){
        int indexInList1 = getIndexInList(newItem.getItemId());
        if(indexInList1 != -1){
            mList.set(indexInList1,newItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LuAdapterItem item = mList.get(position);
        return item.getItemType();
    }

    private int getIndexInList(String itemId){
        // Linear scan using itemId.equals, so a null itemId throws, while an item whose own id is
        // null simply does not match.
        int indexInList = -1;
        for(int i=0;i<mList.size();i++){
            //通过Id去判断
            if(itemId.equals(mList.get(i).getItemId())){
                indexInList = i;
                break;
            }
        }
        return indexInList;
    }

    /**
     * 通知刷新有更多数据
     * */
    public void notifyHaveMoreData(){
        // Writes the status to the last row, which is expected to be the footer, and redraws it;
        // on an empty list get(-1) throws.
        mList.get(mList.size()-1).setLoadStatus(HAVE_MORE_DATA);
        notifyItemChanged(mList.size()-1);
    }

    /**
     * 通知刷新没有更多数据
     * */
    public void notifyNoMoreData(){
        mList.get(mList.size()-1).setLoadStatus(NO_MORE_DATA);
        notifyItemChanged(mList.size()-1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 111){
            //如果是头
            View head = LayoutInflater.from(context).inflate(R.layout.header_layout, parent,false);
            return new HeadHolder(head);
        }else {
            View foot = LayoutInflater.from(context).inflate(R.layout.notice_load, parent,false);
            return new FootHolder(foot);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only footer holders are bound. A status other than the two constants leaves the views as
        // the layout or a previous bind set them.
        if(holder instanceof FootHolder){
            FootHolder footHolder = (FootHolder) holder;
            int loadStaues = mList.get(position).getLoadStatus();
            if(loadStaues == NO_MORE_DATA){
                //如果没有更多的数据时，则隐藏所有View
                footHolder.loadText.setVisibility(View.GONE);
                footHolder.progress.setVisibility(View.GONE);
                footHolder.leftSplit.setVisibility(View.GONE);
                footHolder.rightSplit.setVisibility(View.GONE);
            }else if(loadStaues == HAVE_MORE_DATA){
                //如果此时有更多的数据正在加载，显示底部加载View
                footHolder.leftSplit.setVisibility(View.GONE);
                footHolder.rightSplit.setVisibility(View.GONE);
                footHolder.progress.setVisibility(View.VISIBLE);
                footHolder.loadText.setVisibility(View.VISIBLE);
                footHolder.loadText.setText("正在加载");
            }
    }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class HeadHolder extends RecyclerView.ViewHolder{
        HeadHolder(View head) {
            super(head);

        }
    }

    class FootHolder extends RecyclerView.ViewHolder{
        private ProgressBar progress;
        private TextView loadText;
        private View leftSplit,rightSplit;
         FootHolder(View footView) {
            super(footView);
            progress = footView.findViewById(R.id.notice_load_progress);
            loadText = footView.findViewById(R.id.notice_load_text);
            leftSplit = footView.findViewById(R.id.left_split);
            rightSplit = footView.findViewById(R.id.right_split);
        }
    }
}
