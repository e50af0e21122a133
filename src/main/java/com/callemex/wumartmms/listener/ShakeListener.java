/*
 * Detects a shake from accelerometer readings and reports it once through OnShakeListener. start
 * registers with the default accelerometer at game rate. Each reading that comes at least 100 ms
 * after the last accepted one is compared with the previous reading, and the change, scaled by the
 * elapsed time, counts as a hit when it reaches 2550. The third hit calls onShake and unregisters.
 * A caller must set the listener before start, and must call start again to detect another shake.
 */
package com.callemex.wumartmms.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

//加速度传感器监听器  
public class ShakeListener implements SensorEventListener {

    //速度阈值是摇一摇感应的重要依据,这里是2550  
    private static final int SPEED_SHRESHOLD = 2550;
    //两次检测的时间间隔  
    private static final int UPTATE_INTERVAL_TIME = 100;
    //传感器管理器  
    private SensorManager sensorManager;
    //传感器  
    private Sensor sensor;
    //重力感应监听器  
    private OnShakeListener onShakeListener;
    //达到速度阈值的次数  
    private int count = 0;
    //手机上一个位置时重力感应坐标  
    private float lastX;
    private float lastY;
    private float lastZ;
    //上次检测时间  
    private long lastUpdateTime;
    private boolean stopped = false;


    //构造器
    public ShakeListener(Context context) {
        //获得监听对象  
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, sensor stays null and start registers
        // nothing.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER);
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!stopped) {
            //传感器信息改变时执行该方法 
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values;
                float x = values[0]; //x轴方向的重力加速度，向右为正 
                float y = values[1]; //y轴方向的重力加速度，向前为正 
                float z = values[2]; //z轴方向的重力加速度，向上为正  
                //现在检测时间  
                long currentUpdateTime = System.currentTimeMillis();
                //两次检测的时间间隔  
                long timeInterval = currentUpdateTime - lastUpdateTime;
                //判断是否达到了检测时间间隔  
                if (timeInterval < UPTATE_INTERVAL_TIME) return;
                //现在的时间变成last时间  
                lastUpdateTime = currentUpdateTime;
                //获得x,y,z的变化值  
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                //将现在的坐标变成last坐标  
                lastX = x;
                lastY = y;
                lastZ = z;
                // A change of 30 across 100 ms gives 30 / 100 * 10000 = 3000, which passes 2550.
                // The first reading is compared with zeros over the time since the epoch, so it
                // never counts.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                        / timeInterval * 10000;
                //达到速度阈值，发出提示  
                if (speed >= SPEED_SHRESHOLD) {
                    // count starts at 0, so the first two hits only step it up and the third fires
                    // and resets it. Quiet readings between hits do not clear it.
                    if (count == 2) {
                        count = 0;
                        stopped = true;
                        onShakeListener.onShake();
                        this.stop();
                    } else {
                        count++;
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //当传感器精度改变时
    }

    //摇一摇接口  
    public interface OnShakeListener {
        public void onShake();
    }

    //设置重力感应监听器  
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    //开始
    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        stopped = false;
    }

    //停止
    public void stop() {
        stopped = true;
        sensorManager.unregisterListener(this);
    }
}
