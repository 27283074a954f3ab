/*
 * Loads the bundled driver description from driver.txt and picks the settings sections for the
 * device's country. getDriver parses the JSON into an FBean and keeps it as driver. It then sets
 * driverParams to the sectionArray of the first International entry whose Language equals the
 * lowercase country code. JFCamera.driverToSettingItems later flattens this result.
 */
package com.welnorel.jf360camera.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.welnorel.jf360camera.model.entity.CamerParmsBody;
import com.welnorel.jf360camera.utils.FileUtils;
import com.welnorel.jf360camera.utils.JsonUtils;
import com.welnorel.jf360camera.utils.MLog;

import java.util.List;
import java.util.Locale;

public class JFCameraDriver {

    private Context mContext;

    /**
     * An inner, non-static class, so instances come through a JFCameraDriver, as in getDriver;
     * driverParams stays null when no language entry matches.
     */
    public class JFCameraDriverParams{
        public CamerParmsBody.ClientObjectBean.FBean driver = null;
        public List<CamerParmsBody.ClientObjectBean.FBean.IBean.SectionArrayBean> driverParams = null;
    }

    public JFCameraDriver(Context context){
        if(context == null){
            throw new RuntimeException("玩毛线啊？你丢个null给我！！！");
        }
        mContext = context;
    }

    /**
     * For example, a default locale of en_US gives "us", and a locale with no country gives "".
     */
    public String getCountryCode(){
        String arcode = Locale.getDefault().getCountry();
        arcode = arcode.toLowerCase().trim();
        return arcode;
    }

    public JFCameraDriverParams getDriver(String version){

        JFCameraDriverParams params= null;
        // the section list is chosen by the device's country code
        String arcode = getCountryCode();

        // A null JSON string or a null parse result makes the method return null. A parsed file
        // with no matching Language still returns params, but with driverParams null.
        String json = FileUtils.readLocalJson(mContext, "driver.txt");
        if(json != null) {
            CamerParmsBody.ClientObjectBean.FBean o =
                    JsonUtils.fromJson(json, CamerParmsBody.ClientObjectBean.FBean.class);
            if(o == null){
                return null;
            }
            MLog.log("公司：" + o.company + "|版本：" + o.version + "|是否可用：" + o.IsEnabled);

            params = new JFCameraDriverParams();
            params.driver = o;

            List<CamerParmsBody.ClientObjectBean.FBean.IBean> international = o.International;
            for(CamerParmsBody.ClientObjectBean.FBean.IBean b : international ) {
                if (TextUtils.equals(arcode, b.Language)) {
                    params.driverParams = b.sectionArray;
                    break;
                }
            }
        }

        return params;
    }

}
