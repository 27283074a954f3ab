/*
 * Talks to the camera board over one TCP connection carrying JSON objects. startSession connects
 * on a pool thread, then starts a reader thread and a writer thread with its own Looper; the
 * writer queues a start-session command whose reply sets the session id used as the token of later
 * commands. sendCommand registers a listener under a key ending in the decimal msg_id, and the
 * reader cuts replies out of the stream by brace depth and posts them to mHandler, which hands
 * each to matching listeners or to the notification callback. release resets the shared socket,
 * streams, state, handler and session id so startSession can connect again.
 */
package com.welnorel.jf360camera.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welnorel.jf360camera.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与amba板通信的代理类
 */
public class AmbProtocol {

    /**
     * A single read returns at most 2 * 1024 * 1024 = 2097152 bytes. Messages are cut out of the
     * stream by their braces, so one read may hold several, or part of one.
     */
    private static final int READ_BUFFSIZE = 1024 * 1024 * 2;

    /**
     * State 0, set by the constructor and by release, means no connection; startSession goes ahead
     * only from 0 or SOCKET_STATE_ERROR.
     */
    private static final int SOCKET_STATE_ERROR = 2;
    private static final int SOCKET_STATE_SUCCESS = 1;
    private static final int SOCKET_STATE_CONNECTIONING = 3;

    /*
    Socket
     */
    private Socket mSocket;

    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private SessionSuccess mSessionSuccess;
    private SessionError mSessionError;

    /**
     * Written by the caller, connecting, reader and writer threads; sendCommand and the writer
     * handler act only while it is SOCKET_STATE_SUCCESS.
     */
    private int mSocketState;
    /**
     * Made on the writer thread, so it stays null until that thread runs; release quits its
     * Looper, which ends the thread.
     */
    private Handler mSendHandler;


    private ConnectSuccess mConnectSuccess;
    private ConnectError mConnectError;

    private String mConnIp;
    private int mConnPort;

    private AmbCallback mAmbCallback;

    /**
     * Stays 0 until the start-session reply arrives, so commands queued before then go out with
     * token 0.
     */
    private int mSessionId;

    /**
     * A concurrent map because addCallBack runs on caller threads while mHandler's thread iterates
     * and removes entries.
     */
    private Map<String, ResponseListener> mRequestListener;

    public AmbProtocol(String ip, int port) {
        if (TextUtils.isEmpty(ip) || port < 0) {
            throw new RuntimeException("ip为空 或者 端口< 0 所以我把程序k了！");
        }
        mSocketState = 0;
        mConnIp = ip;
        mConnPort = port;
        mRequestListener = new ConcurrentHashMap<>();
    }

    /**
     * 开启session
     */

    public synchronized void startSession(final int timeOut) {
        // The check and the state change sit in one synchronized method, so two quick calls start
        // only one connect.
        if (mSocketState == SOCKET_STATE_SUCCESS || mSocketState == SOCKET_STATE_CONNECTIONING) {
            return;
        }

        mSocketState = SOCKET_STATE_CONNECTIONING;
        if (mSocket != null && mSocket.isConnected()) {
            return;
        }
        ThreadFactory.run(new Runnable() {
            public void run() {
                // Drops any socket and streams left from an earlier session before opening a new
                // one. The state goes back to connecting under the lock, so a startSession call
                // made meanwhile still returns at the check above.
                synchronized (AmbProtocol.this) {
                    release();
                    mSocketState = SOCKET_STATE_CONNECTIONING;
                }
                mSocket = new Socket();
                try {
                    mSocket.setTcpNoDelay(true);
                    mSocket.setSendBufferSize(1);
                    MLog.log("连接ip:" + mConnIp);
                    // timeOut is in milliseconds; by the Socket contract, 0 waits without limit.
                    mSocket.connect(new InetSocketAddress(mConnIp, mConnPort), timeOut);
                    MLog.log("连接ok");
                    // Set before the reader and writer start, because both check for
                    // SOCKET_STATE_SUCCESS before doing anything.
                    mSocketState = SOCKET_STATE_SUCCESS;

                    mInputStream = mSocket.getInputStream();
                    mOutputStream = mSocket.getOutputStream();

                    // Reader and writer get their own threads. The writer thread owns mSendHandler
                    // and queues the start-session command. It is a new thread each time: its
                    // Looper ends with the connection, and a pooled thread keeps a Looper for good.
                    ThreadFactory.run(mReadRunnable);
                    new Thread(mWriteRunnable).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // release sets the state back to 0, so after a failed connect a new
                    // startSession call proceeds; the error callback runs on this pool thread.
                    mSocketState = SOCKET_STATE_ERROR;
                    release();
                    if (mConnectError != null) {
                        mConnectError.error();
                    }
                }

            }
        });
    }

