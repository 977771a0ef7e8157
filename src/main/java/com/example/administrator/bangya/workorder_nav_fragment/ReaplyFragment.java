/*
 * Shows the reply history of one work order in a RecyclerView that does not scroll itself, and
 * plays call recordings attached to replies. onCreateView copies user ids from the "userInfo"
 * preferences into LoginMessage, sets up the list and calls getreturnjilu. getreturnjilu requests
 * the records for the static WorkOrderInfo_company.tid, turns each JSON record into a string map
 * and hands the rows to the handler, which swaps them into the list shared with ReaplyAdatper. The
 * adapter builds each row by adding text, file, call and chat pieces into the row's container, and
 * styles row 0 apart from the rest. One MediaPlayer owned by the fragment serves every recording
 * widget and is released in onDestroy.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder.ReturnFile_Item;
import com.example.administrator.bangya.workorder.Returnrecord_item;
import com.example.administrator.bangya.workorder.WorkCallpecrd;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaplyFragment extends Fragment {
    private View views;
    private RecyclerView listView;
    private ReaplyAdatper adatper;
    /**
     * Row data owned by the fragment; the adapter is built with this same list instance, so the
     * handler's clear and addAll change what the adapter shows.
     */
    private List<Map<String,String>> list=new ArrayList<>();
    private List<Map<String,String>> liss=new ArrayList<>();
    /**
     * A single player shared with every WorkCallpecrd the adapter creates, so starting one
     * recording uses the same player as any other; it becomes null after onDestroy.
     */
    private MediaPlayer mediaPlayer=new MediaPlayer();
    /**
     * Static, so its value is shared by every instance of this fragment; it is saved and restored
     * with the instance state and reset in onDestroy.
     */
    public static boolean playPause=false;

    /**
     * Builds a fragment with rid, position and realname stored in its arguments Bundle under the
     * keys "rid", "position" and "name".
     */
    public static ReaplyFragment newInstance(String rid,int position,String realname){
        Bundle bundle=new Bundle();
        bundle.putString("rid",rid);
        bundle.putInt("position",position);
        bundle.putString("name",realname);
        ReaplyFragment reaplyFragment=new ReaplyFragment();
        reaplyFragment.setArguments(bundle);
        return reaplyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获得回复前一个页面保存的值，
        if(savedInstanceState!=null){
            // Restores the static ticket id before getreturnjilu runs below, because the request
            // URL reads WorkOrderInfo_company.tid.
            WorkOrderInfo_company.tid=savedInstanceState.getInt("tid");
            playPause=savedInstanceState.getBoolean("play");
        }
        views=inflater.inflate(R.layout.fragment_reaply,container,false);
        // The preference values are copied into the LoginMessage singleton before the request,
        // since getreturnjilu builds its query from those fields; a missing key becomes an empty
        // string.
        SharedPreferences preferences=getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        String companyid=preferences.getString("agentId","");
        LoginMessage.getInstance().companyid=companyid;
        String uid=preferences.getString("serviceId","");
        LoginMessage.getInstance().uid=uid;
        String username=preferences.getString("userName","");
        LoginMessage.getInstance().username=username;
        listView=views.findViewById(R.id.listview);
        // Vertical scrolling is turned off in the layout manager and nested scrolling is disabled,
        // so the list does not scroll on its own and shows its rows at full height.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically(){
                return false;
            }
        });
        listView.setNestedScrollingEnabled(false);
        listView.setHasFixedSize(true);
        listView.setFocusable(false);
        adatper=new ReaplyAdatper(list,getActivity());
        listView.setAdapter(adatper);
        // The first load starts here; the adapter is empty until the handler receives the rows.
        getreturnjilu();
        return views;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Fetches the reply records for the current ticket and refreshes the list; setjilu calls it
     * again, and it also calls itself after a pass phrase renewal.
     */
    public void getreturnjilu(){
        // Pauses any recording that is playing, since the rows and their recording widgets are
        // rebuilt once the new data arrives.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        // Query carries the pass phrase, vendor id, support id, ticket id and user name, read from
        // APIddress, LoginMessage and WorkOrderInfo_company at call time.
        String getreturn = APIddress.GONGDAN + APIddress.RETURNJILU + "pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+
                LoginMessage.getInstance().uid+"&ticket_id="+WorkOrderInfo_company. tid+"&user_name="+LoginMessage.getInstance().username;
        Workget workget=new Workget();
        workget.get(getreturn);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String text) {
                // A null, empty or "100" response is treated as a network failure and only shows a
                // toast; the list keeps its old rows.
                if(text!=null&&!text.equals("")&&!text.equals("100")){
                    try {
                        JSONObject jsonObject=new JSONObject(text);
                        // The code is read through String.valueOf so that both a number and a
                        // numeric string are accepted; a non-numeric code throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if(code==0){
                            // On code 0 the list is replaced, not appended to. The new rows are
                            // collected here and swapped into the adapter's list by the handler.
                            final List<Map<String,String>> rows=new ArrayList<>();
                            JSONArray jsonArray=new JSONArray(jsonObject.get("data").toString());
                            for(int j=0;j<jsonArray.length();j++){
                                Object object=jsonArray.get(j);
                                // Each record's values are flattened with toString, so nested
                                // arrays or objects such as filePaths or callInfo are kept as JSON
                                // text and parsed again in onBindViewHolder.
                                JSONObject jsobj=new JSONObject(object.toString());
                                Iterator keys = jsobj.keys();
                                Map<String,String> map=new HashMap<>();
                                while(keys.hasNext()){
                                    String keyvalue = (String) keys.next();
                                    Object o=jsobj.get(keyvalue);
                                    map.put(keyvalue,o.toString());
                                }
                                rows.add(map);
                            }
                            handler.obtainMessage(1,rows).sendToTarget();
                        }else if(Integer.parseInt(String.valueOf(jsonObject.get("code")))==1){
                            ApplyPassphrasema passphrasema=new ApplyPassphrasema();
                            passphrasema.apply(MyApplication.getContext());
                            passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                                @Override
                                public void request(String counte) {
                                    getreturnjilu();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Utils.showShortToast(MyApplication.getContext(),"网络异常,回复记录获取失败");
                }
            }
        });
    }


    public void setjilu(){
        getreturnjilu();
    }

    /**
     * Created by the no-argument Handler constructor, so messages run on the thread that built the
     * fragment; list mutation and notifyDataSetChanged happen there rather than in the network
     * callback.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A null payload skips the replacement but still refreshes the adapter.
            if(message.obj!=null){
                list.clear();
                list.addAll((List<Map<String,String>>) message.obj);
            }
            // Passes the fragment's own list back to the adapter, so ref keeps the same instance
            // and only triggers notifyDataSetChanged.
            adatper.ref(list);
            return false;
        }
    });

    /**
     * Builds each reply row by handing holder.huifukuang to Returnrecord_item, ReturnFile_Item and
     * WorkCallpecrd objects for the message, log lines, files, call and chat details and service
     * summary.
     */
    public  class ReaplyAdatper extends RecyclerView.Adapter<ReaplyAdatper.ViewHolder>{
        private List<Map<String,String>> list=new ArrayList<>();
        private Activity m_context;
        private Map<Integer,Boolean> map=new HashMap<>();
        /**
         * Position of the recording row chosen through a WorkCallpecrd callback; 5433 is the
         * starting value, and setPus does nothing until a callback has changed it.
         */
        private int postions=5433;
        /**
         * Recording widgets keyed by row position; only rows whose decoded recording URL is
         * non-empty get an entry.
         */
        private Map<Integer,WorkCallpecrd> workCallpecrdMap=new HashMap<>();
        /**
         * Forwards setpus to the recording widget of the row stored in postions.
         */
        public void setPus(){
            if(postions!=5433){
                workCallpecrdMap.get(postions).setpus();
            }
        }
        public ReaplyAdatper(List<Map<String,String>> list, Activity context){
            m_context=context;
            this.list=list;
        }
        public void ref(List<Map<String,String>> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            final View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.reuturnjilu_item,parent,false);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull  ViewHolder holder, final int i) {
            // Keeps the holder out of the recycled pool, so a container already filled by an
            // earlier bind is not handed to another position.
            holder.setIsRecyclable(false);
            String colors="";
            // Row 0 gets white text, the visible rels block, the down icon and its own background;
            // every other row uses #333333, the normal icon and the other background.
            if(i==0){
                colors="#ffffff";
                holder.rels.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.mipmap.jilu_down);
                holder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
            }else{
                colors="#333333";
                holder.rels.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.jilu_nor);
                holder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
            }

            String name=list.get(i).get("realName");
            String nametime=list.get(i).get("replyDT");    //回复的时间

            // The display name falls back to sPassportName when realName is null, empty or the
            // text "null".
            if(name!=null&&!name.equals("")&&!name.equals("null")){
                Returnrecord_item returnrecord_item_name=new Returnrecord_item(m_context,holder.huifukuang,name,colors,getLayoutInflater(),nametime);
            }else{
                Returnrecord_item returnrecord_item_name=new Returnrecord_item(m_context,holder.huifukuang,list.get(i).get("sPassportName"),colors,getLayoutInflater(),nametime);
            }

            String replayType=list.get(i).get("replyType");
            String message=list.get(i).get("replyMsg");
            // A missing message or the literal "null" is shown as an empty message.
            if(message==null||message.equals("null"))message="";
            //回复类型
            if(list.get(i).get("replyUserType")!=null&&list.get(i).get("replyUserType").equals("3")){

                if(i==0){
                    // A reply user type of 3 is shown as email content through the constructor
                    // that takes a second Context, in white on row 0 and blue elsewhere, whatever
                    // the reply type is.
                    Returnrecord_item returnrecord_item_replymassage =new Returnrecord_item(m_context,holder.huifukuang,"邮件内容",message,m_context,"#ffffff");
                }else{
                    Returnrecord_item returnrecord_item_replymassage =new Returnrecord_item(m_context,holder.huifukuang,"邮件内容",message,m_context,"#4794f2");
                }
            }else{
                // Reply type 11 shows no message text here and also skips the log and file
                // sections below; type 3 shows the text as is, type 2 gets the internal note
                // prefix, and any other type gets the public reply prefix.
                if(!replayType.equals("11")){
                    if(replayType.equals("3")){
                        Returnrecord_item returnrecord_item_replymassage=new Returnrecord_item(m_context,holder.huifukuang,message,colors);
                    }else if(replayType.equals("2")){
                        //内部注释
                        message="内部注释："+message;
                        Returnrecord_item returnrecord_item_replymassage=new Returnrecord_item(m_context,holder.huifukuang,message,colors);
                    }else{
                        //公开回复
                        message="公开回复："+message;
                        Returnrecord_item returnrecord_item_replymassage=new Returnrecord_item(m_context,holder.huifukuang,message,colors);
                    }
                }
            }

            if(!replayType.equals("11")){
                //回复到工单中的文件或日志
                String replaylog=list.get(i).get("replyLog");
                try {
                    // A null log becomes "", which JSONArray rejects with a JSONException, so no
                    // log lines are added; each array element is added as one text line.
                    if(replaylog==null)replaylog="";
                    JSONArray array=new JSONArray(replaylog);
                    for(int s=0;s<array.length();s++){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,array.get(s).toString(),colors);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String files=list.get(i).get("filePaths");
                try {
                    if(files==null)files="";
                    // Each file entry must have fileName and filePath; a missing key throws, and
                    // the files before it stay added while the rest are skipped.
                    JSONArray array=new JSONArray(files);
                    for(int s=0;s<array.length();s++){
                        Object obj = array.get(s);
                        JSONObject object=new JSONObject(obj.toString());
                        Object filepp = object.get("fileName");
                        Object flol = object.get("filePath");
                        if(i==0){
                            ReturnFile_Item returnFile_item=new ReturnFile_Item(m_context,holder.huifukuang,filepp.toString(),flol.toString(),"#ffffff");
                        }else{
                            ReturnFile_Item returnFile_item=new ReturnFile_Item(m_context,holder.huifukuang,filepp.toString(),flol.toString(),"#4794f2");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //电话信息
            String callInfo=list.get(i).get("callInfo");
            if(callInfo!=null&&!callInfo.equals("")){
                try {
                    JSONObject jsonObject=new JSONObject(callInfo);
                    // The call line reads as direction, then " : ", then the caller number, for
                    // example "in : 12345".
                    String callstrs=jsonObject.getString("direction")+" : "+jsonObject.getString("fromPhone");
                    if(i==0){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,callstrs,"#ffffff");
                    }else{
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,callstrs,"#333333");
                    }
                    boolean ispuass=false;
                    // Marks the widget for the row that the last callback selected, so after
                    // notifyDataSetChanged that row is bound in its selected state.
                    if(postions==i){
                        ispuass=true;
                    }
                    // recordurl is Base64 text; a recording widget is created only when the
                    // decoded string is non-empty.
                    String b=BASE64.base64Decode((String) jsonObject.get("recordurl"));
                    if(b!=null&&!b.equals("")){
                        final WorkCallpecrd workCallpecrd=new WorkCallpecrd(m_context,holder.huifukuang,getLayoutInflater(),b,mediaPlayer,i,ispuass);
                        workCallpecrdMap.put(i,workCallpecrd);
                        // A widget reports its position back here; storing it and rebinding all
                        // rows lets the chosen row show its state.
                        workCallpecrd.setButreturn(new WorkCallpecrd.Butreturn() {
                            @Override
                            public void back(int pos) {
                                postions=pos;
                                notifyDataSetChanged();

                            }
                        });
                        //播放完成时恢复当前录音条目的视图
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if(workCallpecrdMap!=null){
                                    workCallpecrdMap.get(postions).setView();
                                }
                            }
                        });
                    }
                    // Every field below is read with getString, so one missing key throws before
                    // this block is added while the call line and recording stay shown.
                    String lx=
                            "省份 : "+jsonObject.getString("province")+
                                    "\n城市 : "+jsonObject.getString("city")+
                                    "\n标签 : "+jsonObject.getString("callLabel")+
                                    "\n呼叫时间 : "+jsonObject.getString("beginTime")+
                                    "\n接听时间 : "+jsonObject.getString("answerTime")+
                                    "\n结束时间 : "+jsonObject.getString("endtime")+
                                    "\n振铃时长 : "+jsonObject.getString("alertSec")+
                                    "\n通话时长 : "+jsonObject.getString("callduration")+
                                    "\n处理状态 : "+jsonObject.getString("status")+
                                    "\n处理坐席 : "+jsonObject.getString("name")+
                                    "\n满意度 : "+jsonObject.getString("appraise")+
                                    "\n挂机类型 : "+jsonObject.getString("hangType")+
                                    "\n通话轨迹 : "+jsonObject.getString("calltrack")+"\n";
                    if(i==0){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,lx,"#ffffff");
                    }else{
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,lx,"#333333");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String chatInfo=list.get(i).get("chatInfo");
            if(chatInfo!=null&&!chatInfo.equals("")){
                try {
                    JSONObject jsonObject=new JSONObject(chatInfo);
                    // chatInfo must hold im_account and recordUrl; the decoded recordUrl is the
                    // target of the "view chat record" link added next.
                    String fromstr="来自 : "+jsonObject.getString("im_account");
                    if(i==0){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,fromstr,"#ffffff");
                    }else{
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,fromstr,"#333333");
                    }
                    //点击事件
                    String uri=BASE64.base64Decode(jsonObject.getString("recordUrl"));
                    if(i==0){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,"点击查看聊天记录",uri,m_context,"#ffffff");
                    }else{
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,"点击查看聊天记录",uri,m_context,"#4794f2");
                    }

                    // As with the call details, a missing key among these fields throws and drops
                    // the whole block, while the lines already added remain.
                    String liaotian=
                                    "IP地址 : "+jsonObject.getString("client_ip")+
                                    "\nIP归属地 : "+jsonObject.getString("ip_info")+
                                    "\n来源 : "+jsonObject.getString("clientInfo")+
                                    "\n开始会话时间 : "+jsonObject.getString("start_time")+
                                    "\n结束会话时间 : "+jsonObject.getString("end_time")+
                                    "\n会话持续时长 : "+jsonObject.getString("last_time")+
                                    "\n处理客服 : "+jsonObject.getString("realServicer")+
                                    "\n响应速度 : "+jsonObject.getString("wait_time")+
                                    "\n排队时长 : "+jsonObject.getString("queue_time")+
                                    "\n评价 : "+jsonObject.getString("evaluate")+
                                    "\n线索 : "+jsonObject.getString("clue")+"\n";
                    if(i==0){
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,liaotian,"#ffffff");
                    }else{
                        Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,liaotian,"#333333");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //服务总结
            String templateName=list.get(i).get("templateName");     //模板名字
            // The template line uses the constructor with a trailing true, unlike the other text
            // pieces.
            if(templateName!=null&&!templateName.equals("")){
                if(i==0){
                    Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,"服务总结 : "+"模板 : "+templateName,"#ffffff",true);
                }else{
                    Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,"服务总结 : "+"模板 : "+templateName,"#333333",true);
                }
            }
            String summaryInfo=list.get(i).get("summaryInfo");     //服务总结中的回复记录
            if(summaryInfo!=null&&!summaryInfo.equals("")){
                try {
                    // Each summary entry becomes "columnTitle : value" plus a newline, for example
                    // [{"columnTitle":"A","value":"1"}] gives "A : 1\n"; an empty array adds
                    // nothing.
                    JSONArray jsonArray=new JSONArray(summaryInfo);
                    if(jsonArray.length()>0){
                        StringBuffer buffer=new StringBuffer();
                        for (int j=0;j<jsonArray.length();j++){
                            Object ja = jsonArray.get(j);
                            JSONObject obj=new JSONObject(ja.toString());
                            String ss=obj.getString("columnTitle")+" : "+obj.getString("value");
                            buffer.append(ss+"\n");
                        }
                        if(i==0){
                            Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,buffer.toString(),"#ffffff");
                        }else{
                            Returnrecord_item returnrecord_item=new Returnrecord_item(m_context,holder.huifukuang,buffer.toString(),"#333333");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Measuring with spec 0, which is UNSPECIFIED, gives the container's natural height
            // after all pieces were added; holder.view is then sized from it.
            holder.huifukuang.measure(0,0);
            int hk_hight=holder.huifukuang.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams=holder.view.getLayoutParams();
            int view_hight;
            // Row 0 subtracts a further 46dp; every row subtracts 20dp. At density 2 with a
            // measured 300px, row 0 gets 300-92-40=168px and other rows 300-40=260px.
            if(i==0){
                view_hight=hk_hight-Utils.dipToPixel(m_context,46);
            }else{
                view_hight=hk_hight;
            }
            view_hight=view_hight-Utils.dipToPixel(m_context,20);
            layoutParams.height=view_hight;
            holder.view.setLayoutParams(layoutParams);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the container that receives the row pieces, the view whose height is set after
         * binding, and the header block and icon that differ on row 0.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayout huifukuang;
            View view;
            RelativeLayout rels;
            ImageView imageView;
            public ViewHolder(View itemView) {
                super(itemView);
                view=itemView.findViewById(R.id.reutrn_view);
                imageView=itemView.findViewById(R.id.image);
                huifukuang=itemView.findViewById(R.id.huifukuang);
                rels=itemView.findViewById(R.id.rela);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is paused and released here and the field set to null; getreturnjilu
        // checks for null before pausing.
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer=null;
        // The static flag is reset so a later instance does not start with the old playback state.
        playPause=false;
    }

    @Override
    public void onSaveInstanceState(@NonNull  Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static ticket id and play flag so onCreateView can restore them after the
        // fragment is recreated.
        outState.putInt("tid",WorkOrderInfo_company.tid);
        outState.putBoolean("play",playPause);
    }
}
