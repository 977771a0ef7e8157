/*
 * Shows the supporter's customer groups as an expandable list and keeps it filled from the web
 * API. _getGroup runs on first view creation and from Refresh. Its "group" response rebuilds the
 * group list and sends one _getGroupUser request per group. Each "user_<id>" response fills that
 * group's customer rows, while mRequestUserNum counts open requests so the progress dialog closes
 * after the last one. Tapping or long-pressing a customer opens UserInfoActivity, first fetching
 * service terms through _getCompanyInfo when the row has a company id. Group edits made in
 * GroupManageActivity return through onActivityResult and are applied to the adapter in place.
 */
package aldaza.com;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import aldaza.com.util.EListAdapter;
import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNFileLog;
import aldaza.osp.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Web responses come back through the GNAsyncHttpResponseReceiver callbacks, matched by the key
 * each request method gives its handler; the callbacks and the UI handlers share the fields below.
 */
@SuppressLint({ "InlinedApi", "InflateParams" }) 
public class MainUserView extends Fragment implements GNAsyncHttpResponseReceiver {
    // The inflated root view, which getContext also uses to pick its context.
    protected View m_view = null;
    protected ExpandableListView m_elistview = null;
    protected EListAdapter m_elistadapter = null;
    // Group ids in the same order as the adapter's m_group; an index here is also the key of that
    // group's customer rows in m_child, so the three must change together.
    protected ArrayList<String> m_arGroupId = null;
    // User requests sent for the current group load that have not answered yet; a success, key
    // error or failure for a "user_" key lowers it, and the dialog is dismissed at zero.
    protected int mRequestUserNum;
    protected GNApplication mApp;
    protected ProgressDialog mProgressDlg;
    // Set by the dialog's cancel button and cleared by onCreateView and Refresh; only the group
    // response checks it.
    protected boolean mbCanceled;
    // Retries of the group request after key errors; any success or failure resets it.
    protected int mRetryCount;
    // The customer row last clicked or long-pressed; item_child_view and the company_info response
    // both read it, so it must still be that row when the response arrives.
    protected Vector<String> m_vecChild = null;
    protected GNFileLog mWebLog;
    // Context menu ids; onCreateContextMenu adds only item_child_view and item_group_manage, and
    // only those two cases act in onContextItemSelected.
    private static final int item_group_new = 1;
    private static final int item_group_delete = 2;
    private static final int item_group_rename = 3;
    private static final int item_group_manage = 4;
    private static final int item_child_connect = 9;
    private static final int item_child_view = 10;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mbCanceled = false;
        // Inflated without a parent, which is why InflateParams is suppressed on the class.
        m_view = inflater.inflate(R.layout.main_user, null);
        m_elistview = (ExpandableListView)m_view.findViewById(R.id.elist);
        // A null indicator hides the default expand arrow on group rows.
        m_elistview.setGroupIndicator(null);
        // mApp is null only on the first call; when the view is recreated for the same fragment,
        // the adapter and its loaded data are reused and no new group request is sent.
        if (null == mApp) {
            mApp = (GNApplication)getActivity().getApplication();
            mWebLog = mApp.getWebLog();
            m_arGroupId = new ArrayList<String>();
            m_elistadapter = new EListAdapter(getContext());
            this._getGroup(false);
        }
        m_elistview.setAdapter(m_elistadapter);
        m_elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                m_vecChild = (Vector<String>)m_elistadapter.getChild(groupPosition, childPosition);
                String str_companyID= m_vecChild.lastElement();
                // An empty last element means no company id, so the activity opens at once with
                // empty service fields. Otherwise it opens only after the company_info response,
                // which reads m_vecChild.
                if (str_companyID.isEmpty()){
                	/*参数存放在bundle中，传送给下个Activity*/
                Intent intent =new Intent(getActivity(),UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ID",m_vecChild.elementAt(0) );
                bundle.putString("computer",m_vecChild.elementAt(1) );
                bundle.putString("contacter",m_vecChild.elementAt(2) );
                bundle.putString("phone",m_vecChild.elementAt(3) );
                bundle.putString("company",m_vecChild.elementAt(4) );
                bundle.putString("service_start","" );
        		bundle.putString("service_end","" );
        		bundle.putString("service_fee","" );
        		bundle.putString("service_times","" );
                intent.putExtras(bundle);
                startActivity(intent);
                } else 
                _getCompanyInfo(str_companyID,false);
                // Returning true marks the click as handled.
                return true;
            }
        });
        // Long presses on the list now reach onCreateContextMenu.
        registerForContextMenu(m_elistview);
        
        return m_view;
    }

    // Long press: a group offers group management, a customer its details (m_vecChild becomes that row).
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        long pos = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
        if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            m_vecChild = (Vector<String>) m_elistadapter.getChild(ExpandableListView.getPackedPositionGroup(pos),
                    ExpandableListView.getPackedPositionChild(pos));
            menu.add(0, item_child_view, 0, R.string.user_info_title);
        } else {
            menu.add(0, item_group_manage, 0, R.string.group_manage);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MainUserView.item_child_connect:
                break;

            case MainUserView.item_group_new:
                break;

            case MainUserView.item_group_rename:
                break;

            case MainUserView.item_group_delete:
                break;

            case MainUserView.item_group_manage:
                Intent mn_intent =new Intent(getActivity(),GroupManageActivity.class);
                Bundle mn_bundle = new Bundle();
                // Starts at 1, so group 0 is not sent for management; with three groups the extras
                // are name1/id1 and name2/id2.
                for (int i = 1; i < m_elistadapter.m_group.size(); i++){
                    mn_bundle.putString("name" + Integer.toString(i), m_elistadapter.m_group.get(i).elementAt(1));
                    mn_bundle.putString("id" + Integer.toString(i), m_elistadapter.m_group.get(i).elementAt(0));
                }
                mn_intent.putExtras(mn_bundle);
                // Request code 30; onActivityResult acts on result code 30.
                startActivityForResult(mn_intent, 30);
                break;

            case MainUserView.item_child_view:
                // As on a click, a row with a company id gets its service terms fetched first.
                if (!m_vecChild.lastElement().isEmpty()) {
                    _getCompanyInfo(m_vecChild.lastElement(), false);
                    break;
                }
                Intent intent =new Intent(getActivity(),UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ID",m_vecChild.elementAt(0) );
                bundle.putString("computer",m_vecChild.elementAt(1) );
                bundle.putString("contacter",m_vecChild.elementAt(2) );
                bundle.putString("phone",m_vecChild.elementAt(3) );
                bundle.putString("company",m_vecChild.elementAt(4) );
        		// This path is only reached when the company id is empty, so the service fields
        		// come from the row itself and element 8 is empty.
        		bundle.putString("service_start",m_vecChild.elementAt(5) );
        		bundle.putString("service_end",m_vecChild.elementAt(6) );
        		bundle.putString("service_fee",m_vecChild.elementAt(7) );
        		bundle.putString("service_times",m_vecChild.elementAt(8) );
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
                
            default:
                break;
        }
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 is accepted with no action.
        if (20 == resultCode) {
            
        } else if (30 == resultCode) {
            // The first element of the "list" extra maps group id to action: "delete" removes that
            // group, and any other value is taken as its new name.
            Bundle mn_bl = data.getExtras();
            ArrayList mn_list = mn_bl.getParcelableArrayList("list");
            HashMap<String, String> mn_map = (HashMap<String, String>)mn_list.get(0);
            String mn_action, mn_id;
            Set<String> key = mn_map.keySet();
            // At most one existing group is changed: the method returns after the first id found
            // in m_arGroupId. Ids not found before that are appended as new groups.
            for (Iterator<String> it = key.iterator(); it.hasNext();) {
                mn_id = (String)it.next();
                mn_action = mn_map.get(mn_id);
                int i = 0;
                for (String FindId : m_arGroupId) {
                    if (FindId.equals(mn_id)) {
                        if ("delete".equals(mn_action)) {
                            int childNum;
                            // The deleted group's customers are appended to group 0's rows, so
                            // they stay visible.
                            ArrayList<Vector<String>> arChild=m_elistadapter.m_child.get(Integer.valueOf(i).intValue());
                            ArrayList<Vector<String>> arTop=m_elistadapter.m_child.get(Integer.valueOf(0).intValue());
                            for(childNum=0;childNum<arChild.size();childNum++){
                                arTop.add(arChild.get(childNum));
                            }
                            // Keys after i shift down by one. With ids A, B, C, D and B deleted
                            // (i=1), key 1 takes C's rows, key 2 takes D's, and key 3 is removed,
                            // matching the group and id removals below.
                            int lastKey = m_arGroupId.size() - 1;
                            for (int k = i; k < lastKey; k++) {
                                m_elistadapter.m_child.put(k, m_elistadapter.m_child.get(k + 1));
                            }
                            m_elistadapter.m_child.remove(Integer.valueOf(lastKey));
                            m_elistadapter.m_group.remove(i);
                            m_arGroupId.remove(i);
                        } else {
                            m_elistadapter.m_group.get(i).setElementAt(mn_action, 1);
                        }
                        m_elistadapter.notifyDataSetChanged();
                        return;
                    }
                    ++i;
                }
                // An unknown id becomes a two-element group vector: the id, with the action value
                // as its name.
                Vector<String> vecGroup = new Vector<String>();
                vecGroup.add(mn_id);
                vecGroup.add(mn_action);
                m_elistadapter.m_group.add(vecGroup);
                m_elistadapter.notifyDataSetChanged();
            }
        }
    }

    // The application context of the inflated layout; before onCreateView (Fragment.onCreate asks for it) the
    // fragment's own context.
    @Override
    public Context getContext() {
        return m_view == null ? super.getContext() : m_view.getContext().getApplicationContext();
    }
    
    @Override 
    public void onWebSuccess(final String key, final String response) {
        // Any success ends the retry sequence for key errors.
        mRetryCount = 0;
        mWebLog.Log("Request Web Success:Key="+key);
        if (key == "group") {
            // After a cancel the response is ignored, so the old list stays and no user requests
            // are sent.
            if (mbCanceled)return;
            mRequestUserNum = 0;
            m_arGroupId.clear();
            m_elistadapter.m_group.clear();
            m_elistadapter.m_child.clear();
            
            // The -1 limit keeps trailing empty records; they fail the three-field check below and
            // are skipped.
            String arData[] = response.split(";",-1);
            byte[] base64decode;
            String decodestr;
            for (int i = 0; i < arData.length; i++) {
                String kv[] = arData[i].split(":",-1);
                // A group record is id, Base64 name and a third value. An empty third value, or
                // 999, skips the group.
                if ((kv.length != 3) || kv[2].isEmpty() || kv[2].equals("999")) {
                    continue;
                }
                try {
                    // Names are Base64 of GB2312 text; if that charset is unsupported the group is
                    // skipped.
                    base64decode = Base64.decode(kv[1], Base64.DEFAULT);
                    decodestr = new String(base64decode,"GB2312");
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
                m_arGroupId.add(kv[0]);
                Vector<String> v = new Vector<String>();
                v.add(kv[0]);
                v.add(decodestr);
                v.add(kv[2]);
                m_elistadapter.m_group.add(v);
                
                ArrayList<Vector<String>> linkUser = new ArrayList<Vector<String>>();
                // The key is the new group's index in m_arGroupId, keeping m_child aligned with
                // m_group.
                m_elistadapter.m_child.put(m_arGroupId.size() - 1, linkUser);
                
                mRequestUserNum++;
                // The counter is raised before each request, so it holds the number of user
                // responses still expected.
                this._getGroupUser(kv[0], false);
            }
            // With no groups no user response will come, so the dialog is closed here.
            if (mRequestUserNum == 0) {
                if (null != mProgressDlg && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
            }
        } else if (key.startsWith("user_")) {
            // The group id is the text after the five-character "user_" prefix.
            String groupid = key.substring(5);
            int groupindex = 0;
            for (String it : m_arGroupId) {
                if (it.equals(groupid)) {
                    break;
                }
                groupindex++;
            }
            // A reply whose group id is no longer in m_arGroupId is dropped.
            if (groupindex >= m_arGroupId.size()) {
                return;
            }

            ArrayList<Vector<String>> linkUser = m_elistadapter.m_child.get(groupindex);
            
            String arData[] = response.split(";",-1);
            byte[] base64decode;
            String decodestr;
            for (int i = 0; i < arData.length; i++) {
                String kv[] = arData[i].split(":",-1);
                // A user record has 15 fields. Read here: 1 ID, 2 computer, 3 company, 4 start, 5
                // fee, 6 or 7 end, 8 phone, 9 contacter, 14 company id.
                if (kv.length != 15) {
                    continue;
                }
                try {
                    base64decode = Base64.decode(kv[1], Base64.DEFAULT);
                    String ID = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[2], Base64.DEFAULT);
                    String computer = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[9], Base64.DEFAULT);
                    String contacter = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[8], Base64.DEFAULT);
                    String phone = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[3], Base64.DEFAULT);
                    String company = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[4], Base64.DEFAULT);
                    String service_start = new String(base64decode,"GB2312");
                    String service_end;
                    // kv[7] is used only when kv[6] is empty.
                    if (!kv[6].isEmpty()) {
                        base64decode = Base64.decode(kv[6], Base64.DEFAULT);
                        service_end = new String(base64decode,"GB2312");
                    } else {
                        base64decode = Base64.decode(kv[7], Base64.DEFAULT);
                        service_end = new String(base64decode,"GB2312");
                    }
                    base64decode = Base64.decode(kv[5], Base64.DEFAULT);
                    String service_fee = new String(base64decode,"GB2312");
                    base64decode = Base64.decode(kv[14], Base64.DEFAULT);
                    String service_times =new String(base64decode,"GB2312");
                    // Row order 0..8 is ID, computer, contacter, phone, company, start, end, fee,
                    // company id. item_child_view reads these positions.
                    Vector<String> v = new Vector<String>();
                    v.add(ID);
                    v.add(computer);
                    v.add(contacter);
                    v.add(phone);
                    v.add(company);
                    v.add(service_start);
                    v.add(service_end);
                    v.add(service_fee);
                    v.add(service_times); 
                    linkUser.add(v);
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
            }
            // The list is redrawn after each group's reply, not only after the last.
            m_elistadapter.notifyDataSetChanged();
            
            mRequestUserNum--;
            if (mRequestUserNum == 0) {
                if (null != mProgressDlg && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
            }
        } else if (key == "company_info") {
            String arData[] = response.split(";",-1);
            // The reply needs at least seven ';' parts; only parts 1 to 4 are read, as start, end,
            // fee and times.
            if (arData.length < 7) {
                return;
            }
            /*参数存放在bundle中，传送给下个Activity*/
            Intent intent =new Intent(getActivity(),UserInfoActivity.class);
            Bundle bundle = new Bundle();
            // m_vecChild is the row whose click in onChildClick or item_child_view started this request.
            bundle.putString("ID",m_vecChild.elementAt(0) );
            bundle.putString("computer",m_vecChild.elementAt(1) );
            bundle.putString("contacter",m_vecChild.elementAt(2) );
            bundle.putString("phone",m_vecChild.elementAt(3) );
            bundle.putString("company",m_vecChild.elementAt(4) );
            
            String service_start, service_end, service_fee, service_times;
            byte[] base64decode;
            try {
            	// If GB2312 is unsupported, the method returns without opening the activity.
            	base64decode = Base64.decode(arData[1], Base64.DEFAULT);
                service_start = new String(base64decode,"GB2312");
                base64decode = Base64.decode(arData[2], Base64.DEFAULT);
                service_end = new String(base64decode,"GB2312");
                base64decode = Base64.decode(arData[3], Base64.DEFAULT);
                service_fee = new String(base64decode,"GB2312");
                base64decode = Base64.decode(arData[4], Base64.DEFAULT);
                service_times =new String(base64decode,"GB2312"); 
            } catch (UnsupportedEncodingException e) {
                return;
            }
                
            bundle.putString("service_start", service_start);
            bundle.putString("service_end",service_end );
            bundle.putString("service_fee",service_fee );
            bundle.putString("service_times",service_times );
            intent.putExtras(bundle);
            startActivity(intent);
            
            
        }
    }
    
    @Override 
    public void onWebKeyError(String key) {
        if (key.equals("group")) {
            // The count is 0 after a success. A first key error sets it to 1 and retries with the
            // cache cleared, a second sets it to 2 and retries, and a third resets it to 0 without
            // retrying: at most two retries.
            if (mRetryCount > 1) {
                mRetryCount = 0;
            } else {
                mRetryCount++;
                this._getGroup(true);
            }
        } else if (key.startsWith("user_")) {
            // A user request is not retried; the key error counts as that request's answer.
            mRetryCount = 0;
            mRequestUserNum--;
            if (mRequestUserNum == 0) {
                if (null != mProgressDlg && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
            }
        }
    }
    
    @Override 
    public void onWebFail(final String key, final String msg) {
        mRetryCount = 0;
        mWebLog.Log("Request web fail:Key="+key+";Msg="+msg);
        // A failed group request is only logged and is not retried.
        if (key.equalsIgnoreCase("group")) {
        } else if (key.startsWith("user_")) {
            mRequestUserNum--;
            if (mRequestUserNum == 0) {
                if (null != mProgressDlg && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
            }
        }
    }
    
    // Requests every group of the logged-in supporter with Language=chs; the "group" tag routes
    // the answer to the group branches of the callbacks. ClearCache is true only on retries from
    // onWebKeyError.
    protected void _getGroup(boolean ClearCache) {
        GNClient client = mApp.getClient();
        String url = "/gnapi/GetAllGroups.php?SupporterAccount="
                + client.getUserName() + "&supportID=" + client.getUserID()
                + "&Language=" + "chs";
        GNAsyncHttpClient httpclient = mApp.getHttpClient();
        if (ClearCache) {
            httpclient.clearWebKey();
        }
        httpclient.get(this.getContext(), url, new GNAsyncHttpResponseHandler(
                this, "group"));
    }
    
    // The tag "user_" plus the group id carries the id back, so onWebSuccess can find the group's
    // index in m_arGroupId.
    protected void _getGroupUser(String groupid, boolean ClearCache) {
        GNClient client = mApp.getClient();
        String url = "/gnapi/GetUsersByGroup_v3_6_2.php?SupporterAccount="
                + client.getUserName() + "&GroupID=" + groupid + "&supportID="
                + client.getUserID() + "&Language=" + "chs";
        GNAsyncHttpClient httpclient = this.mApp.getHttpClient();
        if (ClearCache) {
            httpclient.clearWebKey();
        }
        httpclient.get(this.getContext(), url, new GNAsyncHttpResponseHandler(
                this, "user_" + groupid));
    }
    
    // The reply carries no row id, so its handler uses m_vecChild for the customer fields.
    protected void _getCompanyInfo(String CompanyID,boolean ClearCache){
    	
    	String url ="/gnapi/showTimeInfo_v3_6.php?companyID="
                + CompanyID+ "&SupporterAccount=" + mApp.getClient().getUserName();
        
        GNAsyncHttpClient httpclient = this.mApp.getHttpClient();
        if (ClearCache) {
            httpclient.clearWebKey();
        }
		httpclient.get(getContext(),url,new GNAsyncHttpResponseHandler(this,"company_info"));
    }
    
    // Public reload: shows the progress dialog, built on the first call and reused afterwards,
    // then requests the groups again. The dialog closes when the group reply has no groups or when
    // the last user request ends.
    public void Refresh() {
        mbCanceled = false;
        if (null == mProgressDlg) {
            mProgressDlg = new ProgressDialog(this.getActivity());
            mProgressDlg.setIcon(R.drawable.icon);
            mProgressDlg.setTitle(R.string.info_tip);
            mProgressDlg.setMessage(this.getString(R.string.wait_progress));
            mProgressDlg.setIndeterminate(true);
            mProgressDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, this.getString(R.string.cancel_button), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the group response checks this flag; user replies already requested
                    // still fill the list.
                    mbCanceled = true;
                    mProgressDlg.dismiss();
                }
            });
        }

        mProgressDlg.show();
        this._getGroup(false);
    }
}
