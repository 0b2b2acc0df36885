/*
 * Shows saved login accounts as horizontally paged rows of up to four, with one dot per page
 * marking the current one. setData stores the list and calls processData. processData slices the
 * list into pages, builds a grid and adapter for each slice, rebuilds the dots and reattaches the
 * pager adapter, keeping the current page where it still exists. Each grid adapter reports back
 * through this view: a click or delete is forwarded to the ItemClick callback. A long press
 * switches to edit mode and rebuilds all pages, while resetEditStatus or a grid item click in edit
 * mode rebuilds them in normal mode.
 */
package com.prirator.android.studyfun.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.gridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountHistoryView extends LinearLayout implements LoginUserGridAdapter.OnUserDeleteListener {

    /**
     * Edit-mode flag handed to every page adapter; it is changed only by setData, onLongClick and
     * resetEditStatus.
     */
    private boolean mInEdit = false;
    private Context mContext;
    private LinearLayout mRootView;
    private ArrayList<GridView> mGridViews;
    private ViewPager mViewPager;
    /**
     * Items per page, column times row.
     */
    private int count;
    private LinearLayout mDotContainer;
    /**
     * Page last selected in the pager; kept across rebuilds and clamped to the last page in
     * processData.
     */
    private int mCurrentPageNo = 0;
    private ItemClick mItemClick;
    private ArrayList<TeacherInfoBean> mLoginUserList;
    private int mScreenWidth;

    /**
     * 构造函数
     */
    public LoginAccountHistoryView(Context context) {
        super(context);
        initView(context);
        initData();
        initListener();
    }

    public LoginAccountHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
        initListener();
    }

    public LoginAccountHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context) {
        this.mContext = context;
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_login_user_history, this, true);
        mViewPager = (ViewPager) findViewById(R.id.view_bottom_viewpager);
        mDotContainer = (LinearLayout) findViewById(R.id.view_bottom_dot);
    }

    private void initData() {
        mLoginUserList = new ArrayList<>();
    }

    /**
     * Does nothing in normal mode; in edit mode it rebuilds the pages without delete buttons,
     * skipping the rebuild when the list is null or empty.
     */
    public void resetEditStatus() {
        if (mInEdit) {
            mInEdit = false;
            if (GeneralUtils.isNotNullOrZeroSize(mLoginUserList)) {
                processData(mLoginUserList, 1, 4, mInEdit);
            }
        }
    }

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList or null; a null or empty
     * list leaves the previously built pages in place.
     */
    public void setData(List<TeacherInfoBean> list, int screenWidth, boolean isEdit) {
        this.mInEdit = isEdit;
        this.mScreenWidth = screenWidth;
        this.mLoginUserList = (ArrayList<TeacherInfoBean>) list;
        if(GeneralUtils.isNotNullOrZeroSize(mLoginUserList)){
            processData(mLoginUserList, 1, 4, mInEdit);
        }
    }

    /**
     * With column 1 and row 4 a page holds 4 items and the page count rounds up: 9 accounts give
     * 9/4 = 2 plus 1 for the remainder, so 3 pages covering items 0-3, 4-7 and 8.
     */
    private void processData(ArrayList<TeacherInfoBean> list, int column, int row, boolean isEdit) {
        count = column * row;
        int totalPage = (list.size() / count
                + (list.size() % count == 0 ? 0 : 1));
        mGridViews = new ArrayList<>();
        mGridViews.clear();
        mDotContainer.removeAllViews();
        int startNo = 0;
        int endNo = 0;
        for (int i = 0; i < totalPage; i++) {
            startNo = count * i;
            endNo = Math.min(count * (i + 1), list.size());
            NoScrollGridView gridView = new NoScrollGridView(mContext);
            // Each grid gets as many columns as it has items, so every page is a single row; the
            // last page in the example above has one column.
            gridView.setNumColumns(endNo-startNo);
            // Each page gets a subList view of mLoginUserList, so the grid adapters read the same
            // backing list rather than a copy.
            List<TeacherInfoBean> loginUserBeanList = list.subList(startNo, endNo);
            LoginUserGridAdapter adapter = new LoginUserGridAdapter(mContext,
                    loginUserBeanList, isEdit, this);
            gridView.setOnItemClickListener(mOnItemClickListener);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setGravity(Gravity.CENTER);
            // Move events are consumed so the grid itself does not scroll; other touch actions
            // still reach it.
            gridView.setOnTouchListener(forbidenScroll());
            gridView.setAdapter(adapter);
            mGridViews.add(gridView);
            ImageView dot = new ImageView(mContext);
            // The first dot starts as current; afterwards the page change listener redraws all
            // dots.
            if (i == 0) {
                dot.setImageResource(R.drawable.guide_page_current);
            } else {
                dot.setImageResource(R.drawable.guide_page_not_current);
            }

            // Dots are 8dp square with 5dp on each side, converted to pixels.
            int dotLayoutParams = DensityUtil.dip2px(8);
            int margin = DensityUtil.dip2px(5);
            LinearLayout.LayoutParams params = new LayoutParams(
                    dotLayoutParams, dotLayoutParams);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dot.setLayoutParams(params);
            mDotContainer.addView(dot);
        }
        // A single page hides the dot row.
        if (totalPage == 1) {
            mDotContainer.setVisibility(View.GONE);
        } else {
            mDotContainer.setVisibility(View.VISIBLE);
        }
        // Setting the adapter again makes the pager reload from the new mGridViews list; removing
        // the listener before adding it keeps a single registration across repeated rebuilds.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Pulls the saved page back when it no longer exists; with 3 pages, a saved index of 4
        // becomes 2.
        if ((totalPage - 1) < mCurrentPageNo) {
            mCurrentPageNo = totalPage - 1;
        }
        mViewPager.setCurrentItem(mCurrentPageNo, false);
    }

    /**
     * Serves the prebuilt grids by index: instantiateItem adds the stored grid to the pager and
     * returns that same view as the key, which is why isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mGridViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mGridViews.get(position));
            return mGridViews.get(position);
        }


    };


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * 滑动后，刷新圆点
         */
        @Override
        public void onPageSelected(int arg0) {
            // Recording the page here lets a later rebuild return to it.
            mCurrentPageNo = arg0;
            for (int i = 0; i < mDotContainer.getChildCount(); i++) {
                ImageView dot = (ImageView) mDotContainer.getChildAt(i);
                if (i == arg0) {
                    dot.setImageResource(R.drawable.guide_page_current);
                } else {
                    dot.setImageResource(R.drawable.guide_page_not_current);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            // Tapping a grid item while editing leaves edit mode; in normal mode this listener
            // does nothing.
            if (mInEdit) {
                //收起来
                resetEditStatus();
            }
        }
    };

    // 禁止网格内的滑动
    private OnTouchListener forbidenScroll() {
        return (v, event) -> event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onDeleteUser(TeacherInfoBean loginUserBean) {
        // Passes on just the user name of the account whose delete button was pressed; nothing
        // happens if no callback is set.
        if(mItemClick != null) {
            mItemClick.onLoginUserDelete(loginUserBean.getUserName());
        }
    }

    @Override
    public void onClickUser(TeacherInfoBean loginUserBean) {
        if(mItemClick != null) {
            mItemClick.onLoginUserItmClick(loginUserBean);
        }
    }

    @Override
    public void onLongClick() {
        // Reached from a long press on an account; rebuilds every page with delete buttons shown.
        mInEdit = true;
        processData(mLoginUserList, 1, 4, mInEdit);
    }

    public void setOnItemClickListener(ItemClick itemClick) {
        this.mItemClick = itemClick;
    }


    public interface ItemClick {
        void onLoginUserItmClick(TeacherInfoBean LoginUserBean);

        void onLoginUserDelete(String userName);
    }

    private void initListener() {
    }
}
