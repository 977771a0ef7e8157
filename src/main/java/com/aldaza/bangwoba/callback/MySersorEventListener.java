/*
 * Turns accelerometer readings into an orientation angle from 0 to 359 degrees, or -1 when the
 * device is too flat to tell.
 */
package com.aldaza.bangwoba.callback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MySersorEventListener implements SensorEventListener {

    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;

    public static final int ORIENTATION_UNKNOWN = -1;


    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float ax = -values[_DATA_X];
        float ay = -values[_DATA_Y];
        float az = -values[_DATA_Z];
        // The angle is computed only when the horizontal part is at least half the vertical one,
        // (ax²+ay²)·4 ≥ az², about 26.6° of tilt; lying flat with x=0, y=0, z=9.8 fails the test
        // and keeps -1.
        int orientation = ORIENTATION_UNKNOWN;
        // 设备平放时候值近似为0
        if ((ax * ax + ay * ay) * 4 >= az * az) {
            // 通过X、Y轴的加速度算出角度
            float angle = (float) Math.atan2(-ay, ax) * 57.29578F;
            // 转换到Y轴正向的角度
            orientation = 90 - Math.round(angle);
            // 57.29578 converts radians to degrees; held upright with y=9.8, ay is -9.8,
            // atan2(9.8, 0) is 90°, so orientation is 0, and these loops fold any result into
            // 0–359.
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