    /**
     * 关闭session
     */
    public void stopSession() {
        // sendCommand replaces its token with the current session id.
        Command command = new Command(AmbCommand.MSGID_STOP_SESSION);
        // Goes through the normal queue, so it is dropped with no error when not connected, and
        // then release runs at once.
        sendCommand(command, null);
        // release() drops queued commands, so the writer thread runs it after this one is sent.
        Handler handler = isConnecion() ? mSendHandler : null;
        if (handler == null) {
            release();
        } else {
            handler.post(new Runnable() {
                public void run() {
                    release();
                }
            });
        }
    }

    /**
     * 发送命令
     *
     * @param command
     * @param rl
     */
    public synchronized void sendCommand(Command command, ResponseListener rl) {
        // A null listener is allowed: the command is sent and its reply goes unclaimed.
        if (command == null) {
            Log.e(getClass().getSimpleName(), "command为空");
            return;
        }
        // The command is dropped, and its listener never called, unless the state is
        // SOCKET_STATE_SUCCESS and the writer thread has made its handler.
        if (!isConnecion() || mSendHandler == null) {
            Log.e(getClass().getSimpleName(), "连接已断开");
            return;
        }
        // The listener is stored before the message is queued, so a reply cannot be read before
        // its listener exists.
        addCallBack(command.getMagId(), rl);
        Message message = mSendHandler.obtainMessage();
        // The token is taken when the command is queued, not when it is written.
        command.setToken(mSessionId);
        message.obj = command.getCommand();
        // release drops unsent commands by removing what 1 from the writer's queue.
        message.what = 1;
        message.sendToTarget();
    }

    public void sendMsgId(int msgID, ResponseListener rl) {
        Command command = new Command().setMsgId(msgID);
        sendCommand(command, rl);
    }

    public void sendMsgIdAndParam(int msgID, String param, ResponseListener rl) {
        Command command = new Command().setMsgId(msgID).setParam(param);
        sendCommand(command, rl);
    }

    public void formatSdcard(ResponseListener rl) {
        sendMsgIdAndParam(AmbCommand.MSGID_FORMAT, "", rl);
    }

    public void resetWifi() {
        // Sent with no listener, so its reply is not tracked.
        sendMsgId(0x601, null);
    }

    public void registerAmbCallback(AmbCallback ab) {
        mAmbCallback = ab;
    }

    public boolean isConnecion() {
        return mSocketState == SOCKET_STATE_SUCCESS;
    }

    /**
     * 添加回调
     *
     * @param msgId
     * @param rl
     */
    private void addCallBack(int msgId, ResponseListener rl) {
        if (rl != null) {
            // UUIDs hold no brackets, so the bracketed msg_id is the only bracket part of the key;
            // msg id 0x203 gives a key ending in "[515]". Several pending requests with one msg id
            // get separate keys.
            String key = UUID.randomUUID() + "[" + msgId + "]";
            mRequestListener.put(key, rl);
        }
    }

