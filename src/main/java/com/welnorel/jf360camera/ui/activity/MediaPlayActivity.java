/*
 * Plays one video whose location arrives as the "url" string extra, in a VideoView with a top bar
 * and an MMediaControl over it. onCreate binds every view before starting playback, so initMedia
 * can rely on the fields being set. Touching the video toggles the top bar and the control
 * together. When the player is prepared it shows both and hides the loading progress bar; on an
 * error it hides them and the progress bar, logs the failure and closes the activity.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.ui.widget.MMediaControl;
import com.welnorel.jf360camera.utils.MLog;

import java.io.File;

public class MediaPlayActivity extends Activity {
	private TextView mTitle;
	private VideoView mPlay;
	private MMediaControl mControl;
	private ProgressBar mProgress;
	private View mTop;
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_play);
		initMediaView();
		// 获得其他界面传递的数据，主要是url
		Intent i = getIntent();
		// Views are already bound by this point, so initMedia only has to load and start the
		// media.
		if (i != null) {
			String url = i.getStringExtra("url");
			initMedia(url);
		}
	}

	public void initMediaView() {
		mTitle = (TextView) findViewById(R.id.media_title);
		mPlay = (VideoView) findViewById(R.id.media_playview);
		mControl = (MMediaControl) findViewById(R.id.media_control);
		mProgress = (ProgressBar) findViewById(R.id.media_p);
		mTop = findViewById(R.id.media_top);
		mBack = (ImageView) findViewById(R.id.media_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN:按下事件 切换控制条的显示和隐藏
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switchControl();
				}
				// Returning false leaves the event unconsumed, so the VideoView's own touch
				// handling still runs after the toggle.
				return false;
			}
		});
	}
	private void showControl(){
		mTop.setVisibility(View.VISIBLE);
		mControl.setVisibility(View.VISIBLE);
	}
	private void hintControl(){
		mTop.setVisibility(View.GONE);
		mControl.setVisibility(View.GONE);
	}
	private void switchControl(){
		// The control's visibility alone decides the toggle; mTop is changed in the same calls, so
		// the two stay in step.
		int status = mControl.getVisibility();
		if(status == View.VISIBLE){
			hintControl();
		}else{
			showControl();
		}
	}
	/**
	 * 初始化视频文件
	 * 
	 * @param mUrl
	 */
	private void initMedia(String mUrl) {
		// The title is the last path segment, e.g. "/sdcard/DCIM/a.mp4" shows "a.mp4"; only the
		// URI below is built from the trimmed string.
		mTitle.setText(new File(mUrl).getName());
		mPlay.setVideoURI(Uri.parse(mUrl.trim()));
		mPlay.start();
		mControl.setVideoView(mPlay);// 给控制器设置videoView
		// 准备完成后显示控制条并隐藏进度
		mPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once the media is ready the bars appear and the spinner shown during loading
				// goes away.
				showControl();
				mProgress.setVisibility(View.GONE);
				mControl.show();
			}
		});
		mPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				hintControl();
				mProgress.setVisibility(View.GONE);
				MLog.log("播放失败");
				finish();
				// Handled, so the video view shows no error dialog of its own.
				return true;
			}
		});
	}
}
