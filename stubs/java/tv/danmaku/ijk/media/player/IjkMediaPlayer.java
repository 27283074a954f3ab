package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer, with the members FSMediaPlayer calls. It keeps the
 * options, the data source and the play state it is given, in the steps of a media player
 * (data source, prepare, start, pause, stop), but opens no stream and decodes nothing.
 */
public class IjkMediaPlayer {

    public static final int OPT_CATEGORY_CODEC = 1;
    public static final int OPT_CATEGORY_PLAYER = 2;

    private final Map<String, Object> mOptions = new HashMap<>();
    private Object mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private int mStreamType;
    private float mLeftVolume = 1.0f, mRightVolume = 1.0f;
    private long mPosition;

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        if (!fd.valid()) throw new IOException("invalid file descriptor");
        mDataSource = fd;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mDataSource = uri;
    }

    /** There is no stream to open, so a player with a data source is prepared at once. */
    public void prepareAsync() throws IllegalStateException {
        if (mDataSource == null) throw new IllegalStateException("no data source");
        mPrepared = true;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setAudioStreamType(int streamType) {
        mStreamType = streamType;
    }

    /** Plays only once prepared; a stopped player needs prepareAsync again. */
    public void start() throws IllegalStateException {
        mPlaying = mPrepared;
    }

    public void pause() throws IllegalStateException {
        mPlaying = false;
    }

    public void stop() throws IllegalStateException {
        mPlaying = false;
        mPrepared = false;
    }

    public void seekTo(long msec) throws IllegalStateException {
        mPosition = msec;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void reset() {
        mOptions.clear();
        mDataSource = null;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }

    public void release() {
        reset();
    }
}
