/*
 * Builds one labelled location row: it shows a stored address and offers a picker icon and a
 * navigation icon. The picker checks that GPS is on and then starts LocationDemo for a result with
 * request code 60. The result goes back through the work-order fragment when one was given,
 * otherwise through the activity. The navigation icon opens a bottom map popup through
 * Initiallize_map for the address part of the text. It gets a click handler only when a fragment
 * is present, and it needs the popup views from setview first.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workMap.LocationDemo;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class LocationMap {
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private ImageView image;
    private TextView viewById1;
    private ImageView daohang;
    private LinearLayout ll_map;
    private View viewpop;
    /**
     * When non-null, this fragment receives the picker result and enables the navigation click;
     * when null, the activity receives the result.
     */
    private WorkorderInfo_fragment workorderInfo_fragment;
    private String colro;
    private Activity context;
    public LocationMap(Activity context, LinearLayout linearLayout, String title, boolean isRequired, String colro, LayoutInflater layoutInflater, boolean isreadOnly, String text, String locationname, WorkorderInfo_fragment workorderInfo_fragment) {
        this.colro = colro;
        this.context = context;

        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        createView(title, isRequired, isreadOnly, text, locationname);

    }

    private PopupWindow mappop = null;

    /**
     * Stores the popup views used by the navigation handlers; it must be called before the
     * navigation icon is tapped, since mappop and ll_map start as null.
     */
    public void setview(PopupWindow mappop, LinearLayout ll_map, View viewpop) {
        this.mappop = mappop;
        this.ll_map = ll_map;
        this.viewpop = viewpop;
    }

    public void createView(String title, boolean isRequired, final boolean isreadOnly, String text, final String locationname) {
        if (title == null) {
            title = "";
        }
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.locationmapitem, null);
        TextView viewById = (TextView) view.findViewById(R.id.texttitle);
        viewById.setText(title);
        viewById.setTextColor(Color.parseColor(colro));
        image = (ImageView) view.findViewById(R.id.image);
        daohang = (ImageView) view.findViewById(R.id.daohang);
        final String[] split;

        if (text != null && !text.equals("")) {
            // Cuts off the longitude part, written with either an ASCII or a full-width comma
            // before the marker, so split[0] is the address alone; "Park Road,经度120.1" gives "Park
            // Road".
            if (text.contains(",经度")) {
                split = text.split(",经度");
            } else {
                split = text.split("，经度");
            }
            if (split.length > 0) {

                // Without a fragment no click handler is attached, so the icon stays visible but a
                // tap does nothing.
                if (workorderInfo_fragment != null) {
                    daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, split[0],"");
                            initiallize_map.initMap();
                            ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                            mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            }
        } else {
            // With no stored location there is nothing to navigate to, so the icon is hidden.
            daohang.setVisibility(View.GONE);
        }

        if (isRequired) {
            viewById.setText(title + "*");
            Utils.setTVColor(viewById.getText().toString(), '*', '*', Color.RED, viewById);
        }
        viewById1 = (TextView) view.findViewById(R.id.text);
        if (text != null && !text.equals("")) {
            // The unresolved template placeholder is replaced with a loading message instead of
            // being shown raw.
            if (text.equals("{{ticket.currentLocation}}")) {
                viewById1.setText("位置获取中...");
            } else {
                viewById1.setText(text);
            }

        }
        image.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Here isreadOnly true is the editable case; when it is false, a tap only shows
                // the not-editable toast.
                if (isreadOnly) {
                    LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
                    // If the GPS provider is off, a dialog is shown and the method returns before
                    // starting the picker.
                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps) {
                        TintDialog tintDialog = new TintDialog(context);
                        tintDialog.tint2("GPS定位未开启无法定位");
                        return;
                    }
                    Intent intent = new Intent(context, LocationDemo.class);
                    intent.putExtra("locationname", locationname);
                    // Starting through the fragment makes the result with request code 60 arrive
                    // in the fragment's onActivityResult instead of the activity's.
                    if(workorderInfo_fragment!=null) {
                        workorderInfo_fragment.startActivityForResult(intent, 60);
                    }else {
                        context.startActivityForResult(intent, 60);
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });
        linearLayout.addView(view);
    }

    /**
     * text must be non-null. Unlike createView, this splits on a plain "," only, and it rebinds
     * the navigation click only when a fragment is present. An empty value hides the icon.
     */
    public void setText(final String text) {
        viewById1.setText(text);
        if (text.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            daohang.setVisibility(View.VISIBLE);
            final String[] split = text.split(",");
            if (split.length > 0) {
                if (workorderInfo_fragment != null) {

                    daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, split[0],"");
                            initiallize_map.initMap();

                            ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                            mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            }
        }

    }
}
