/*
 * Hosts a two-page media browser: page 0 holds a photo MediaFragment and page 1 a video
 * MediaFragment. A radio group is kept in step with the pager. Checking a radio button moves the
 * pager without animation, and selecting a page checks the radio child at the same position and
 * stores that position in index. initVp must run before initListener, so the adapter is set before
 * the listeners are attached. The choose text toggles choose mode only on the fragment at index,
 * and setTv_choose and setTv_chooseVisible let callers set that text and its visibility.
 */
package com.welnorel.jf360camera.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.MediaPagerAdapter;
import com.welnorel.jf360camera.ui.fragment.MediaFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends FragmentActivity {


    @Bind(R.id.media_vp)
    ViewPager vp;
    @Bind(R.id.media_rg)
    RadioGroup rg;
    @Bind(R.id.media_tv_choose)
    TextView tv_choose;
    /**
     * Holds the pages in pager order; index looks up the current fragment here.
     */
    private List<MediaFragment> fragments = new ArrayList<>();
    /**
     * The page currently shown. It starts at 0 and changes only in onPageSelected.
     */
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ButterKnife.bind(this);
        initVp();
        initListener();
    }

    private void initListener() {
        // The photo button is checked before the listener is set, so this first check does not
        // move the pager.
        rg.check(R.id.media_rb_photo);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.media_rb_photo:
                        vp.setCurrentItem(0, false);
                        break;
                    case R.id.media_rb_video:
                        vp.setCurrentItem(1, false);
                        break;
                }
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The radio group's children must be RadioButtons in page order, child 0 for photo
                // and child 1 for video, or the cast and the matching fail.
                RadioButton radioButton = (RadioButton) rg.getChildAt(position);
                radioButton.setChecked(true);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initVp() {
        // Leaves a gap of 10 pixels between pages.
        vp.setPageMargin(10);
        fragments.add(MediaFragment.newInstance(MediaFragment.TYPE_PHOTO));
        fragments.add(MediaFragment.newInstance(MediaFragment.TYPE_VIDEO));
        vp.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @OnClick({R.id.media_back, R.id.media_tv_choose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_back:
                finish();
                break;
            case R.id.media_tv_choose:
                changeChooseMode();
                break;
        }
    }

    public void changeChooseMode() {
        String title = tv_choose.getText().toString();
        // The mode is read from the shown text. When it reads "choose", choose mode is turned on
        // and the text becomes "cancel"; any other text turns choose mode off and restores
        // "choose".
        if (getString(R.string.choose).equals(title)) {
            tv_choose.setText(getString(R.string.cancel));
            fragments.get(index).setChooseMode(true);
        } else {
            tv_choose.setText(getString(R.string.choose));
            fragments.get(index).setChooseMode(false);
        }
    }


    public void setTv_choose(boolean isChoose) {
        // true shows "cancel" and false shows "choose", the same texts that changeChooseMode
        // compares against.
        tv_choose.setText(isChoose ? getString(R.string.cancel) : getString(R.string.choose));
    }

    public void setTv_chooseVisible(boolean isShow) {
        tv_choose.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves choose mode on the fragment at index as the activity closes.
        fragments.get(index).setChooseMode(false);
    }
}
