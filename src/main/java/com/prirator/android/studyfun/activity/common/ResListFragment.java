/*
 * Lists resources of one kind (practice tests, teaching resources or web resources, chosen by the
 * resType argument) as swipeable pages of nine tiles in a three-by-three grid. A chosen resource
 * opens as a detail fragment stacked in detail_fl by SFFragmentManager. initData picks the
 * matching ResOperateStrategy, starts ResListPresenter, then replays any synced page and open
 * resource. The IResListView callbacks below receive the list and the opening steps. Opening is a
 * handshake keyed by isOpeningId: a tap sends C_S_PRE_OPEN_RES, showDownloading may show a wait
 * dialog whose dismissal sends C_S_CANCEL, and showResDetail(ResClass) finishes only for the
 * pending id. Page turns are reported with C_S_CHANGE_EXAM.
 */
package com.prirator.android.studyfun.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.biz.common.IResListView;
import com.prirator.android.studyfun.biz.common.ResListPresenter;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;

/**
 * 资源list页面
 */

public class ResListFragment extends BaseFragment<ResListPresenter> implements IResListView, IChildFragmentMonitor {
    public static final String TYPE_PARAMS = "resType";
    public static final String FIRST_FLAG = "FIRST_FLAG";
    /**
     * Values of the resType argument; initData maps each to its strategy.
     */
    public static final int COURSE_PRACTICE = 1;
    public static final int TEACH_RES = 2;
    public static final int WEB_RES = 3;

    private LinearLayout mRootLl;
    private TextView mTitleTv;
    private TextView mIndexTv;
    private ViewPager mResVp;

    private SFFragmentManager mSFFragmentManager;
    private TextView mEmptyTv;
    private LinearLayout mEmptyRl;

    /**
     * Page index last reported to the PC; a page change equal to it is not sent again.
     */
    private int mLastPosition = 0;
    /**
     * Id of the resource whose open request is pending, or -1 when none is; while set, further
     * tile taps are ignored.
     */
    int isOpeningId = -1;

    /** 记录这次Pager Adapter */
    private PagerAdapter mPagerAdapter;

    private SFAlertDialog mSFAlertDialog;

