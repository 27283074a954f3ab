/*
 * Activity base class that releases ButterKnife view bindings in onDestroy, after the superclass
 * teardown.
 */
package com.welnorel.jf360camera.ui.activity;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public class BaseActivity  extends AppCompatActivity{
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
