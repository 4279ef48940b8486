/*
 * Wraps an AMap location client that reports fixes to a caller's Handler. start(handler) stores
 * the handler and starts the client if it is not already running, and stop() halts the client and
 * clears the handler. Each successful fix, with error code 0, becomes a GaoEntity copied from the
 * address and coordinate fields and is sent as what 2. Any other error code sends an empty message
 * with what 22.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;

import org.galdarix.housekeeper.com.model.GaoEntity;

/**
 * 高德地图定位。
 *
 */
public class LocationService implements AMapLocationListener{

    private String TAG = "Location";

    public  static final int DATA = 110 ;

    public static final int city = 111 ;

    private Handler handler;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * The client is built on the application context, so the service does not hold the passed-in
     * context. Updates are requested every 1000 ms, or once when isOnce is true, in high-accuracy
     * mode with address lookup.
     */
    public LocationService(Context mContext,Boolean isOnce) {

        locationClient = new AMapLocationClient(mContext.getApplicationContext());

        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setInterval(Long.valueOf("1000"));
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);

        locationOption.setOnceLocation(isOnce);// 设置是否只定位一次,默认为false
        locationClient.setLocationOption(locationOption);
    }

    /**
     * A second call while already started only swaps the handler; the client is not restarted.
     */
    public void start(Handler handler){
        this.handler = handler;
        start();
    }

    private void start(){
        if(!locationClient.isStarted()) {
            locationClient.startLocation();// 启动定位
        }
    }

    public boolean isStarted(){
        return locationClient.isStarted();
    }

    /**
     * Clearing the handler means results are sent only between start(handler) and stop().
     */
    public void stop(){
        if(locationClient != null){
            locationClient.stopLocation();// 停止定位
        }
        handler = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        VdsAgent.onLocationChanged(this, amapLocation);
        // A null location sends nothing; a non-null one always uses the handler stored by
        // start(handler).
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // obtainMessage ties the message to this handler, so sendMessage delivers it on
                // that handler's thread.
                Message msg = handler.obtainMessage();
                GaoEntity data = new GaoEntity();
                data.setAddress(amapLocation.getAddress());
                data.setCity(amapLocation.getCity());
                data.setCityCode(amapLocation.getCityCode());
                data.setDistrict(amapLocation.getDistrict());
                data.setLongitude(amapLocation.getLongitude());
                data.setLatitude(amapLocation.getLatitude());
                data.setProvince(amapLocation.getProvince());
                data.setStreet(amapLocation.getStreet());
                data.setAdCode(amapLocation.getAdCode());
                data.setStreetNum(amapLocation.getStreetNum());
                data.setRoad(amapLocation.getRoad());
                data.setPoiName(amapLocation.getPoiName());
                msg.obj = data;
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 22;
                handler.sendMessage(msg);
            }
        }

    }
}
