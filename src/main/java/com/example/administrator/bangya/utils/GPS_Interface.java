/*
 * Callback carrying the GPS provider's on/off state after a location-provider change.
 */
package com.example.administrator.bangya.utils;

/**
 * GPS 开关变化的回调
 */
public interface GPS_Interface {
    void gpsSwitchState(boolean gpsOpen);
}
