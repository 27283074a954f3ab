/*
 * Hosts a PhotoLibFragment below a TitleBar. onCreate sets the layout, binds the title bar through
 * ButterKnife, titles it with the photoLib string, puts a new fragment into the ex_is_fl container
 * and makes the bar's back action close the activity.
 */
package com.welnorel.jf360camera.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.ui.fragment.PhotoLibFragment;
import com.welnorel.jf360camera.ui.widget.TitleBar;

public class PhotoLibActivity extends AppCompatActivity {
    @Bind(R.id.ex_is_titleBar)
    TitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_issue);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; titleBar stays null until then.
        ButterKnife.bind(this);
        PhotoLibFragment f = new PhotoLibFragment();
        titleBar.setTitle(getString(R.string.photoLib));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so a re-run of onCreate leaves a
        // single PhotoLibFragment there.
        ft.replace(R.id.ex_is_fl, f);
        ft.commit();

        titleBar.addBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoLibActivity.this.finish();
            }
        });
    }
}
