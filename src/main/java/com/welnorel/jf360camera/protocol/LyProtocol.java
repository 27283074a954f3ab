/*
 * Sends commands to an LY camera as HTTP GET requests through a Volley queue and reads its tagged
 * text replies. A Command gathers cmd, par and str values in a sorted map and renders them as
 * query pairs appended to HTTP_URL. request hands the reply body to a LyResponse inside a
 * ResponseData, or hands it null on failure. Helper methods build fixed commands such as mode
 * change, format, shutdown, reset, date and time, and Wi-Fi setup, which chains three requests
 * through callbacks. ResponseData pulls single tag values out by string search, and
 * parseParamsValue turns a settings reply into a map from command to status.
 */
package com.welnorel.jf360camera.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.utils.MLog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class LyProtocol {
    /**
     * Numeric codes sent as the cmd parameter; updateCameraDate, setWifi and reset also send codes
     * written as literals.
     */
    public interface LyCmd{
        int MODE_CHANGE = 3001;
        int CAPTURE = 1001;
        int RECORD = 2001;
        int LIVE_VIEW = 2015;
        int SHUTDOWN = 3007;
        int RECORD_TIME = 2016;
        int GET_ALLSETTING_VALUE = 3014;
        int FORMATSDCARD = 3010;
        int SET_DATA = 3005;
        int GET_VERSION = 3012;
        int GET_BATTERY = 3019;
    }

    /**
     * Values for changeCamerModel's par; JFCamera.Model gives the same names the numbers 1 and 2.
     */
    public interface Model{
        int PHOTO = 0;
        int VIDEO = 1;
    }

    /**
     * Called with null when a request fails, so implementations must check the argument before
     * reading it.
     */
    public interface LyResponse{
        void onResonse(ResponseData data);
    }

    /**
     * Wraps the raw reply text; each getter searches that text again on every call.
     */
    public class ResponseData {

        private String mData;

        public ResponseData(String data){
            //去掉异常字符
            MLog.log(TextUtils.replace(data, new String[]{"\\n"}, new String[]{""}));
            mData = data;
        }

        public String getData(){
            return mData;
        }

        public String getCmd() {
            return subStr(mData, "<Cmd>","</Cmd>");
        }

        public String getStatus() {
            return subStr(mData, "<Status>","</Status>");
        }

        public String getName(){
            return subStr(mData, "<NAME>", "</NAME>");
        }

        public String getFpath() {
            return subStr(mData, "<FPATH>","</FPATH>");
        }

        public String getValue(){
            return subStr(mData, "<Value>","</Value>");
        }

        public String getString(){
            return subStr(mData, "<String>","</String>");
        }

        /**
         * Splits on newlines and keeps only lines that begin with <String>, so an indented line is
         * skipped and a line holding several <String> values yields only the first.
         */
        public String[] getStrings(){
            String[] strs = mData.split("\\n");
            if(strs == null || strs.length == 0){
                return null;
            }else {
                List<String> arr = new ArrayList<>();
                for(String str : strs) {
                    if(str.startsWith("<String>")) {
                        String s = subStr(str, "<String>","</String>");
                        arr.add(s);
                    }
                }
                return arr.toArray(new String[arr.size()]);
            }
        }


        /**
         * Returns the text between the first before and the next end after it; any exception, such
         * as a missing end, gives "error". Example: "<Cmd>3001</Cmd><Status>0</Status>" with the
         * Status tags gives "0".
         */
        private String subStr(String str, String before, String end) {
            String ret = null;
            try {
                int a = str.indexOf(before) + before.length();
                int b = str.indexOf(end, a);
                ret = str.substring(a, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(ret == null){
                ret = "error";
            }
            return ret;
        }


    }

    /**
     * Every request URL starts here, and Command.getCommand appends its pairs, each beginning with
     * "&".
     */
    private static final String HTTP_URL = Conf.Cmaera.HTTPURL + "/?custom=1";
    private RequestQueue mQueue;

    public LyProtocol(Context context) {
        mQueue = Volley.newRequestQueue(context);
    }

    /**
     * 如果有些指令需要回调值就写成接口回调，否则写成直接发送
     */
    public void sendCommand(Command c, LyResponse lr) {
        request(c, lr);
    }
    public void sendCmd(int cmd, LyResponse lr) {
        Command c =new Command().setCmd(cmd);
        sendCommand(c, lr);
    }

    /**
     * The model number is sent as given, so Model.VIDEO produces "&cmd=3001&par=1".
     */
    public void changeCamerModel(int model, final LyResponse lr){
        Command c =new Command().setCmd(LyCmd.MODE_CHANGE).setPar(model + "");
        sendCommand(c, lr);
    }

    private void request(Command c, final LyResponse lr) {
        // Example result: Conf.Cmaera.HTTPURL + "/?custom=1&cmd=3001&par=1". Values are appended
        // as they are, so callers must encode anything that isn't URL-safe, as setWifi does.
        String url = HTTP_URL + c.getCommand();
        MLog.log(url);

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if(lr != null) {
                            lr.onResonse(new ResponseData(s));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // Every failure, including a timeout under the policy below, reaches the
                        // callback as null.
                        if(lr != null) {
                            lr.onResonse(null);
                        }
                    }
                }
        );
        // 设置超时时间120秒
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 1, 1.0f));
        // DefaultRetryPolicy(120000, 1, 1.0f) waits up to 120 s, then retries once with the
        // timeout doubled to 240 s by the backoff factor.
        mQueue.add(stringRequest);
    }

    /**
     * The reply goes to lr, or null if the request fails.
     */
    public void formatSdcard(final LyResponse lr){
        Command c =new Command()
                .setCmd(LyCmd.FORMATSDCARD)
                .setPar("1");
        sendCommand(c, lr);
    }

    /**
     * Date and time go out as two separate requests with no callback, so neither their results nor
     * their failures are seen here; each one reads the clock on its own.
     */
    public void updateCameraDate() {
        /**
         * 更新相机日期
         */
        SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
        String date = sfDate.format(new Date());
        Command cdate = new Command()
                .setCmd(LyCmd.SET_DATA)
                .setStr(date);
        sendCommand(cdate, null);

        /**
         * 更新相机时间
         */
        SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm:ss");
        String time = sfTime.format(new Date());
        Command ctime = new Command()
                .setCmd(3006)
                .setStr(time);
        sendCommand(ctime, null);
    }

    public void shutdown(final LyResponse lr) {
        Command command = new Command()
                .setCmd(LyCmd.SHUTDOWN)
                .setPar("4");
        LyProtocol.this.sendCommand(command, lr);
    }

    /**
     * Steps run in sequence. The password is sent only after the SSID request completes, and 3021
     * only after that. Each step starts whether the previous one succeeded or returned null. Name
     * and password are URL-encoded, so a space, "&", "#" or "+" reaches the camera as typed.
     */
    public void setWifi(String ssd, final String pass){
        Command c = new Command()
                .setCmd("3003")
                .setStr(Uri.encode(ssd));
        sendCommand(c, new LyResponse() {
            @Override
            public void onResonse(ResponseData data) {
                Command c = new Command()
                        .setCmd("3004")
                        .setStr(Uri.encode(pass));
                sendCommand(c, new LyResponse() {
                    @Override
                    public void onResonse(ResponseData data) {
                        sendCmd(3021, null);
                    }
                });
            }
        });
    }

    public void reset() {
        Command c = new Command().setCmd("3011").setPar("1");
        sendCommand(c, null);
    }

    /**
     * Values are kept in a TreeMap, so getCommand always emits the keys in the order cmd, par, str
     * whatever order the setters ran in. Setting a key twice keeps the last value.
     */
    public static class Command{
        private String cmd_;
        private String par_;
        private String str_;
        private TreeMap<String, String> param = new TreeMap<>();

        public Command setCmd(int cmd) {
            param.put("cmd", cmd + "");
            return this;
        }

        public Command setCmd(String cmd) {
            param.put("cmd", cmd);
            return this;
        }

        public Command setPar(String par) {
            param.put("par", par);
            return this;
        }

        public Command setStr(String str) {
            param.put("str", str);
            return this;
        }

        /**
         * An empty command gives "" and leaves HTTP_URL unchanged. For example,
         * setStr("a").setCmd(3003) gives "&cmd=3003&str=a".
         */
        public String getCommand() {
            StringBuilder sb = new StringBuilder();
            if(param.size() == 0) {
                return "";
            } else {
                for(Map.Entry<String, String> keys : param.entrySet()) {
                    sb.append("&" + keys.getKey() + "=" + keys.getValue());
                }
                return sb.toString();
            }
        }

        private Command command_;

    }

    /**
     * 相机视频设置XML文档解析成map对象
     * @param xml
     * @return
     */
    public Map<String, String> parseParamsValue(String xml) {
        // Null or empty input returns null without parsing.
        if(TextUtils.isEmpty(xml)){
            return null;
        }
        Map<String, String> map = null;
        // A Status that appears before any Cmd is stored under this empty key.
        String cmdkey = "";

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The map is created only at START_DOCUMENT, which is the parser's first
                        // event.
                        map = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Each Status is stored under the most recent Cmd text, so a Cmd must come
                        // before its Status, and a repeated Cmd keeps the later Status.
                        if(pullParser.getName().equals("Cmd")) {
                            cmdkey = pullParser.nextText();
                        } else if(pullParser.getName().equals("Status")) {
                            String value = pullParser.nextText();
                            map.put(cmdkey, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        }catch (Exception e) {
            // A parse error throws away any partial map and returns null.
            map = null;
            e.printStackTrace();
        }
        return map;
    }

}
