/*
 * Shows a full-screen, two-page introduction pager with a row of dot indicators and a button that
 * either skips the guide or finishes it. Setup runs through the base class hooks: initViews finds
 * the widgets, initListeners registers this activity for page changes and clicks, and initData
 * builds the presenter, reads the guide version from the intent, inflates the pages and dots, then
 * hands the pages to the adapter. Page selection keeps the dots and the button label in step. The
 * button passes the version to the presenter before the activity finishes, and skipToLogin is the
 * view callback that opens the login screen.
 */
package com.prirator.android.studyfun.activity.loading;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseActivity;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.biz.loading.GuidePagerAdapter;
import com.prirator.android.studyfun.biz.loading.GuidePresenter;
import com.prirator.android.studyfun.biz.loading.IGuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity<GuidePresenter> implements IGuideView, ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mGuidePager;
    /**
     * Page views; their count sizes the dot array and decides which page counts as the last.
     */
    private List<View> views;
    private LinearLayout mDotsContainer;
    private LayoutInflater mInflater;
    /**
     * One indicator per page, at the same index as its page in views.
     */
    private ImageView[] dots;//小圆点
    private int currentIndex;
    private Button mSkipBtn;
    private GuidePagerAdapter guidePagerAdapter;
    /**
     * Guide version from the intent extra "guideVersion", or -1 when absent; it is handed to the
     * presenter when the button is pressed.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mGuidePager = (ViewPager) findViewById(R.id.vp_guide_pager);
        // Turns off the edge glow when the user drags past the first or last page.
        mGuidePager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
        mSkipBtn = (Button) findViewById(R.id.btn_skip);
        mSkipBtn.setTypeface(Typeface.SERIF);
    }

    @Override
    public void initListeners() {
        mGuidePager.addOnPageChangeListener(this);
        mSkipBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter field comes from BaseActivity; attaching the view lets callbacks such as
        // skipToLogin reach this activity.
        presenter = new GuidePresenter(false);
        presenter.attachView(this);
        mInflater = LayoutInflater.from(this);
        initBundle();
        // Order matters: views must be filled before initDots sizes its array from them and before
        // the adapter receives the list.
        initGuideViews();
        initDots();
        guidePagerAdapter = new GuidePagerAdapter(views);
        mGuidePager.setAdapter(guidePagerAdapter);
    }

    /**
     * 初始化intent的值
     */
    private void initBundle() {
        Bundle data = getIntent().getExtras();
        // With no extras, or extras lacking the key, tag ends up as -1.
        if (GeneralUtils.isNotNull(data)) {
            tag = data.getInt("guideVersion", -1);
        }else {
            tag = -1;
        }
    }

    /**
     * 生成引导页的view集合
     */
    private void initGuideViews() {
        views = new ArrayList();
        views.add(mInflater.inflate(R.layout.item_guide1, null));
        views.add(mInflater.inflate(R.layout.item_guide2, null));

    }

    /**
     * 初始化小圆点
     */
    private void initDots() {

        // With two pages this makes two dots, each first drawn as not current; dot 0 is then
        // marked current.
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) mInflater.inflate(R.layout.item_guide_dot, null);
            dots[i].setImageResource(R.drawable.guide_page_not_current);
            mDotsContainer.addView(dots[i]);
        }
        currentIndex = 0;
        dots[currentIndex].setImageResource(R.drawable.guide_page_current);
        // A single page hides the indicator row entirely.
        if (views.size() > 1) {
            mDotsContainer.setVisibility(View.VISIBLE);
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 当前的引导位置
     *
     * @param index
     */
    private void setCurrentDots(int index) {
        currentIndex = index;
        // Redraws every dot so that only the matching index is current; for index 1 of 2, dot 0
        // shows not current and dot 1 shows current.
        for (int i = 0; i < views.size(); i++) {
            if (i == currentIndex) {
                dots[i].setImageResource(R.drawable.guide_page_current);
            } else {
                dots[i].setImageResource(R.drawable.guide_page_not_current);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public String getName() {
        return getString(R.string.guide_activity);
    }

    /**
     * True only while the scroll state is 1, which is the dragging state.
     */
    private boolean isScrolling= false;

    //position 当前页面，及你点击滑动的页面
    //positionOffset 当前页面偏移的百分比
    //positionOffsetPixels 当前页面偏移的像素位置
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isScrolling && position == views.size() - 1) {
        }
    }

    @Override
    public void onPageSelected(int position) {
        //设置底部小点选中状态
        setCurrentDots(position);
        // On the last page (index 1 with two pages) the button shows the ready label; on any other
        // page it shows skip.
        if (position==views.size()-1){
            mSkipBtn.setText(R.string.ready_to_use);
        }else {
            mSkipBtn.setText(R.string.skip);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 拖动时为1
        isScrolling = (state==1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_skip){
            // The presenter gets the version before finish removes this screen.
            presenter.skip(tag);
            finish();
        }
    }

    @Override
    public void skipToLogin() {
        // Opens login with no extras; closing the guide is left to onClick.
        startActivity(LoginActivity.class,null);
    }

}
