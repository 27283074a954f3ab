package com.welnorel.justfun.JFWipet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the camera's live stream in a JFWipetView. The activity sets it up right after commit(),
 * before the view exists, so the settings are kept here and handed to the view once it is made.
 */
public class JFWipetFragment extends Fragment {

    private Context mContext;
    private JFWipetView mWipetView;
    private int mShowType;
    private boolean mInv;
    private boolean mSensorEnable;
    private String mVideoPath;

    public void init(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWipetView = new JFWipetView(inflater.getContext());
        mWipetView.init(mContext);
        mWipetView.JFsetShowType(mShowType);
        mWipetView.JFsetInv(mInv);
        mWipetView.JFsetSensorEnable(mSensorEnable);
        if (mVideoPath != null) {
            mWipetView.JFsetVideo(mVideoPath);
        }
        return mWipetView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWipetView.renderView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWipetView.renderView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWipetView = null;
    }

    public void JFsetSensorEnable(boolean enable) {
        mSensorEnable = enable;
        if (mWipetView != null) {
            mWipetView.JFsetSensorEnable(enable);
        }
    }

    public void JFsetInv(boolean inv) {
        mInv = inv;
        if (mWipetView != null) {
            mWipetView.JFsetInv(inv);
        }
    }

    public void JFsetShowType(int type) {
        mShowType = type;
        if (mWipetView != null) {
            mWipetView.JFsetShowType(type);
        }
    }

    /** Plays the camera's stream, at once or as soon as the view exists. */
    public void JFsetVideo(String path) {
        mVideoPath = path;
        if (mWipetView != null) {
            mWipetView.JFsetVideo(path);
        }
    }

    public void JFstopMovie() {
        mVideoPath = null;
        if (mWipetView != null) {
            mWipetView.JFstopMovie();
        }
    }
}
