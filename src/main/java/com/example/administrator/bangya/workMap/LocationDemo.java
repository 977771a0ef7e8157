/*
 * Shows the device's GPS position with an editable address and returns it to the caller. onCreate
 * seeds the display from the last known GPS fix and then registers a listener, and both feed
 * setLocation, which keeps the latest non-null fix. Confirm builds the result from the address
 * text and that fix, clear returns an empty result, and onDestroy unregisters the listener.
 */
package com.example.administrator.bangya.workMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

/**
 * 定位字段：取 GPS 当前位置，地址可修改；确定返回 tetuen=true 与 LatLng（“地址,经度:x,纬度:y”），清除返回 tetuen=false
 */
public class LocationDemo extends AppCompatActivity {
    private LocationManager locationManager;
    /**
     * Stays null until a fix arrives, and confirm is blocked while it is null.
     */
    private Location location;
    private TextView latlng;
    private EditText address;

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            setLocation(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_demo);
        ActivityColleror2.addActivitymain(this);
        latlng = (TextView) findViewById(R.id.latlng);
        address = (EditText) findViewById(R.id.address);
        address.setText(MyApplication.ADDRESS);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // getLastKnownLocation can return null, which setLocation ignores, so the screen then
            // waits for the first update.
            setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            // Requests updates with a 1000 ms minimum interval and a 0 m minimum distance. A
            // SecurityException from either call shows the permission toast and leaves location as
            // it was.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
        } catch (SecurityException e) {
            Utils.showShortToast(this, "请开启定位权限");
        }
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    Utils.showShortToast(LocationDemo.this, "正在定位");
                    return;
                }
                // The result joins the edited address with the longitude and then the latitude.
                // For example, address Gate 2 at longitude 116.3 and latitude 39.9 gives Gate
                // 2,经度:116.3,纬度:39.9.
                back(true, address.getText().toString() + ",经度:" + location.getLongitude() + ",纬度:" + location.getLatitude());
            }
        });
        findViewById(R.id.qingchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing still uses RESULT_OK; the caller tells it apart by tetuen=false and an
                // empty LatLng.
                back(false, "");
            }
        });
    }

    private void setLocation(Location l) {
        if (l != null) {
            location = l;
            latlng.setText("经度:" + l.getLongitude() + " 纬度:" + l.getLatitude());
        }
    }

    private void back(boolean tetuen, String text) {
        Intent intent = new Intent();
        intent.putExtra("tetuen", tetuen);
        // locationname is copied back unchanged from the starting intent.
        intent.putExtra("locationname", getIntent().getStringExtra("locationname"));
        intent.putExtra("LatLng", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS updates registered in onCreate, using the same listener instance, once the
        // screen is gone.
        locationManager.removeUpdates(listener);
        ActivityColleror2.removeActivitymain(this);
    }
}