    /**
     * Resets the session id to 0, so the next writer thread sends a new start-session command, and
     * ends this connection's writer thread. Listeners still waiting stay for the lost-connection
     * dispatch, which calls and removes them.
     */
    private void release() {
        if (mSocket != null) {
            if (!mSocket.isClosed()) {
                try {
                    mSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSocket = null;
        }
        if (mSendHandler != null) {
            // Unsent commands are discarded, and quitting the Looper lets the writer thread leave
            // Looper.loop.
            mSendHandler.removeMessages(1);
            mSendHandler.getLooper().quit();
        }
        // A zero session id makes the next writer thread send a fresh start-session command.
        mSessionId = 0;
        closeStream(mInputStream);
        closeStream(mOutputStream);
        mSocketState = 0;
    }

    private void closeStream(Closeable cl) {
        if (cl != null) {
            try {
                cl.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * AmbProtocol; every listener and the notification callback run on that thread.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = (String) msg.obj;
            // what 1 marks a lost connection and carries no text; what 0 carries one received JSON
            // object.
            boolean recycler = msg.what == 1;
            try {
                int msid = 0, rval = 0;
                if (s != null) {
                    JSONObject jb = new JSONObject(s);
                    // A reply without msg_id throws here and the whole message is skipped in the
                    // catch below.
                    msid = jb.getInt(AmbCommand.KEY_MSG_ID);
                    if (!jb.isNull(AmbCommand.KEY_RVAL)) {
                        rval = jb.getInt(AmbCommand.KEY_RVAL);
                    }
                    // A notification goes only to the registered callback and returns; with no
                    // callback registered it falls through and may match a pending listener
                    // waiting on msg id 7.
                    if (mAmbCallback != null && msid == AmbCommand.MSGID_NOTIFICATION) {
                        AmbCallbackInfo info = new AmbCallbackInfo();
                        // Each helper parses the text again, returning "" or 0 when the key is
                        // missing.
                        info.type = getSrting(s, AmbCommand.KEY_TYPE);
                        info.param = getSrting(s, AmbCommand.KEY_PARAM);
                        info.msg_id = getInt(s, AmbCommand.KEY_MSG_ID);
                        if (info != null) {
                            mAmbCallback.onCallback(info);
                        }
                        return;
                    }
                }

                Iterator<Map.Entry<String, ResponseListener>> iterator = mRequestListener.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ResponseListener> next = iterator.next();
                    ResponseListener requestListener = next.getValue();
                    //业务逻辑不需要再解析这些参数
                    if (recycler) {
                        // On a lost connection every pending listener gets rval -1, msgId -1 and
                        // no text, then is removed.
                        requestListener.onResponse(-1, -1, null);
                        iterator.remove();
                    } else {
                        // The match uses the decimal id: a reply with msg_id 515 calls and removes
                        // every pending listener whose key ends in "[515]", so two waiting
                        // requests with the same id both get this first reply.
                        if (TextUtils.indexOf(next.getKey(), "[" + msid + "]") != -1) {
                            requestListener.onResponse(rval, msid, s);
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    private Runnable mReadRunnable = new Runnable() {
        public void run() {
            if (mSocketState == SOCKET_STATE_SUCCESS) {
                // Allocated per connection and reused for every read.
                byte[] buf = new byte[READ_BUFFSIZE];
                int len = 0;
                try {
                    // read() returns -1 at end of stream, which ends the loop. Closing the socket
                    // ends it with an exception. Each message goes on once its outer braces close;
                    // braces inside strings do not count.
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    int depth = 0;
                    boolean quoted = false, escaped = false;
                    // Bytes outside any object, such as whitespace between replies, stay in the
                    // buffer and lead the text of the next message.
                    while ((len = mInputStream.read(buf)) > 0) {
                        for (int i = 0; i < len; i++) {
                            byte b = buf[i];
                            message.write(b);
                            if (escaped) {
                                escaped = false;
                            } else if (quoted && b == '\\') {
                                escaped = true;
                            } else if (b == '"') {
                                quoted = !quoted;
                            } else if (!quoted && b == '{') {
                                depth++;
                            } else if (!quoted && b == '}' && --depth == 0) {
                                dispatchListener(message.toString(), false);
                                message.reset();
                            }
                        }
                    }
                    release();

                    // After a clean end of stream, pending listeners get the lost-connection call
                    // only when an error listener is registered.
                    if (mConnectError != null) {
                        mSocketState = 0;
                        dispatchListener(null, true);
                        mConnectError.error();
                    }
                } catch (Exception e) {
                    // Also reached when release closes the socket from another thread, such as
                    // after stopSession or a failed write; closing a socket under a blocked read
                    // makes the read throw.
                    e.printStackTrace();
                    mSocketState = 0;
                    release();
                    dispatchListener(null, true);
                    if (mConnectError != null) {
                        mConnectError.error();
                    }
                }
            }
        }
    };

    /**
     * 收发消息不能在同一线程
     */
    private Runnable mWriteRunnable = new Runnable() {
        public void run() {
            // The Handler below binds to this thread, so a Looper must exist before it is made.
            Looper.prepare();
            mSendHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        String sendData = (String) msg.obj;
                        // Commands still queued after release find the state or socket gone and
                        // are skipped without error.
                        if (sendData != null && mSocket != null && mSocketState == SOCKET_STATE_SUCCESS && !mSocket.isOutputShutdown()) {
                            mOutputStream.write(sendData.getBytes());
                            mOutputStream.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write means the connection is gone. Closing it makes the reader
                        // report the loss to the waiting listeners.
                        release();
                    }

                }
            };
            if (mSessionId == 0) {//第一次自动发送开起session
                Command command = new Command();
                command.setToken(0);
                command.setMsgId(AmbCommand.MSGID_START_SESSION);
                // sendCommand stamps the current session id, 0 here, as the token; the reply goes
                // to mSessionListener.
                sendCommand(command, mSessionListener);
            }
            // Runs on the writer thread before the queue starts, so the start-session reply is
            // usually still pending.
            if (mConnectSuccess != null) {
                mConnectSuccess.success();
            }
            // Blocks until release quits this Looper.
            Looper.loop();
        }
    };

    private ResponseListener mSessionListener = new ResponseListener() {
        public void onResponse(int rval, int msgId, String response) {
            try {
                JSONObject jb = new JSONObject(response);
                if (rval == 0) {
                    // The session id comes from the reply's param as an int; a missing or
                    // non-numeric param ends in the catch and the session callbacks are not
                    // called.
                    mSessionId = jb.getInt(AmbCommand.KEY_PARAM);
                    if (mSessionSuccess != null) {
                        mSessionSuccess.onSuccess(response);
                    }
                } else {
                    if (mSessionError != null) {
                        mSessionError.onError(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void addSuccessListener(ConnectSuccess cs) {
        mConnectSuccess = cs;
    }

    public void addErrprListener(ConnectError ce) {
        mConnectError = ce;
    }

    public void addSessionSuccessListener(SessionSuccess s) {
        mSessionSuccess = s;
    }

    public void addSessionErrorListener(SessionError se) {
        mSessionError = se;
    }

    /**
     * Shares the object lock with sendCommand and startSession; the message is handled later on
     * mHandler's thread.
     */
    private synchronized void dispatchListener(String s, boolean recycler) {
        Message message = mHandler.obtainMessage();
        message.obj = s;
        message.what = recycler ? 1 : 0;
        message.sendToTarget();
    }

    /**
     * 更新相机时间
     */
    public void updateCameraDate(ResponseListener r) {
        // Uses the phone's default time zone, so the camera gets local wall-clock time.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = sf.format(new Date());
        Command camera_clock = new Command().setMsgId(AmbCommand.MSGID_SET).setType("camera_clock").setParam(ctime);
        sendCommand(camera_clock, r);
    }

    /**
     * Flattens the reply of msg id 3 into one map only when rval is 0;
     * {"rval":0,"msg_id":3,"param":[{"a":"1"},{"b":"2"}]} gives {a=1, b=2}. A later object with
     * the same key overwrites the earlier value, and bad input or another msg id gives an empty
     * map.
     */
    public Map<String, String> parseParamsValue(String s) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject js = new JSONObject(s);
            if (js.getInt(AmbCommand.KEY_RVAL) == 0 && js.getInt(AmbCommand.KEY_MSG_ID) == AmbCommand.MSGID_GET_ALL_CURRENT_SETTINGS) {
                JSONArray jsr = js.getJSONArray(AmbCommand.KEY_PARAM);
                for (int i = 0; i < jsr.length(); i++) {
                    JSONObject object = jsr.getJSONObject(i);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = object.getString(key);
                        MLog.log("next:" + key + "|" + value);
                        params.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public void startRtsp(ResponseListener rl) {
        sendMsgIdAndParam(AmbCommand.MSGID_START_RTSP, AmbCommand.PARAM_START_RTSP, rl);
    }

    public void stopRtsp(ResponseListener rl) {
        sendMsgIdAndParam(AmbCommand.MSGID_STOP_RTSP, AmbCommand.PARAM_START_RTSP, rl);
    }

    /**
     * Parses the text anew on each call; returns 0 when parsing fails or the key is absent.
     */
    public static int getInt(String s, String key) {
        try {
            JSONObject js = new JSONObject(s);
            return js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Same as getInt, but returns "" when parsing fails or the key is absent.
     */
    public static String getSrting(String s, String key) {

        try {
            JSONObject js = new JSONObject(s);
            return js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Reads the options list of a msg id 9 reply with rval 0;
     * {"rval":0,"msg_id":9,"options":["x","y"]} gives [x, y], anything else an empty list.
     */
    public List<String> parseOptions(String s) {
        List<String> params = new ArrayList<String>();
        try {
            JSONObject js = new JSONObject(s);
            if (js.getInt(AmbCommand.KEY_RVAL) == 0 && js.getInt(AmbCommand.KEY_MSG_ID) == AmbCommand.MSGID_GET_CURRENT_SETTINGS) {
                JSONArray jsr = js.getJSONArray(AmbCommand.KEY_OPTIONS);
                for (int i = 0; i < jsr.length(); i++) {
                    params.add(jsr.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Called on the writer thread once it is ready, before any reply is read.
     */
    public interface ConnectSuccess {
        public void success();
    }

    /**
     * Called on the connecting pool thread when connect fails, otherwise on the reader thread when
     * the connection ends.
     */
    public interface ConnectError {
        public void error();
    }

    public interface SessionSuccess {
        public void onSuccess(String s);
    }

    public interface SessionError {
        public void onError(String s);
    }

    /**
     * Called on mHandler's thread with the reply's rval, msg_id and text, or with -1, -1 and null
     * when the connection is lost.
     */
    public interface ResponseListener {
        public void onResponse(int rval, int msgId, String response);
    }

    /**
     * Receives msg id 7 messages on mHandler's thread, and replaces any previous callback when
     * registered.
     */
    public interface AmbCallback {
        public void onCallback(AmbCallbackInfo info);
    }

    public class AmbCallbackInfo {
        public String type;
        public String param;
        public int msg_id;
    }

    public interface AmbCommand {
        public static final String KEY_PARAM = "param";
        public static final String KEY_MSG_ID = "msg_id";
        public static final String KEY_TYPE = "type";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_RVAL = "rval";
        public static final String KEY_OPTIONS = "options";

        public static final String PARAM_VALUE_SHUTDOWN = "cam_off";//关机参数
        public static final String TYPE_ADAPTER = "adapter";
        public static final String TYPE_START_PHOTO_CAPTURE = "start_photo_capture";
        public static final String TYPE_PHOTO_CAPTURE_COMPLETE = "photo_taken";
        public static final String TYPE_START_VIDEO_RECORD = "start_video_record";
        public static final String TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";

        /**
         * comad msg_id类型
         */
        public static final int MSGID_START_RTSP = 0x103;
        public static final int MSGID_STOP_RTSP = 0x104;

        public static final String PARAM_START_RTSP = "none_force";
        public static final int MSGID_START_RECORD = 0x201;
        public static final int MSGID_STOP_RECORD = 0x202;
        public static final int MSGID_GET_RECORD_TIME = 0x203;

        public static final int MSGID_TAKE_PHOTO = 0x301;

        public static final int MSGID_DELETE_FILE = 0x501;

        public static final int MSGID_SHUTDOWN = 0x0C;
        public static final int MSGID_GET_BATTERY = 0x0D;
        public static final int MSGID_GET_DEVICEINFO = 0x0B;
        public static final int MSGID_GET_CURRENT_SETTINGS = 0x09;
        public static final int MSGID_SET = 2;
        public static final int MSGID_GET_ALL_CURRENT_SETTINGS = 0x03;

        public static final int MSGID_FORMAT = 4;

        public static final int MSGID_START_SESSION = 0x101;

        public static final int MSGID_STOP_SESSION = 0x102;

        public static final int MSGID_NOTIFICATION = 7;


        /**
         * errorcode类型
         */
        public static final int ERROR_UNKNOWN = -1;
        public static final int ERROR_NO_MORE_MEMORY = -0x13;
        public static final int ERROR_INVALID_OPTION_VALUE = -13;
        public static final int ERROR_NO_MORE_SPACE = -0x11;
        public static final int ERROR_SESSION_START_FAIL = -3;
        public static final int ERROR_SESSONID_INVALID = -4;
        public static final int ERROR_REACH_MAX_CLNT = -5;
        public static final int ERROR_JSON_PACKAGE_ERROR = -7;
        public static final int ERROR_JSON_PACKAGE_TIMEOUT = -8;
        public static final int ERROR_JSON_SYNTAX_ERROR = -9;
        public static final int ERROR_CARD_PROTECTED=-18;
        public static final int ERROR_INVALID_OPERATION=-14;
        public static final int  ERROR_APP_NOT_READY=-22;
        public static final int ERROR_SYSTEM_BUSY=-21;
        public static final int ERROR_PIV_NOT_ALLOWED=-20;

        public static final int ERROR_INVALID_PATH=-26;

        public static final int ERROR_HDMI_INSERTED=-16;

    }

    /**
     * Holds one request as a key-value map and serializes it to a JSON object when sent.
     */
    public static class Command {
        private Map mParams;

        /**
         * A negative token or msg id and a null type or param are left out of the JSON entirely.
         */
        public Command(int token, int msgid, String type, String param) {
            mParams = new HashMap();
            if (token >= 0) {
                mParams.put(AmbCommand.KEY_TOKEN, token);
            }
            if (msgid >= 0) {
                mParams.put(AmbCommand.KEY_MSG_ID, msgid);
            }
            if (type != null) {
                mParams.put(AmbCommand.KEY_TYPE, type);
            }
            if (param != null) {
                mParams.put(AmbCommand.KEY_PARAM, param);
            }

        }

        public Command(int msgid, String type) {
            this(0, msgid, type, null);

        }

        public Command(int msgid) {
            this(0, msgid, null, null);
        }

        /**
         * Starts as a start-session command with token 0; setMsgId then replaces the msg id.
         */
        public Command() {
            this(0, AmbCommand.MSGID_START_SESSION, null, null);
        }

        public Command setToken(int token) {
            mParams.put(AmbCommand.KEY_TOKEN, token);
            return this;
        }

        public Command setMsgId(int id) {
            mParams.put(AmbCommand.KEY_MSG_ID, id);
            return this;
        }

        public Command setType(String type) {
            mParams.put(AmbCommand.KEY_TYPE, type);
            return this;
        }

        public Command setParam(String param) {
            mParams.put(AmbCommand.KEY_PARAM, param);
            return this;
        }

        /**
         * Needs a msg_id entry: a command built with a negative msg id has none, and the cast then
         * fails on null.
         */
        public int getMagId() {
            return (int) mParams.get(AmbCommand.KEY_MSG_ID);
        }

        public String getCommand() {
            // The key order follows the HashMap, so token 3 and msg id 515 may give
            // {"msg_id":515,"token":3} or the reverse.
            return new JSONObject(mParams).toString();
        }
    }

}
