package com.welnorel.jf360camera.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welnorel.jf360camera.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Playback bar for a VideoView, with a play/pause button, a seek bar scaled 0 to 1000, and current
 * and total time labels. setVideoView must be called before the button is tapped or show runs,
 * because those paths use the player without a null check. show marks the bar as showing and posts
 * SHOW_PROGRESS, whose handler refreshes the button and bar and reposts itself about once a second
 * while playing; hide ends that loop. Dragging the seek bar halts the loop, seeks as the thumb
 * moves and restarts the loop on release.
 */
public class MMediaControl extends LinearLayout {
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private ImageView mButton;
    private TextView mCurrentTime;

    private TextView mTime;
    /**
     * True between show and hide; the refresh loop only reposts while this is set.
     */
    private boolean mShowing;
    /**
     * True while the user holds the seek thumb; setProgress then leaves the bar alone.
     */
    private boolean mDragging;
    private SeekBar mProgress;
    private VideoView mPlayer;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    public MMediaControl(Context context) {
        this(context, null);
    }


    public MMediaControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.layout_media_control, this);
        initMediaView(view);
        initMediaEvent();
    }

    public void initMediaView(View v) {
        mButton = (ImageView) v.findViewById(R.id.media_button);
        mTime = (TextView) v.findViewById(R.id.media_time);
        mCurrentTime = (TextView) v.findViewById(R.id.media_time_current);
        mProgress = (SeekBar) v.findViewById(R.id.media_progress);
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            // Progress is in thousandths of the duration, so 500 means halfway.
            mProgress.setMax(1000);
        }
        //--------------加一个时间格式
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }


    private void initMediaEvent() {
        //播放暂停按钮
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                // Calling show after the toggle restarts the refresh loop, which stops whenever
                // playback is paused.
                show();
            }
        });
    }

    private void mediaControlButton() {
        boolean selected = mPlayer.isPlaying();
        //切换播放和暂停
        if (!selected) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }

        mButton.setSelected(selected);


    }


    public void hide() {
        if (mShowing) {
            try {
                // Only the refresh loop stops; no view's visibility changes here.
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }


    /**
     * 设置进度
     */

    private int setProgress() {
        // Returns 0 without updating when there is no player or a drag is in progress, so the
        // dragged thumb is not overwritten.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                System.out.println("====" + pos);
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage 0 to 100 times 10 fits the 0 to 1000 scale, so 45% becomes 450.
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mTime != null)
            mTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        // The raw position in ms is returned so the handler can time its next refresh.
        return position;
    }

    public void setVideoView(VideoView vv) {
        mPlayer = vv;
    }

    /**
     * 时间格式化
     */
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms is 3725 s and prints 1:02:05; 125000 ms has no hours and prints
        // 02:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to the shared builder, so it is cleared first to return only this
        // time.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    updatePausePlay();
                    pos = setProgress();
                    // Reposts only while playing, showing and not dragging; a pause ends the loop
                    // until show or a drag release restarts it.
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh with the next whole second: at position 3400 ms
                        // it waits 600 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

            }
        }
    };

    // 根据播放状态更新按钮
    private void updatePausePlay() {
        if (mButton != null) {
            if (mPlayer.isPlaying()) {
                System.out.println("=====播放");
                mButton.setSelected(true);
            } else {
                System.out.println("=====暂停");
                mButton.setSelected(false);
            }
        }


    }

    /**
     * 切换播放和暂停
     */
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    public void show() {
        System.out.println("=====================1");
        // The first setProgress and focus happen only on the first show; each call still refreshes
        // the button and posts a SHOW_PROGRESS.
        if (!mShowing) {
            setProgress();

            if (mButton != null) {
                mButton.requestFocus();
            }
            mShowing = true;
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // Drops pending refreshes so the loop cannot move the thumb during the drag.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = mPlayer.getDuration();
            // Maps the thumb back to ms: progress 250 of a 360000 ms video seeks to 90000.
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo((int) newposition);
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared before setProgress, which would otherwise return without
            // updating.
            mDragging = false;
            setProgress();
            updatePausePlay();

            // Ensure that progress is properly updated in the future.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

}
