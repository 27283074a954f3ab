/*
 * Gives fragments the Context from onAttach and a fixed view setup order: the subclass builds the
 * view, ButterKnife binds fields to it, and then the two optional hooks run. The binding ends in
 * onDestroyView.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Builds its view with initView, binds it with ButterKnife, then runs onInit and initConf.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView();
        // Binding comes before onInit, so the hooks can use bound views.
        ButterKnife.bind(this, view);
        onInit();
        initConf();
        return view;
    }

    protected abstract View initView();

    protected void onInit() {
    }

    protected void initConf() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, so the destroyed view hierarchy is not held through bound fields.
        ButterKnife.unbind(this);
    }
}
