/*
 * Sends HTTP GET commands to the camera and hands the parsed replies to callbacks. Public methods
 * build a URL from a command code, register the CmdState under that URL and call excuteCmd.
 * excuteCmd takes the listener back out and queues the request on one worker thread, so commands
 * run one at a time in call order. Photo-mode commands first switch the camera's mode and
 * afterwards switch it back to movie mode. File-list replies are also parsed into FileBean lists,
 * and callbacks run on the worker thread.
 */
package com.welnorel.jf360camera.model;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnorel.jf360camera.model.entity.CmdBean;
import com.welnorel.jf360camera.model.entity.FileBean;
import com.welnorel.jf360camera.ui.App;
import com.welnorel.jf360camera.utils.StrUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ControlCmd {
	public static final String HTTPURL = Conf.Cmaera.HTTPURL;
	private static final String URL = HTTPURL + "/?custom=1&cmd=";
	private Context mContext;
	private CmdState mCs;
	private HttpUtils mHttp;
	private ExecutorService mWorkThread;
	private static ControlCmd mCmd;
	private Map<String, CmdState> mStateListener;
	private boolean close = false;

	public ControlCmd() {
		mContext = App.getContext();
		mHttp = new HttpUtils();
		mHttp.configCurrentHttpCacheExpiry(0);
		// A single thread keeps the mode switch, command and switch-back of one call from
		// interleaving with those of another call.
		mWorkThread = Executors.newSingleThreadExecutor();
		mStateListener = new HashMap<String, CmdState>();
	}

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static ControlCmd getCmdInstance() {
		if (mCmd == null) {
			synchronized (ControlCmd.class) {
				if (mCmd == null)
					mCmd = new ControlCmd();
			}
		}
		return mCmd;
	}

	/**
	 * Runs synchronously on the worker thread and returns true only when the reply status is "0";
	 * any failure or exception gives false.
	 */
	private boolean changeMode(CmdMode cm) {
		boolean result = false;
		String url = getUrl(CmdName.MODE_CHANGE) + "&par=" + cm.getMode();
		System.out.println("url" + url);
		try {
			ResponseStream response = mHttp.sendSync(HttpRequest.HttpMethod.GET, url);
			String str = response.readString();
			CmdBean cmd = new CmdBean(str);
			response.close();
			System.out.println("模式切换发回：" + str);
			if ("0".equals(cmd.getStatus()))
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 公共url
	 */
	private String getComUrl(String cm) {
		return URL + cm;
	}

	/**
	 * The reply arrives on the worker thread with its files parsed, so the caller must switch to
	 * the UI thread before touching views.
	 */
	public void getAllFiles(CmdState cs) {
		String url = getUrl(CmdName.FILELIST);
		// Listeners are keyed by URL until the command is queued, so two calls with the same URL
		// each keep their own.
		mStateListener.put(url, cs);
		excuteCmd(CmdMode.MODE_FILES, url);
	}

	public void getRecondTime(CmdState cs) {
		String url = getUrl(CmdName.RECORD_TIME);
		Log.e("获取录制时间的指令:", url);
		mStateListener.put(url, cs);
		excuteCmd(CmdMode.MODE_MOVIE, url);
	}

	public void getBattery(CmdState cs) {
		String url = getUrl(CmdName.GET_BATTERY);
		Log.e("获取电量", url);
		mStateListener.put(url, cs);
		excuteCmd(CmdMode.MODE_MOVIE, url);
	}

	public void getSettingStutas(CmdState cs) {
		String url = getUrl(CmdName.ALL_SETTINGSTUTAS);
		Log.e("获取所有设置项", url);
		mStateListener.put(url, cs);
		excuteCmd(CmdMode.MODE_MOVIE, url);
	}
	public void delete(String path, CmdState cs) {
		String url = getUrl(CmdName.DELETE_FILE) + "&str="
				+ StrUtils.getUTF8String(path);
		mStateListener.put(url, cs);
		excuteCmd(CmdMode.MODE_MOVIE, url);
	}

	private void excuteCmd(final CmdMode cm, final String url) {
		// The listener is removed when the command is queued, so it is called at most once, and
		// a later call with the same URL cannot take it.
		final CmdState state = mStateListener.remove(url);
		mWorkThread.execute(new Runnable() {
			public void run() {
				CmdBean cmd = null;
				try {
					// When no mode switch is needed, changeFlag stays true; if the switch fails,
					// the command is skipped and neither callback fires.
					boolean changeFlag = true;
					if ("0".equals(cm.getMode()))
						changeFlag = changeMode(cm);
					if (changeFlag) {
						ResponseStream response = mHttp.sendSync(HttpRequest.HttpMethod.GET, url);
						String str = response.readString();
						response.close();
						Log.e("yanglin", "命令返回：" + str);
						cmd = new CmdBean(str);
						if ("0".equals(cm.getMode())) {
							// The result of switching back is ignored, so a failed switch-back
							// still delivers the command's result.
							changeMode(CmdMode.MODE_MOVIE);
							System.out.println("恢复rtsp预览视频");
						}else if ("3".equals(cm.getMode())) {
							FileXmlHelper xmlHelper = new FileXmlHelper();
							List<FileBean> file = xmlHelper.parseFileBean(str);
							cmd.setFiles(file);
						}
						// After cancel, results are dropped, but errors still reach onError.
						if (state != null && !close)
							state.onResult(cmd);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (state != null)
						state.onError(cmd == null ? "0" : cmd.getStatus());
				}
			}
		});
	}

	/**
	 * Interrupts the running command and shuts the executor down; it accepts no further tasks, so
	 * later commands on this shared instance are rejected.
	 */
	public void cancel() {
		close = true;
		mWorkThread.shutdownNow();
	}

	public enum CmdMode {
		/**
		 * The string is sent as the par value when switching, and excuteCmd compares it to decide
		 * on switching and on XML parsing.
		 */
		MODE_PHOTO("0"), MODE_MOVIE("1"), MODE_PLAYBACK("2"), MODE_FILES("3");

		private CmdMode(String mode) {
			this.mode = mode;
		}

		private String mode;

		public String getMode() {
			return this.mode;
		}
	}

	/**
	 * Each code is appended after cmd= to form the request URL.
	 */
	public enum CmdName {
		CAPTURE("1001"), CAPTURESIZE("1002"), RECORD("2001"), MOVIE_REC_SIZE(
				"2002"), SET_CYCLCRECOD("2003"), SET_HDR("2004"), SET_VEV(
				"2005"), SET_VDATE("2008"), LIVE_VIEW("2015"), RECORD_TIME(
				"2016"),

		MODE_CHANGE("3001"), SET_SSID("3003"), SET_SSID_PASS("3004"), VIDEO_FORMAT(
				"3009"), START_SESSION("3014"), SET_DATA("3005"), SET_TIME(
				"3006"), // 设置时间
		ALL_SETTINGSTUTAS("3014"), // 获取所有设置状态
		FILELIST("3015"), GET_BATTERY("3019"), //获取电量指令
		DELETE_FILE("4003"),

		// 视频设置8...
		VIDEO_QUALITY("8002"), FOV("8003"), VIDEO_STAMP("8004"), VIDEO_RECVOL(
				"8005"), VIDEO_ISO("8007"), VIDEO_WHITEBALANCE("8008"), VIDEO_COLOR(
				"8009"), VIDEO_SHARPNESS("8010"), VIDEO_CONTRAST("8012"), VIDEO_SATURATION(
				"8013"),

		// 拍照设置8...
		PHOTO_QULITY("8014"), PHOTO_STAMP("8015"), PHOTO_WHITEBALANCE("8016"), PHOTO_COLOR(
				"8017"), PHOTO_SHARPNESS("8018"), PHOTO_EV("8019"), PHOTO_CONTRAST(
				"8021"), PHOTO_SATURATION("8022"),

		IMAGE_ROTATE("8023"), METERING("8024"), BUZZING("8025"), SET_OSD("8026"),
		SET_STARTOPENWIFI("2028");

		private String name;

		private CmdName(String name) {
			this.name = name;
		}

		public String getCmdName() {
			return name;
		}
	}

	/**
	 * 获取请求地址
	 */
	private String getUrl(CmdName cn) {
		return URL + cn.getCmdName();
	}

	public interface CmdState {
		public void onResult(CmdBean cmd);

		public void onError(String code);
	}
}
