/*
 * Tracks which camera the phone is connected to and holds the camera state the app shares. It
 * tells the camera kind by comparing the Wi-Fi remote IP with the two known camera addresses, and
 * getType repeats that check on every call. Callers load a driver through JFCameraDriver, turn it
 * into a flat list with driverToSettingItems, and store both through the setters. The stored
 * version string is also parsed according to the camera kind. The class also draws battery levels
 * into an ImageView and checks serial numbers against a digit scheme.
 */
package com.welnorel.jf360camera.protocol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.CamerParmsBody;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JFCamera {
    /**
     * isConnection sets these codes: AMB and LY for the two known camera addresses, and NOT when
     * Wi-Fi is off or the remote IP matches neither.
     */
    public interface Type {
        int AMB = 1;
        int LY = 2;
        int NOT = 3;
    }

    public interface Model {
        int PHOTO = 1;
        int VIDEO = 2;
    }

    /**
     * Both camera IPs can be overridden by JVM system properties, which are read once at class
     * load; the URLs below are built from that value, so changing the property later has no effect
     * on them.
     */
    public static final String AMB_IP = System.getProperty("jf360camera.amb.ip", "192.168.42.1");
    public static final String AMB_HTTP_URL = "http://" + AMB_IP;
    public static final int    AMB_PORT = 7878;
    public static final String AMB_RTSP_URL = "rtsp://" + AMB_IP + "/live";

    public static final String LY_IP = System.getProperty("jf360camera.ly.ip", "192.168.1.254");
    public static final String LY_RTSP_URL = "rtsp://" + LY_IP + ":554/xxx.mov";

    private Context mContext;
    private JFCameraDriver mDriver;
    private AmbProtocol mAmbProtocol;

    private JFCameraDriver.JFCameraDriverParams mDriverParams; //相机配置表
    private int mCameraType;
    private int mRecordTime;
    private String mVersion;
    private List<JFCameraSettingItem> mSettingItems;

    /**
     * The single instance made by getCamera; every caller shares the state held in the fields
     * above.
     */
    private static JFCamera mCamera;

    private JFCamera(Context context){
        mContext = context;
        mDriver = new JFCameraDriver(mContext);
        mAmbProtocol = new AmbProtocol(AMB_IP, AMB_PORT);

    }

    /**
     * Double-checked creation: only the Context from the first call is kept, and later calls get
     * the same instance whatever Context they pass.
     */
    public static JFCamera getCamera(Context context) {
        if(mCamera == null) {
            synchronized (JFCamera.class) {
                if(mCamera == null) {
                    mCamera = new JFCamera(context);
                }
            }
        }
        return mCamera;
    }

    public JFCameraDriver.JFCameraDriverParams getDriver(String version){
        return mDriver.getDriver(version);
    }


    /**
     * Returns false and sets NOT when Wi-Fi is off. Otherwise the remote IP must equal AMB_IP or
     * LY_IP exactly as strings. Every call overwrites mCameraType as a side effect.
     */
    public boolean isConnection() {
        boolean ret = false;

        if(NetUtils.isWifiOpened(mContext)) {
            String ip = NetUtils.getWifiRemoteIp(mContext);
            if (TextUtils.equals(ip, AMB_IP)) {
                ret = true;
                mCameraType = Type.AMB;
            } else if (TextUtils.equals(ip, LY_IP)) {
                ret = true;
                mCameraType = Type.LY;
            }
            else {
                ret = false;
                mCameraType = Type.NOT;
            }
        } else {
            mCameraType = Type.NOT;
        }
        return ret;
    }

    /**
     * The network is checked again on each call rather than cached, so the result can change
     * between calls, for example to NOT just after Wi-Fi drops.
     */
    public int getType(){
        isConnection();
        return mCameraType;
    }

    public boolean isAmbCamera(){
        return getType() == Type.AMB;
    }

    public boolean isLyCamera(){
        return getType() == Type.LY;
    }

    /**
     * The low four digits are each shifted by 9 or 8 modulo 10, then reordered, and the result
     * must equal the high part. Example: 64645678 has low part 5678, which gives digits 4,4,6,6
     * and mark 6*1000+4*100+6*10+4 = 6464. That equals 64645678/10000, so the result is true,
     * while 12345678 gives false.
     */
    public boolean isSJCAMER(int serial_number){
        int seralNum = serial_number % 10000;
        int seralMark = serial_number / 10000;
        int[] i = new int[4];
        i[0] = seralNum / 1000;
        i[1] = seralNum % 1000 / 100;
        i[2] = seralNum % 100 / 10;
        i[3] = seralNum % 10;
        for(int j = 0, temp = 0; j < 4; j++){
            switch (j){
                case 0: temp = (i[j] + 9) % 10; break;
                case 1: temp = (i[j] + 8) % 10; break;
                case 2: temp = (i[j] + 9) % 10; break;
                case 3: temp = (i[j] + 8) % 10; break;
            }
            i[j] = temp;
        }
        int mark = i[2] * 1000 + i[0] * 100 + i[3] * 10 + i[1] * 1;

        return seralMark == mark;
    }

    /**
     * Returns null when any part of the driver is missing. Otherwise it returns a flat list: each
     * section header (type CATEGORY) followed by its rows.
     */
    public List<JFCameraSettingItem> driverToSettingItems(JFCameraDriver.JFCameraDriverParams driver) {
        List<JFCameraSettingItem> datas = new ArrayList<>();
        // A driver for which getDriver found no matching language has a null driverParams and so
        // ends here.
        if(driver == null || driver.driverParams == null || driver.driver == null) {
            datas = null;
        } else {
            for(CamerParmsBody.ClientObjectBean.FBean.IBean.SectionArrayBean sb : driver.driverParams) {
                JFCameraSettingItem item = new JFCameraSettingItem();
                item.title = sb.title;
                item.type = JFCameraSettingItem.Type.CATEGORY;
                datas.add(item);
                // Row fields are copied one to one, with orderNo becoming index; rowArray is
                // iterated without a check, so every section needs a row list.
                for(CamerParmsBody.ClientObjectBean.FBean.IBean.SectionArrayBean.RowArrayBean rb : sb.rowArray) {
                    JFCameraSettingItem settingItem = new JFCameraSettingItem();
                    settingItem.type = rb.type;
                    settingItem.title = rb.title;
                    settingItem.cmd = rb.cmd;
                    settingItem.index = rb.orderNo;
                    settingItem.isQuickSettings = rb.isQuickSettings;
                    settingItem.paramValue = rb.paramValue;
                    settingItem.setListValue(rb.list);
                    datas.add(settingItem);
                    MLog.log(rb.title + "|" + rb.type);
                }
            }
        }
        return datas;
    }

    /**
     * The version starts as "" and stays "" for empty input, a NOT connection, or AMB input that
     * has no api_ver string. AMB input is JSON, while LY input is stored whole. The method calls
     * getType, so it runs a Wi-Fi check.
     */
    public void setVersion(String version) {
        mVersion = "";
        if(!TextUtils.isEmpty(version)) {
            int type = getType();
            if(type == Type.AMB) {
                try {
                    mVersion = new JSONObject(version).getString("api_ver");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(type == Type.LY) {
                mVersion = version;
            }
        }
    }

    public String getCameraVersion() {
        return mVersion;
    }

    /**
     * Becomes true once setCameraDriverParams has been called, even with null params; nothing in
     * this class sets it back to false.
     */
    private boolean cameraIsOk;
    public void setCameraDriverParams(JFCameraDriver.JFCameraDriverParams params) {
        mDriverParams = params;
        cameraIsOk = true;
    }

    public void setSettingItems(List<JFCameraSettingItem> items){
        mSettingItems = items;
    }

    public List<JFCameraSettingItem> getSettingItems(){
        return mSettingItems;
    }

    public JFCameraDriver.JFCameraDriverParams getCameraDriverParams(){
        return mDriverParams;
    }

    public JFCameraDriver getJFCameraDriver(){
        return mDriver;
    }

    public boolean getCameraDriverState() {
        return cameraIsOk;
    }
    public AmbProtocol getAmbProtocol() {
        return mAmbProtocol;
    }

    /**
     * Shows the battery icon for a level in percent; -1 plays the battery animation.
     * For Ly cameras the level is the camera's battery code and is mapped first.
     * @param imageView
     * @param isLyCamera
     */
    public void setBatteryView(ImageView imageView, int value, boolean isLyCamera){
        if(imageView == null){
            return;
        }
        // Ly codes are mapped before the range checks. For example, code 1 becomes 61, which falls
        // in 60..79 and shows ic_battery_1.
        if(isLyCamera){
            value = parseLyBatValue(value);
        }

        // The cast right after assumes battery_gif inflates to an AnimationDrawable.
        if(value == -1){
            imageView.setImageResource(R.drawable.battery_gif);
            AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
            animDrawable.start();
        }else {
            // A running charge animation is stopped before a static icon replaces it.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            // Higher levels pick lower-numbered icons: 0..19 shows ic_battery_4 and 80..100 shows
            // ic_battery_0. Values above 100 or below -1 match no branch, so the current image
            // stays, with any animation already stopped.
            if (value >= 0 && value < 20)
                imageView.setImageResource(R.mipmap.ic_battery_4);
            else if (value >= 20 && value < 40)
                imageView.setImageResource(R.mipmap.ic_battery_3);
            else if (value >= 40 && value < 60)
                imageView.setImageResource(R.mipmap.ic_battery_2);
            else if (value >= 60 && value < 80)
                imageView.setImageResource(R.mipmap.ic_battery_1);
            else if (value >= 80 && value <= 100)
                imageView.setImageResource(R.mipmap.ic_battery_0);
        }
    }

    /**
     * Maps codes 0..5 to percentages that fall inside setBatteryView's ranges: 0 to 100, 1 to 61,
     * 2 to 41, 3 to 21, 4 to 0, and 5 to -1 for the animation. Any other code passes through
     * unchanged and is then read as a percent.
     */
    private int parseLyBatValue(int value){
        int ret = value;
        switch (value){
            case 0://充满
                ret = 100;
                break;
            case 1:
                ret = 61;
                break;
            case 2:
                ret = 41;
                break;
            case 3:
                ret = 21;
                break;
            case 4:
                ret = 0;
                break;
            case 5:
                ret = -1;
                break;
        }
        return ret;
    }


}
