/*
 * Base for main pages that share one layout. initView inflates it, places an optional background
 * view from the subclass in the content FrameLayout and keeps the root. onInit then shows or hides
 * parts of the title bar through overridable hooks and sets the title text. Clicks on the search,
 * connection and back views go through menuOnClick to empty hooks that subclasses override. onInit
 * uses mSearch and mConn, which initView looks up, and mBack, mTitleBar and mTitle, which only the
 * @Bind binding fills, so all must be set when onInit dereferences them.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnorel.jf360camera.R;

public abstract class MainBaseFragment extends BaseFragment {
    @Bind(R.id.title_bar_bg)
    View mTitleBar;
    @Bind(R.id.title_bar_search)
    ImageView mSearch;
    @Bind(R.id.title_bar_back)
    ImageView mBack;
    @Bind(R.id.title_bar_title)
    TextView mTitle;
    @Bind(R.id.base_page_container)
    FrameLayout mContainer;
    TextView mConn;
    protected View mRootView;

    @Override
    protected View initView() {
        mRootView = View.inflate(mContext, R.layout.layout_base_main_pager, null);
        mSearch = (ImageView) mRootView.findViewById(R.id.title_bar_search);
        mConn = (TextView) mRootView.findViewById(R.id.title_bar_conn);
        View bgView = onBgView();
        mContainer = (FrameLayout) mRootView.findViewById(R.id.base_page_container);
        if (bgView != null) {//如果传入的bgView不为空则添加
            mContainer.addView(bgView);//将bgView添加到FrameLayout
        }
        return mRootView;
    }
    @Override
    protected void onInit() {
        super.onInit();
        //控制back按钮是否展示
        if (showBackButton()) {//如果需要展示back按钮
            mBack.setVisibility(View.VISIBLE);//则将该按钮设为可见
        }
        if (showSearchButton()) {
            mSearch.setVisibility(View.VISIBLE);
        }
        if (showConnButton()) {
            mConn.setVisibility(View.VISIBLE);
        }
        // The title bar stays visible unless a subclass returns false here. The three buttons keep
        // the visibility the layout declares unless a hook returns true.
        if (!showTitleBar()) {
            mTitleBar.setVisibility(View.GONE);
        }
        String title = onSetTitle();
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @OnClick({R.id.title_bar_search, R.id.title_bar_back,R.id.title_bar_conn})
    public void menuOnClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_search:
                searchClick();
                break;
            case R.id.title_bar_conn:
                connClick();
                break;
            case R.id.title_bar_back:
                backClick();
                break;
            default:
                break;
        }
    }

    protected void searchClick() {

    }
    protected void connClick() {

    }
    protected void backClick() {

    }

    protected void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Read once in onInit; later changes to the title go through setTitle.
     */
    protected String onSetTitle() {
        return "Title";
    }

    protected boolean showConnButton() {
        return false;
    }

    protected boolean showSearchButton() {
        return false;
    }

    protected boolean showBackButton() {
        return false;
    }

    protected boolean showTitleBar() {
        return true;
    }

    /**
     * May return null, in which case initView adds nothing to the container.
     */
    protected abstract View onBgView();

    protected void initViewSuccess() {
    }
}
