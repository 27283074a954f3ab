/*
 * Wraps two players for background media: paths beginning with "file" go to an Android MediaPlayer
 * (mp), and all others go to an IjkMediaPlayer. preloadMedia rebuilds the matching player only
 * when the path differs from mediaPath, and playMedia preloads and then starts the Ijk player.
 * Pause, resume, rewind, stop and the volume calls act on the Ijk player only and track its state
 * in mMState. end releases both players and resets state through initData.
 */
package com.welnorel.justfun.JFWipet;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FSMediaPlayer {


    /**
     * 媒体播放状态
     */
    private enum MediaState {
        MS_NONE,		/** 出错或未初化 */
        MS_PLAY,		/** 播放状态 */
        MS_PAUSE,		/** 暂停状态 */
        MS_STOP,		/** 停止状态 */
    }

    public MediaPlayer mp;								/** 原生媒体类对象 */
    public IjkMediaPlayer mediaPlayer;					/** sdk媒体类对象 */
    public String mediaPath;								/** sdk当前设置的媒体路径 */
    private float mLeftVolume, mRightVolume;					/** 声音大小 */
    private final Context mContext;								/** app上下文 */
    private MediaState mMState = MediaState.MS_NONE;			/** 播放状态 */
    /**
     * When true, createMediaplayer sets no data source for a local path.
     */
    private boolean mbCode = false;
    private static final String TAG = FSMediaPlayer.class.getSimpleName();

    /** 构造方法 */
    public FSMediaPlayer(Context pContext) {
        mContext = pContext;
        // Sets full volume and MS_NONE before any player exists.
        initData();
    }

    /** 预加载媒体 */
    public void preloadMedia(String pPath) {
        // Repeating the current path is a no-op, so playMedia can call this each time without
        // reopening the stream.
        if (mediaPath == null || !mediaPath.equals(pPath)) {
            // Only the player for this path's kind is rebuilt, and the other player keeps whatever
            // it held.
            if (pPath.startsWith("file")) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    mp = null;
                }

                // initMediaPlayer returns null if setDataSource or prepareAsync throws, so looping
                // and stream type are set only on a player that was created successfully.
                mp = initMediaPlayer(pPath);
                if (mp != null) {
                    mp.setLooping(true);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }

            } else {
                if (null != mediaPlayer) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                mediaPlayer = createMediaplayer(pPath);
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
            }

            // Recorded even when creation failed, so the same path is not retried until the path
            // changes or end runs.
            mediaPath = pPath;
        }
    }

    /** 播放媒体 */
    public void playMedia(String pPath, boolean isLoop) {
        preloadMedia(pPath);
        // Only the Ijk player is started here, and not for a "file" path: mp is prepared by
        // preloadMedia but not started by this method, and the Ijk player may hold an earlier
        // stream.
        if (null == mediaPlayer || pPath.startsWith("file")) {
            Log.e(TAG, "playMedia: background media player is null");
        } else {
            // 循环标识
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.start();
            mMState = MediaState.MS_PLAY;
        }
    }

    /** 停止播放 */
    public void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            mMState = MediaState.MS_STOP;
        }
    }

    /** 暂停播放 */
    public void pauseMedia() {
        // Checks the player's own isPlaying rather than mMState, so a player that is not currently
        // playing is left alone.
        if (isMediaPlaying()) {
            mediaPlayer.pause();
            mMState = MediaState.MS_PAUSE;
        }
    }

    /** 恢复播放 */
    public void resumeMedia() {
        // Only MS_PAUSE allows resuming, so after stopMedia this does nothing.
        if (isMediaPaused()) {
            mediaPlayer.start();
            mMState = MediaState.MS_PLAY;
        }
    }

    public void resumeMedia(boolean power) {
        // With power true, an existing Ijk player is started from any state, including after stop.
        if (isMediaPaused() || (power && null != mediaPlayer)) {
            mediaPlayer.start();
            mMState = MediaState.MS_PLAY;
        }
    }

    /**
     * 从头播放
     */
    public void rewindMedia() {
        if (null != mediaPlayer) {
            try {
                // 定位到开始
                mediaPlayer.seekTo(0);
                mediaPlayer.start();

                mMState = MediaState.MS_PLAY;
            } catch (Exception e) {
                // A failure from seek or start marks the state MS_NONE, so isMediaPaused stays
                // false until a later successful start.
                mMState = MediaState.MS_NONE; Log.e(TAG, "rewindMedia: error state");
            }
        }
    }



    /** 是否在播放 */
    public boolean isMediaPlaying() {
        return (null != mediaPlayer) && (mediaPlayer.isPlaying());
    }

    /** 是否在暂停 */
    public boolean isMediaPaused() {
        return (null != mediaPlayer) && (mMState == MediaState.MS_PAUSE);
    }

    /** 释放媒体 */
    public void end() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }

        // Restores volume 1.0, MS_NONE and the path field, so a later preloadMedia of any earlier
        // path builds a fresh player.
        initData();
    }

    /** 取得声音大小 */
    public float getVolume() {
        // Average of the stored channel volumes, or 0 when there is no Ijk player; for example,
        // 1.0 and 1.0 give 1.0.
        return null != mediaPlayer ? (mLeftVolume + mRightVolume) / 2.0f : 0;
    }

    /** 设置声音大小 */
    public void setVolume(float pVolume) {
        if (null != mediaPlayer) {
            // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; with no Ijk player the value is
            // not stored at all.
            if (pVolume < 0) pVolume = 0;
            if (pVolume > 1) pVolume = 1;
            mLeftVolume = mRightVolume = pVolume;

            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    /** 加密标识 */
    public void setBCode(boolean code) {
        mbCode = code;
    }

    /** 初始化 */
    private void initData() {
        mLeftVolume = 1.0f;
        mRightVolume = 1.0f;

        mediaPlayer = null;
        mMState = MediaState.MS_NONE;
        mediaPath = "";
    }

    /** 创建sdk播放类对象 */
    private IjkMediaPlayer createMediaplayer(String pPath) {
        // Assigns the field directly as well as returning it, so after a failure the field ends
        // null.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", "-1");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", "8");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "probsize", "4096");  		//探测视频大小的一个参数
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // start-on-prepared 0 keeps the player from starting by itself after prepareAsync, so
        // playback begins only in playMedia or a resume call.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        int nType = 1;
        if (pPath.startsWith("/"))
            nType = 1;
        else if (pPath.startsWith("http") || pPath.startsWith("rtsp"))
            nType = 2;

        try {
            if (1 == nType) {
                if (!mbCode) {
                    // The descriptor is handed to the player, and the stream is closed in finally
                    // whether or not setDataSource throws.
                    FileInputStream fis = new FileInputStream(pPath);
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                }
            } else if (2 == nType) {
                Uri uri = Uri.parse(pPath);
                mediaPlayer.setDataSource(this.mContext, uri);
            }

            // A prepare or volume failure is only printed, so the player is still returned.
            try {
                mediaPlayer.prepareAsync();
                mediaPlayer.setVolume(mLeftVolume, mRightVolume);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // A failure opening the source releases the half-built player and makes this method
            // return null.
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        return mediaPlayer;
    }

    /** 初始化原生播放类对象 */
    private MediaPlayer initMediaPlayer(String path) {
        // Also assigned to the field directly; on failure it is released and null is returned.
        mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
            mp.setVolume(mLeftVolume, mRightVolume);
        } catch (Exception e) {
            mp.release();
            mp = null;
            e.printStackTrace();
        }
        return mp;
    }

}
