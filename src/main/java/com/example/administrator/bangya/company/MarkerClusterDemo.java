/*
 * Shows nearby companies on a Baidu map with clustered markers, plus a pull-up list of the same
 * companies. The location client reports a position every second; the first usable one centres the
 * map and calls getinfo for page 1, and later pages come from getinfos when the list is pulled up.
 * Each parsed record goes both to the adapter as a MarkerClusterList and to mClusterManager as a
 * MyItem numbered by the running postion counter, so a marker tap can scroll the list to its row.
 * Tapping a marker or a list row shows an info window drawn from one shared inflated layout, and
 * the orientation sensor turns the location arrow while the activity is resumed.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.AnimationUtil;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.MyVolleyutils;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerClusterDemo extends BaseActivity implements SensorEventListener {

    /**
     * Marker entry for the cluster manager; postion is the running item number set while parsing,
     * later handed to ListView.setSelection so a marker tap scrolls the list to the matching row.
     */
    public class MyItem implements ClusterItem {//这创建maker用来通过数据名字求到item
        private final LatLng mPosition;
        public String companyname;//传入名字
        public int postion;//传入1  2  3 ...  便于找到Listview中哪个
        public MyItem(LatLng mPosition,String companyname,int postion) {
            this.mPosition = mPosition;
            this.companyname=companyname;
            this.postion=postion;
        }
        @Override
        public LatLng getPosition() {
            return mPosition;
        }
        @Override
        public BitmapDescriptor getBitmapDescriptor() {//标记显示的图片
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);
        }

    }

    /*行为调转符*/
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches by view id; this listener is also passed into Company_Map_Adapter, so the
            // daohang buttons inside list rows arrive here as well.
            if(v.getId()== R.id.go){//返回键
                finish();
            }else if(v.getId()== R.id.gengduo) {//更多按钮
                maplinerlaou.setAnimation(AnimationUtil.moveToViewLocation());
                maplinerlaou.setVisibility(View.VISIBLE);
                // The list slides in while the map keeps full height; message 1, handled 800 ms
                // later, shrinks the map to 400 dp once the slide has had time to run.
                handler.sendEmptyMessageDelayed(1,800);
                isclick=false;
                gengduo.setVisibility(View.GONE);
            }else if(v.getId()== R.id.maplist_hand){//收起listview
                gengduo.setText("点击查看更多结果");
                // Undoes the 400 dp height set by the delayed handler message so the map fills the
                // screen again.
                RelativeLayout.LayoutParams paramsl = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
                paramsl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mMapView.setLayoutParams(paramsl);
                maplinerlaou.setAnimation(AnimationUtil.moveToViewBottom());
                maplinerlaou.setVisibility(View.GONE);
                gengduo.setVisibility(View.VISIBLE);
            }else if(v.getId()== R.id.daohang){//导航按钮
                // The clicked view's tag is converted with toString, so every daohang button must
                // carry a non-null tag; map, ll_map and view come from initMap, which onCreate
                // runs last.
                Initiallize_map i=new Initiallize_map(map,ll_map,view,MarkerClusterDemo.this,v.getTag().toString(),"");
                i.initMap();
                ll_map.startAnimation(AnimationUtils.loadAnimation(MarkerClusterDemo.this, R.anim.activity_translate_in));//上下
                map.showAtLocation(mMapView,Gravity.BOTTOM,0,0);//在mMapView底部显示
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//把状态栏全透明
        StatusBarUtil.StatusBarLightMode(this);//状态栏亮色模式
        setContentView(R.layout.activity_marker_cluster_demo);
        // Only warns with a dialog when GPS is off; map setup and location requests go ahead
        // anyway.
        isgps();
        status_bar= (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);//设置全透状态栏后对布局进行调控


        gengduo= (Button) findViewById(R.id.gengduo);
        gengduo.setOnClickListener(onclick);
        goback = findViewById(R.id.go);
        goback.setOnClickListener(onclick);

        maplinerlaou= (LinearLayout) findViewById(R.id.maplinerlaou);
        maplist= (PullToRefreshListView) findViewById(R.id.map_list);
        initRefreshListView(maplist);//初始化上下拉加载控件
        setRefreshListViewListener(maplist);
        listview= maplist.getRefreshableView();//从上下控件po中拿出真正的listview
        listview.setDividerHeight(1);
        texthand= (RelativeLayout) findViewById(R.id.maplist_hand);
        texthand.setOnClickListener(onclick);
        // Rows get the shared onclick for their navigation buttons and report row taps through the
        // ItemOncklic set next.
        adap=new Company_Map_Adapter(getLayoutInflater(),onclick,this);
        adap.setButreturn(new Company_Map_Adapter.ItemOncklic() {//这是listview里面item点击操作，使其显示文本框
            @Override
            public void onclick(MarkerClusterList list) {
                // The map is centred on the company at zoom 12 before the window appears; the text
                // is written into the shared layout first because fromView turns the layout into a
                // bitmap at that moment.
                LatLng l = new LatLng(list.mCurrentLat, list.mCurrentLon);//是点的一经纬度
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).target(l).build()));//先放大地图再显示标签
                TextView tv_entname= (TextView) baidumap_infowindow.findViewById(R.id.tv_entname);//设置marker上的文字
                tv_entname.setText(list.name);
               InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(baidumap_infowindow), l, -47, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                    }
                });
                mBaiduMap.showInfoWindow(mInfoWindow);//地图上点点击后显示出text
            }
        });
        maplist.setAdapter(adap);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mBaiduMap = mMapView.getMap();
        // This single inflated layout is never added to the screen; it is reused for every info
        // window, and only its tv_entname text changes between taps.
        baidumap_infowindow= (LinearLayout) getLayoutInflater().inflate(R.layout.baidumap_infowindow,null);//读取自定义的页面，地图文本框的页面
        mBaiduMap.setOnMapLoadedCallback(new  BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 当地图加载好后，设置定位模式和俯视角
                mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                // Same NORMAL mode, direction flag and zero overlook that onCreate also applies
                // right away below.
                mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration( mCurrentMode, true, mCurrentMarker));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        // mCurrentMarker is never assigned in this class, so it is passed as null here and in
        // onMapLoaded.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration( mCurrentMode, true, mCurrentMarker));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Turns on the location layer that setMyLocationData, called by the location listener and
        // by onSensorChanged, draws on.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // GPS on, coordinates in bd09ll so positions line up with the map, and a new position
        // requested every 1000 ms; each one is delivered to myListener.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();//开始定位

        // The cluster manager is registered for map status changes and marker clicks, so moving
        // the map regroups markers and marker taps reach the listeners set below.
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);//初始聚合
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        //集合多个点的时候的操作
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                return false;
            }
        });
        //点一个点的时候的操作
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                // Same shared layout as the list-row path; the name is set before fromView copies
                // the layout into a bitmap.
                TextView tv_entname= (TextView) baidumap_infowindow.findViewById(R.id.tv_entname);//设置marker上的文字
                tv_entname.setText(item.companyname);
                LatLng l=item.getPosition();
                // postion counts from 1 across all loaded pages, so with pages of 10 the third
                // company of page 2 carries 13.
                listview.setSelection(item.postion);//让listview滑动到先申明的地方
                InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(baidumap_infowindow), l, -47, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                    }
                });
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
        // Prepares the navigation popup that the daohang branch of onclick shows.
        initMap();//初始化导航
    }


      /*第二次和后面的访问接口*/
    private void getinfos() {
        // Requests page count, already raised by the pull-up listener, with 10 companies per page
        // around the last position; location is sent as longitude,latitude.
        String url=APIddress.GONGDAN+APIddress.GETFUJINCOMPANY+
                "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA+
                "&UserName=" + LoginMessage.getInstance().username+
                "&location=" +mCurrentLon+","+mCurrentLat+
                "&page_index="+count +
                "&page_size="+10+
                "&SupportID="+ LoginMessage.getInstance().uid ;

        MyVolleyutils m=new MyVolleyutils();
        m.requestGet(url);
        m.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                // Ends the pull-up spinner whatever the reply turns out to be.
                maplist.onRefreshComplete();
                // "100" or an empty reply counts as a network failure; count goes back down, so a
                // failed page 3 leaves count at 2 and the next pull-up asks for page 3 again.
                if((s.equals("100"))||(s.equals(""))){
                    count--;
                    Utils.showLongToast(MyApplication.getContext(),"网络异常");
                    return;
                }
                // Keeps only the text after the last "APIResult;", puts the prefix back and splits
                // on ";", so a reply ending in "APIResult;00;{...}" gives res[0] "APIResult",
                // res[1] the status code and res[2] the JSON body.
                final String[] jietu=s.split("APIResult;");
                final String[] res=("APIResult;"+jietu[jietu.length-1]).split("\\;");
                // Any code other than "00" is dropped without a message, and count is lowered again.
                if(res[1].equals("00")){
                    List<MarkerClusterList> dataList=new ArrayList<MarkerClusterList>();
                    try {
                        JSONObject object=new JSONObject(res[2]);
                        JSONArray array=new JSONArray(object.get("contents").toString());
                        // An empty page rolls count back, so each further pull asks for the same
                        // next page, and the zoom nudge in resFsa is skipped.
                        if(array.length()==0){
                            count--;
                            Utils.showLongToast(MyApplication.getContext(),"数据就这么多啦");
                        }else{
                            for(int i=0;i<array.length();i++){
                                // postion is raised before the MyItem is built, so numbering
                                // starts at 1 and carries on from the previous page.
                                postion++;
                                JSONObject object1=new JSONObject(array.get(i).toString());
                                MarkerClusterList markerList=new MarkerClusterList();
                                markerList.distance=object1.get("distance").toString();//距离
                                markerList.companyId=object1.get("companyId").toString();//公司id
                                // location is an array whose index 0 is longitude and index 1 is
                                // latitude.
                                JSONArray array1=new JSONArray(object1.get("location").toString());
                                markerList.mCurrentLon=Double.parseDouble(array1.get(0).toString());//经度
                                markerList.mCurrentLat=Double.parseDouble(array1.get(1).toString());//纬度
                                markerList.address=object1.get("address").toString();//地址
                                markerList.name=object1.get("title").toString();//名字
                                dataList.add(markerList);
                                LatLng item_lat=new LatLng(markerList.mCurrentLat,markerList.mCurrentLon);
                                List<MyItem> items = new ArrayList<MyItem>();
                                items.add(new MyItem(item_lat,markerList.name,postion));
                                // Markers are added one per loop pass; resFsa after the loop moves
                                // the map, and the cluster manager, as the status-change listener,
                                // regroups them.
                                mClusterManager.addItems(items);
                            }
                            resFsa();//微调地图缩放以刷新聚合
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // dataList is passed outside the try, so records parsed before a JSONException
                    // still reach the adapter.
                    adap.res(dataList);//刷新listview的值
                }else{
                    count--;
                }
            }
        });
    }

    /**
     * Sent as page_index: starts at 1 for getinfo, is raised before each getinfos call and lowered
     * again on a failed, rejected or empty page.
     */
    private int count=1;//获取的页面
    private int postion=0;//已加载的条目序号
    /*第一次访问接口*/
    private void getinfo() {
        // First-page request, made once from the first usable location; unlike getinfos it gives
        // an empty array no toast and always calls resFsa. A failure here drops count from 1 to 0,
        // so the first pull-up raises it back to 1 and asks for page 1 again.
        String url=APIddress.GONGDAN+APIddress.GETFUJINCOMPANY+
                "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA+
                "&UserName=" + LoginMessage.getInstance().username+
                "&location=" +mCurrentLon+","+mCurrentLat+
                "&page_index="+count +
                "&page_size="+10+
                "&SupportID="+ LoginMessage.getInstance().uid ;

        MyVolleyutils m=new MyVolleyutils();
        m.requestGet(url);
        m.setM_ReturnShuJu(new MyVolleyutils.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                maplist.onRefreshComplete();
                if((s.equals("100"))||(s.equals(""))){
                    count--;
                    Utils.showLongToast(MyApplication.getContext(),"网络异常");
                    return;
                }
                final String[] jietu=s.split("APIResult;");
                final String[] res=("APIResult;"+jietu[jietu.length-1]).split("\\;");
                if(res[1].equals("00")){
                    List<MarkerClusterList> dataList=new ArrayList<MarkerClusterList>();
                    try {
                        JSONObject object=new JSONObject(res[2]);
                        JSONArray array=new JSONArray(object.get("contents").toString());
                        for(int i=0;i<array.length();i++){
                            postion++;
                            JSONObject object1=new JSONObject(array.get(i).toString());
                            MarkerClusterList markerList=new MarkerClusterList();
                            markerList.distance=object1.get("distance").toString();//距离
                            markerList.companyId=object1.get("companyId").toString();//公司id
                            JSONArray array1=new JSONArray(object1.get("location").toString());
                            markerList.mCurrentLon=Double.parseDouble(array1.get(0).toString());//经度
                            markerList.mCurrentLat=Double.parseDouble(array1.get(1).toString());//纬度
                            markerList.address=object1.get("address").toString();//地址
                            markerList.name=object1.get("title").toString();//名字
                            dataList.add(markerList);
                            LatLng item_lat=new LatLng(markerList.mCurrentLat,markerList.mCurrentLon);
                            List<MyItem> items = new ArrayList<MyItem>();
                            items.add(new MyItem(item_lat,markerList.name,postion));
                            mClusterManager.addItems(items);
                        }
                        resFsa();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adap.res(dataList);
                }else{
                    count--;
                }
            }
        });
    }

    private Company_Map_Adapter adap;
    /*地图相关的*/
    private PopupWindow map=null;//弹窗口
    private LinearLayout ll_map;//地图窗口布局
    private View view;//弹窗内容
    /**
     * Creates the popup and inflates its content once; Initiallize_map fills them in on each
     * daohang click.
     */
    private void initMap(){
        map=new PopupWindow(this);
        view=getLayoutInflater().inflate(R.layout.map_popupwindows,null);
        ll_map= (LinearLayout) view.findViewById(R.id.ll_map);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }
            // A reading with zero radius is skipped entirely, so mCurrentLat stays 0.0 until one
            // with an accuracy arrives, which also keeps the pull-up listener from requesting
            // pages.
            mCurrentAccracy =  location.getRadius();
            if(mCurrentAccracy!=0) {
                mCurrentLat = location.getLatitude();//纬度
                mCurrentLon = location.getLongitude();//经度
                // Combines the new position with the latest heading stored by onSensorChanged.
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Only the first usable reading centres the map at zoom 12 and loads page 1; later
                // readings just move the location dot.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(12.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));//将其放到中心点
                    getinfo();
                }
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For the orientation sensor registered in onResume, values[DATA_X] is the azimuth in
        // degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];

        // Redraws only when the azimuth moved more than 1 degree since the previous event; lastX
        // is updated on every event, so readings of 10.0, 10.8 and 11.5 never trigger a redraw.
        if (Math.abs(x - lastX)>1.0) {
            mCurrentDirection = (int) x;
            // Reuses the position and accuracy stored by the last location reading, changing only
            // the direction.
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    BaiduMap mBaiduMap;//定位
    MapView mMapView;//地图
    private LinearLayout baidumap_infowindow;//地图中标签
    private ClusterManager<MyItem> mClusterManager;//地图上的集合
    private ListView listview;
    private PullToRefreshListView maplist;
    private RelativeLayout texthand;//listview中手收起listview
    boolean isFirstLoc = true;//为了只加载一次地点信息
    private Button gengduo;//更多按钮用来显示maplist
    private View goback;//返回键
    private LinearLayout maplinerlaou;//listview的最上面父控件
    private View status_bar;//为了解决透明状态栏加布局
    /**
     * Re-centres on the user's position and lowers zoom a little each call, so starting from 12
     * the map goes to 11.9 after page 1 and 11.8 after page 2; the status change is what makes the
     * cluster manager regroup.
     */
    private void resFsa() {
       LatLng l = new LatLng(mCurrentLat, mCurrentLon);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(l).zoom(mBaiduMap.getMapStatus().zoom - 0.1f);//就是将map的zoom初始值减去0.1
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Last accepted position; a latitude of 0.0 doubles as the no-position-yet check in the
     * pull-up listener.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private MyLocationData locData;
    /**
     * Azimuth from the previous sensor event, compared against each new one.
     */
    private double lastX = 0.0;
    private int mCurrentDirection = 0;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private SensorManager mSensorManager;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    private boolean isclick;
    /**
     * Handles only the delayed message posted by the more button, ignoring msg.what, and sets the
     * map to 400 dp so the list below it shows.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RelativeLayout.LayoutParams paramsl = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
            paramsl.height = Utils.dipToPixel(MyApplication.getContext(), 400);//动画一起进行，maplist次控制
            mMapView.setLayoutParams(paramsl);
            return false;
        }
    });

    @Override
    protected void initView() {

    }

    /*
   * 退出生命周期相关的方法关闭地图
   * */
    @Override
    protected void onStop() {
        // Removes the orientation listener that onResume registers.
        mSensorManager.unregisterListener(this);
        super.onStop();
    }
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // Heading updates arrive at UI rate in onSensorChanged while the activity is resumed.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and queued handler messages are dropped before the map is
        // destroyed and the fields set to null, so neither path reaches a null mMapView; the
        // location listener also returns early when mMapView is null.
        mLocClient.stop();
        handler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        // 关闭定位图层
        mBaiduMap.clear();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mBaiduMap = null;
        mMapView = null;
        // Drops the toast reference held in Utils.
        if (Utils.toast != null) {
            Utils.toast = null;
        }
        super.onDestroy();
    }
    /*下拉上拉监听*/
    public void initRefreshListView(PullToRefreshListView lv) {
        // Pulling up from the end of the list is the only gesture that loads the next page.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置模式

        // The arguments select only the footer, matching PULL_FROM_END.
        ILoadingLayout startLabels = lv. getLoadingLayoutProxy(false, true);// 获得头布局和脚布局
        startLabels.setPullLabel("加载更多");// 正在拉动的时候显示的
        startLabels.setRefreshingLabel("正在加载中");// 加载更多的时候显示的
        startLabels.setReleaseLabel("放开加载");// 松开即加载更多
    }

    private void setRefreshListViewListener(PullToRefreshListView lv) {
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages load only once a location reading has set mCurrentLat; otherwise the
                // refresh ends at once so the spinner does not stay up.
                if(mCurrentLat!=0) {
                    count++;
                    getinfos();
                }else{
                    maplist.onRefreshComplete();
                }
            }
        });
    }

    /*判断gps是否开启*/
    private void isgps(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps){
            TintDialog t=new TintDialog(this);
            t.tint2("GPS定位未开启无法定位");
        }
    }
}