    /**
     * forceInitType is stored under FIRST_FLAG and later passed to the sync lookup and the detail
     * fragment.
     */
    public static Fragment newInstance(int resType, int forceInitType) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_PARAMS, resType);
        bundle.putInt(FIRST_FLAG, forceInitType);
        Fragment fragment = new ResListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mRootLl = view.findViewById(R.id.root_ll);
        mTitleTv = view.findViewById(R.id.title_tv);
        mIndexTv = view.findViewById(R.id.index_tv);
        mResVp = view.findViewById(R.id.res_vp);
        mEmptyRl = view.findViewById(R.id.empty_ll);
        mEmptyTv = view.findViewById(R.id.empty_txt_tv);
        // Detail fragments are stacked in detail_fl through the child fragment manager; mRootLl is
        // handed over with them.
        mSFFragmentManager = new SFFragmentManager(this, R.id.detail_fl, getChildFragmentManager(), mRootLl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_res_list;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // Built here rather than in initViews, so initData must run before any callback that uses
        // presenter.
        presenter = new ResListPresenter(true);
        presenter.attachView(this);
        if(getArguments() != null) {
            // An unknown type sets no strategy, and the getResOperateStrategy calls below then run
            // against whatever the presenter holds.
            switch (getArguments().getInt(TYPE_PARAMS)) {
                case COURSE_PRACTICE:
                    // 习题
                    presenter.setResOperateStrategy(new CoursePracticeResOpeStrategy());
                    break;
                case TEACH_RES:
                    // 资源
                    presenter.setResOperateStrategy(new TechResOpeStrategy());
                    break;
                case WEB_RES:
                    presenter.setResOperateStrategy(new WebResOpeStrategy());
                    break;
                default:
                    break;
            }
            presenter.getResOperateStrategy().setTitle(mTitleTv);
            presenter.initData();
            // Runs after presenter.initData, so the synced page jump can use an adapter created if
            // showResList has already run.
            initSyncData(getArguments().getInt(FIRST_FLAG));
        }
    }
    private void initSyncData(int forceInitType) {
        int syncInnerPageNo = presenter.getResOperateStrategy().getSyncPageNo();
        // Sync page numbers are 1-based while ViewPager items are 0-based, so synced page 2
        // selects item 1; 0 means no synced page.
        if (syncInnerPageNo != 0 &&  mPagerAdapter!=null&& syncInnerPageNo - 1 <=mPagerAdapter.getCount()) {
            mLastPosition = syncInnerPageNo - 1;
            mResVp.setCurrentItem(mLastPosition);
        }
        // A non-empty id means a resource was already open: its id is sent as an int to
        // C_S_PPT_WORD_URL and its detail page is opened directly, without the tap handshake.
        String technologyListDetailId = presenter.getResOperateStrategy().getSyncResIdWithWinList(forceInitType);
        if (!TextUtils.isEmpty(technologyListDetailId)) {
            try {
                SFApplication.sdkService.request(SFCMD.C_S_PPT_WORD_URL.getValue(), ByteUtils.int2byte(Integer.valueOf(technologyListDetailId)));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ResClass resClass = presenter.getResClassById(technologyListDetailId);
            if (resClass != null){
                mSFFragmentManager.addFragment(presenter.getResOperateStrategy().getDetailFragment(resClass, forceInitType));
            }
        }
    }
    @Override
    public String getName() {
        return getString(R.string.res_list);
    }

    /**
     * Ceiling division into pages of nine: 9 items give 1 page, 10 give 2, 0 give 0.
     */
    final int getPageNum(List<ResClass> datas) {
        return datas.size() % 9 == 0 ? datas.size() / 9 : datas.size() / 9 + 1;
    }

    @Override
    public void showResList(final List<ResClass> datas) {
        if (GeneralUtils.isNotNullOrZeroSize(datas)) {
            mEmptyRl.setVisibility(View.GONE);
            final int pageLen = getPageNum(datas);
            // The indicator starts at page 1 and is updated by the listener below.
            mIndexTv.setText("1/" + pageLen);
            mResVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mIndexTv.setText(String.valueOf(position + 1) + "/" + getPageNum(datas));
                    // Also true for the page restored in initSyncData, since mLastPosition was set
                    // there first.
                    if (mLastPosition == position) {
                        // 未发生翻页时不同步
                        return;
                    }
                    // Type 1 means a move forward, 0 a move back; id is always 0 here.
                    StudyfunMessageProto.ResInfo resInfo = StudyfunMessageProto.ResInfo.newBuilder()
                            .setType(position > mLastPosition ? 1 : 0)
                            .setId(0)
                            .build();
                    try {
                        SFApplication.sdkService.request(SFCMD.C_S_CHANGE_EXAM.getValue(), resInfo.toByteArray());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Updated only after the request, and also when it throws RemoteException.
                    mLastPosition = position;
                }

            });
            mPagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return getPageNum(datas);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ResListFragment.this.getContext()).inflate(R.layout.item_res_list, container, false);
                    // Page p covers items 9p to 9p+8, built as three rows starting at 9p, 9p+3 and
                    // 9p+6.
                    for (int i = position * 9; i < (position + 1) * 9; i += 3) {
                        LinearLayout lineLayout = (LinearLayout) LayoutInflater.from(ResListFragment.this.getContext()).inflate(R.layout.item_res_single_list, container, false);
                        for (int j = i; j < i + 3; j++) {
                            RelativeLayout childView = (RelativeLayout) LayoutInflater.from(ResListFragment.this.getContext()).inflate(R.layout.item_res_single_content, container, false);
                            // Slots past the end stay as blank tiles so the last page keeps the
                            // grid; with 10 items, page 2 fills only index 9.
                            if (j < datas.size()) {
                                final ResClass resClass = datas.get(j);
                                ImageView iconIv = childView.findViewById(R.id.icon_1_iv);
                                TextView nameTv = childView.findViewById(R.id.name_1_tv);
                                // 由于界面结构不完全一致，因此提供Strategy来进行策略构建, 之后的操作也是通过Strategy来进行完成的
                                presenter.getResOperateStrategy().setItemIcon(iconIv, resClass.fileType);
                                nameTv.setText(resClass.name);
                                childView.setOnClickListener(v -> {
                                    // 打开资源
                                    try {
                                        // Only one open may be pending; a second tap before
                                        // showResDetail or a cancel is dropped.
                                        if (isOpeningId != -1) {
                                            return;
                                        }
                                        isOpeningId = resClass.id;
                                        StudyfunMessageProto.ResInfo resInfo =
                                                StudyfunMessageProto.ResInfo.newBuilder()
                                                        .setId(resClass.id)
                                                        .setType(resClass.type)
                                                        .build();
                                        SFApplication.sdkService.request(SFCMD.C_S_PRE_OPEN_RES.getValue(), resInfo.toByteArray());
                                    } catch (RemoteException e) {
                                        // A failed request clears the pending id so the user can
                                        // tap again.
                                        isOpeningId = -1;
                                        e.printStackTrace();
                                    }
                                });
                                // Only teaching resources offer a long-press prompt that, once
                                // confirmed, asks the presenter to send the resource to the PC.
                                if (getArguments().getInt(TYPE_PARAMS) == TEACH_RES) {
                                    ImageView sentIv = childView.findViewById(R.id.iv_send);
                                    childView.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            mLayerHelper.showAlert(getString(R.string.really_send), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                                            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                                            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
                                            mLayerHelper.getAlertDialog().setCancelable(false);
                                            mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
                                            mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
                                                @Override
                                                public void clickOk(String OKString, int key) {
                                                    presenter.notifyPcSendTeachResource(resClass.id);
                                                }

                                                @Override
                                                public void clickCancel(int key) {

                                                }

                                                @Override
                                                public void singleOk(String OKString, int key) {

                                                }
                                            });
                                            // Returning true consumes the long press, so the tap
                                            // listener does not also fire.
                                            return true;
                                        }
                                    });
                                }
                            }
                            // Weight 1 gives each tile and each row an equal share of the page.
                            lineLayout.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        }
                        linearLayout.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }
                    container.addView(linearLayout);
                    return linearLayout;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Pages are created fresh on every instantiateItem, so removing the view is
                    // all the cleanup needed.
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return object == view;
                }

            };
            mResVp.setAdapter(mPagerAdapter);
        } else {
            mEmptyRl.setVisibility(View.VISIBLE);
            // The empty text comes from the strategy, so each resource type has its own wording.
            mEmptyTv.setText(presenter.getResOperateStrategy().getEmptyDataTxt());
        }
    }

    @Override
    public void setTeachResourceHasSend() {
    }

    @Override
    public void showResDetail(ResClass resClass) {
        // Ignores ready notices for anything but the pending open, including any that arrive after
        // the user cancelled.
        if(isOpeningId != resClass.id) {
            return;
        }
        if (mSFAlertDialog != null) {
            // The PC has the resource ready: closing the wait dialog here cancels nothing.
            mSFAlertDialog.setOnDismissListener(null);
        }
        // Must follow the listener removal above, or dismissing would also send C_S_CANCEL.
        hideDownloading();
        // Cleared before the checks below, so the next tap is accepted even when no detail is
        // added.
        isOpeningId = -1;
        // Adds the detail only if none is stacked and this fragment is visible; otherwise the
        // ready notice is dropped.
        if (mSFFragmentManager.getTopFragment() == null && !isHidden()) {
            // 再次判断，防止重复添加详情页面
            presenter.requestOpenResDetail(resClass);
        }
    }

    @Override
    public void showDownloading(int resId) {
        // A download notice for any resource other than the pending one shows no dialog.
        if(resId != isOpeningId) {
            return;
        }
        hideDownloading();
        // The dialog's single button is labelled close; pressing it dismisses the dialog and so
        // triggers the listener below.
        mSFAlertDialog = new SFAlertDialog(getContext(), getString(R.string.tip), getString(R.string.download_wait), getString(R.string.close), SFAlertDialog.MTDIALOG_THEME.HAS_TITLE_ONE);
        mSFAlertDialog.showDialog();
        // Dismissing the dialog (but for the PC's word that the resource is ready) clears the
        // pending open and sends C_S_CANCEL.
        mSFAlertDialog.setOnDismissListener(dialog -> {
            try {
                isOpeningId = -1;
                SFApplication.sdkService.request(SFCMD.C_S_CANCEL.getValue(), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showResDetail(Fragment fragment) {
        // Pushes the prepared detail fragment onto the stack in detail_fl.
        mSFFragmentManager.addFragment(fragment);
    }

    @Override
    public void onDetach() {
        // After this, hideDownloading dismisses any showing wait dialog; while its listener is
        // still set, that clears the pending open and sends C_S_CANCEL.
        super.onDetach();
        // 退出时关闭下载提示
        hideDownloading();
    }

    /**
     * 关闭下载等待对话框
     */
    private void hideDownloading() {
        // Dismisses only a dialog that is showing, so repeat calls and a null dialog do nothing.
        if (mSFAlertDialog != null && mSFAlertDialog.isShowing()) {
            mSFAlertDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state on to the top detail fragment, which is not told by the child
        // manager itself.
        mSFFragmentManager.onTopHiddenChanged(hidden);
    }

    @Override
    public int getChildFragmentNum() {
        // Counts the detail fragments stacked by mSFFragmentManager.
        return mSFFragmentManager.getSize();
    }

    @Override
    public int getBackgroundResId() {
        return R.color.green_bg_color;
    }
}
