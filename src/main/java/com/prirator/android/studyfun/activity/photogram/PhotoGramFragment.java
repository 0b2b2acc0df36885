/*
 * Shows projection pages (photos and videos) in a swipeable pager and keeps the header title, the
 * previous/next arrows and the comment icon in step with the selected page, while every user
 * action is passed to a PhotoGramPresenter that notifies the PC side. The arguments built by
 * newInstance pick the mode: "from" equal to 2 loads classwork answer images carried in the
 * bundle, and any other value lets the presenter load the teacher's projection list from
 * PhotoGramRepository. The presenter answers through the IPhotoGramView methods, which push lists
 * into the adapter. mAdapter.pageIndex is the shared current-page state that the pager callbacks,
 * the arrows and those view methods all read and write. The camera, video-recording and album
 * dialogs add new pages, and the refresh that follows jumps to the last page.
 */
package com.prirator.android.studyfun.activity.photogram;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirator.android.app.commonlibs.util.ActivityUtil;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.camera.CameraFragment;
import com.prirator.android.studyfun.activity.camera.SrsCameraFragment;
import com.prirator.android.studyfun.activity.photogram.album.AlbumFragment;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.bean.photogram.ProjectionVideo;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.photogram.IPhotoGramView;
import com.prirator.android.studyfun.biz.photogram.PhotoGramPresenter;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.sdkservice.ChainedMainThreadCallback;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.popwindow.ListPopWindow;
import com.prirator.android.studyfun.view.videoprj.SFVideoControlView;
import com.prirator.android.studyfun.view.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view, as the pager's page listener, as the adapter's photo-click
 * callback, and as the receiver of the SFFragmentManager that back navigation uses.
 */
public class PhotoGramFragment extends BaseFragment<PhotoGramPresenter>implements
                                                                      IPhotoGramView,
                                                                      ViewPager.OnPageChangeListener,
                                                                      PhotoGramPageAdapter.ClickPhotoViewCallBack,
                                                                      ISFFragmentManager {

    private ViewPagerFixed mViewPager;
    private PhotoGramPageAdapter mAdapter;
    private ListPopWindow mCategoryWindow;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private RelativeLayout mProjectionRl;
    private Vibrator mVibrator;
    /**
     * Copied from the "from" argument. The value 2 selects classwork mode, where the title has no
     * page counter and media-status list updates are ignored.
     */
    private int fromFragment = 0;
    /**
     * True only when newInstance was given a syncFlag of -1. initData then skips announcing the
     * open projection to the PC.
     */
    private boolean isOpenPageBySync = false;
    /**
     * Injected through setSFFragmentManager. onClickBack dereferences it, so it has to be set
     * before back is pressed.
     */
    protected SFFragmentManager sfFragmentManager;
    /**
     * Read in initViews and handed to the adapter and to notifyClosePhotoGram. The two-argument
     * newInstance never stores it, so Bundle.getInt returns 0 and the fragment runs as a regular
     * projection.
     */
    private int useType = 0;//0:常规投影；1：临时投影；2:课后练习投影

    /**
     * A syncFlag of -1 is stored as true and any other value as false. No images or results are
     * stored, so initData takes the repository-backed branch unless from is 2.
     */
    public static PhotoGramFragment newInstance(int syncFlag,
                                                int from) {
        PhotoGramFragment photoGramFragment = new PhotoGramFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_sync_flag_open_page", syncFlag == -1);
        bundle.putInt("from", from);
        photoGramFragment.setArguments(bundle);
        return photoGramFragment;
    }

    /**
     * The url and result lists are read back in initData only when from is 2, where they are
     * passed together to initDataOfPhotoGramOfClasswork.
     */
    public static PhotoGramFragment newInstance(int useType, int syncFlag, int from, ArrayList<String> url, ArrayList<Integer> result) {
        PhotoGramFragment photoGramFragment = new PhotoGramFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_sync_flag_open_page", syncFlag == -1);
        bundle.putInt("from", from);
        bundle.putStringArrayList("imageurl",url);
        bundle.putIntegerArrayList("classWorkResultOfMines", result);
        bundle.putInt("useType",useType);
        photoGramFragment.setArguments(bundle);
        return photoGramFragment;
    }

    /**
     * Holds the chooser most recently opened by onClickCamera so that onDetach can dismiss it.
     * Each camera click replaces it with a new window.
     */
    private PopupWindow popupWindow;

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mProjectionRl = (RelativeLayout) view.findViewById(R.id.projection_vp_rl);
        mViewPager = (ViewPagerFixed) view.findViewById(R.id.photo_gram_vp);
        mPreIv = (ImageView) view.findViewById(R.id.pre_projection_iv);
        mNextIv = (ImageView) view.findViewById(R.id.next_projection_iv);
        // Arguments are read here, before initData, because initData passes useType to the adapter
        // and checks fromFragment.
        fromFragment = getArguments().getInt("from");
        useType = getArguments().getInt("useType");
    }

    @Override
    public int getBackgroundResId() {
        return R.color.green_bg_color;
    }

    @Override
    public int getLayoutId() {
        return (R.layout.fragment_photo_gram);
    }

    /**
     * The presenter is created and attached before the adapter because the adapter's video
     * callback forwards to it. initPhotoViewSize runs after setAdapter because its size result is
     * delivered to mAdapter through setWidthAndHeight.
     */
    @Override
    public void initData() {
        mHeader.setFragmentTitleType(TabPage.TABPAGE_PHOTOGRAM);
        presenter = new PhotoGramPresenter(true);

        ((PhotoGramPresenter) presenter).attachView(this);
        isOpenPageBySync = getArguments().getBoolean("key_sync_flag_open_page", false);
        mAdapter = new PhotoGramPageAdapter(getContext(), this, new DefaultControlVideoCallback(),useType);
        mViewPager.setAdapter(mAdapter);
        presenter.initPhotoViewSize();

        // Classwork mode shows a back button and a classwork title, then builds the pages from the
        // bundled image URLs and results instead of the repository.
        if (getArguments() != null && getArguments().getInt("from", -1) == 2) {
            mHeader.setBackVisible();
            mHeader.showPhotoGramActionTitleOfClasswork();
            ((PhotoGramPresenter) presenter).initDataOfPhotoGramOfClasswork(getArguments().getStringArrayList("imageurl"), getArguments().getIntegerArrayList("classWorkResultOfMines"));

        } else {
            mHeader.setBackINVisible();
            mHeader.showPhotoGramActionTitle();
            presenter.initData();
            // In regular mode the PC is told the projection opened only when the stored list is
            // non-empty and the page was not opened by sync.
            if (!PhotoGramRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getProjectList().isEmpty()) {
                if (!isOpenPageBySync) { // 不是由同步打开的页面时, 通知打开投影
                    presenter.notifyOpenPhotoGram();
                }
            }
        }

        // Used only by longPressedShock, so that method relies on initData having already run.
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void checkCommentIvEnable() {
        // 根据当前页面的数据动态决定是否展示评论图标
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // The adapter decides per page whether a comment is allowed. An empty adapter always
            // disables the icon.
            boolean enableComment = mAdapter.enableComment(mAdapter.pageIndex);
            mHeader.setCommentActionEnable(enableComment);
        } else {
            mHeader.setCommentActionEnable(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the open state is re-announced to the PC through
        // the notify call that matches useType. For a regular projection (useType 0) this happens
        // only when the repository list has pages.
        if (!hidden) {
            if (useType == 0x01) {
                if (presenter != null) {
                    presenter.notifyOpenPhotoGramForTempWork();
                }
            } else if(useType == 0x02){
                if (presenter != null) {
                    presenter.notifyOpenPhotoGramForCoursePractice();
                }
            }else {
                if (!PhotoGramRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName()).getProjectList().isEmpty()) {
                    if (presenter != null) {
                        presenter.notifyOpenPhotoGram();
                    }
                }
            }
        }
    }

    @Override
    public void initListeners() {
        // Both arrows route to onClick, and page changes route to the three pager callbacks below.
        mPreIv.setOnClickListener(this);
        mNextIv.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 顶部标题设置
     */
    private void processTitleData(int index,
                                  int fromFragment) {
        // Example: index 2 in a list of 5 gives the tab name followed by "(3/5)". Classwork mode
        // shows the tab name alone.
        String title = "";
        if (fromFragment == 2) {
            title = getString(R.string.photo_gram_tab);
        } else {
            title = getString(R.string.photo_gram_tab) + "(" + (index + 1) + "/"
                    + ((PhotoGramPresenter) presenter).getProjectList().size() + ")";
        }
        mHeader.setTitle(title);
    }

    /**
     * Example with 3 pages: index 0 shows only the next arrow, index 2 shows only the previous
     * arrow, and index 1 shows both. With 0 or 1 page both arrows are hidden.
     */
    private void checkPreNextIcon(int index) {
        List<ProjectionPage> projectList = ((PhotoGramPresenter) presenter).getProjectList();

        if (projectList.size() == 0 || projectList.size() == 1) {
            // 当前没有投影页面 或者只有一个投影页面的时候
            mPreIv.setVisibility(View.GONE);
            mNextIv.setVisibility(View.GONE);
        } else if (index == 0) {
            // 在第一页的时候，向前翻页的按钮不显示;向后翻页按钮显示
            mPreIv.setVisibility(View.GONE);
            mNextIv.setVisibility(View.VISIBLE);
        } else if (index == projectList.size() - 1) {
            // 最后一页，向前翻页的按钮显示，向后的不显示
            mPreIv.setVisibility(View.VISIBLE);
            mNextIv.setVisibility(View.GONE);
        } else {
            // 两侧的Icon都需要显示
            mPreIv.setVisibility(View.VISIBLE);
            mNextIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getName() {
        return getString(R.string.photo_gram_tab);
    }

    @Override
    public void onClickCamera(View view) {
        // 准备弹出PopupWindow
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_choose_album_list, null);
        // The chooser is 160dp tall when the video-projection row is shown and 115dp without it.
        // The row's visibility is set from the same flag below.
        boolean hasVideoProjection = SelectCourseInfoRepository.getInstance().checkHasVideoProjection();
        // PopupWindow高度
        int height = DensityUtil.dip2px(hasVideoProjection ? 160 : 115);
        popupWindow = new PopupWindow(inflate, DensityUtil.dip2px(180), height, true);
        inflate.findViewById(R.id.photo_list_tv).setOnClickListener(v -> {
            l.i("打开拍照");
            // Every option posts the same event and pauses the playing video before opening its
            // dialog, so a running clip does not keep playing behind the camera or album.
            EventBus.getDefault().post(new CommentEvent(7, ""));
            // 使用拍照模式之前，先暂停当前正在播放的媒体文件
            presenter.notifyCurrentVideoPauseNow();
            openCamera();
            popupWindow.dismiss();
        });
        inflate.findViewById(R.id.live_broadcast_tv).setOnClickListener(v -> {
            l.i("打开视频投影");
            EventBus.getDefault().post(new CommentEvent(7, ""));
            // 使用视频投影之前，先暂停正在播放的媒体文件
            presenter.notifyCurrentVideoPauseNow();
            openSrsCamera();
            popupWindow.dismiss();
        });
        inflate.findViewById(R.id.live_broadcast_tv).setVisibility(hasVideoProjection ? View.VISIBLE : View.GONE);
        inflate.findViewById(R.id.studyfun_photo_list_tv).setOnClickListener(v -> {
            l.i("打开相册");
            EventBus.getDefault().post(new CommentEvent(7, ""));
            // 使用打开相册之前先暂停当前正在进行的媒体文件
            presenter.notifyCurrentVideoPauseNow();
            openAlbumForFragment();
            popupWindow.dismiss();
        });
        // The horizontal offset is half the anchor's measured width minus half of 175dp minus 5
        // pixels, measured from the anchor's left edge.
        popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 2 - DensityUtil.dip2px(175) / 2 - 5, 0);
    }

    @Override
    public void onClickComment() {
        super.onClickComment();

        EventBus.getDefault().post(new CommentEvent(4, ""));

    }

    @Override
    public void onClickBack() {
        // The fragment is removed first, then the PC is told to close the projection for this
        // useType, and finally the event is posted.
        sfFragmentManager.removeTopFragment();

        presenter.notifyClosePhotoGram(useType);

        EventBus.getDefault().post(new CommentEvent(5, ""));

    }

    private void openCamera() {
        CameraFragment cameraFragment = CameraFragment.newInstance("for_photo_gram");
        cameraFragment.setmCallBack(new CameraFragment.ItakePhotoCallback() {

            @Override
            public void photoResult(List<String> localPhotoPaths) {
                //设置拍照后的默认评论图标的状态
                mHeader.setCommentActionEnable(false);
                //通知PC页面改变状态
                presenter.notifyPcPhotoGramToPreOrBack(2, localPhotoPaths.size());
                ((PhotoGramPresenter) presenter).postPictureToPcWithOutCheckNet(localPhotoPaths);
            }

            @Override
            public void openAlbum() {
                // The camera dialog can hand off to the album chooser, which goes through the same
                // album flow as the popup option.
                openAlbumForFragment();
            }

        });
        cameraFragment.show(getFragmentManager(), CameraFragment.class.getSimpleName());
    }

    private void openSrsCamera() {
        // The recorder is given the 1-based number of the page after the last one. Example: with 4
        // pages it records page 5.
        SrsCameraFragment cameraFragment = SrsCameraFragment.newInstance(mAdapter.getCount() + 1);
        cameraFragment.setIVideoResult(new SrsCameraFragment.IVideoResult() {
            @Override
            public void onVideoCanceled(int page) {
                // 取消录制时，要把画面重新投影回去
                String cid = UserSession.getInstance().getTeacherInfo().getUserName();
                l.i(String.format(Locale.getDefault(), "取消录制,回到%d页(1-based)", mAdapter.pageIndex + 1));
                // With pages present, the PC is switched back to the page the adapter is showing,
                // but only if the repository still has a current page. With no pages, the PC
                // projection is closed instead.
                if (mAdapter.getCount() > 0) {
                    ProjectionPage currentProjectPage = PhotoGramRepository.getInstance(cid).getCurrentProjectPage();
                    if (currentProjectPage == null) {
                        return;
                    }
                    presenter.notifyPcPhotoGramToPreOrBack(2, 0);
                    presenter.notifyPcChangePage(mAdapter.pageIndex);
                } else {
                    presenter.notifyPcClosePhotoGram();
                }
            }

            @Override
            public void onVideoFinished(int page,
                                        int duration) {
                String cid = UserSession.getInstance().getTeacherInfo().getUserName();
                // The video is appended to the repository. When the fragment is attached, the list
                // refresh jumps to the new last page. Otherwise only the 0-based index is saved,
                // for example page 5 is saved as 4.
                PhotoGramRepository.getInstance(cid).addVideo(duration, null, cid);
                l.i(String.format(Locale.getDefault(), "成功添加视频投影到实物投影列表的第%d页，isAdded=%b", page, isAdded()));
                if (isAdded()) {
                    onRefreshPhotoGram(PhotoGramRepository.getInstance(cid).getProjectList());
                } else {
                    // 当前的fragment未添加，不用刷新，只保存页码
                    presenter.saveCurrentPageIndex(page - 1);
                }

                presenter.notifyPcPhotoGramToPreOrBack(2, 0);
            }

            @Override
            public void projectVideo(int page,
                                     int duration) {
                l.i(String.format(Locale.getDefault(),"“直接投影”视频,页码:%d,时长：%d秒, isAdded():%b", page,
                                  duration,
                                  isAdded()));
                String cid = UserSession.getInstance().getTeacherInfo().getUserName();
                // Same bookkeeping as onVideoFinished. In addition, the PC is asked to play the
                // new page directly and a progress dialog with an empty tip is shown.
                PhotoGramRepository.getInstance(cid).addVideo(duration, null, cid);

                if (isAdded()) {
                    onRefreshPhotoGram(PhotoGramRepository.getInstance(cid).getProjectList());
                } else {
                    // 当前的fragment未添加，不用刷新，只保存页码
                    presenter.saveCurrentPageIndex(page - 1);
                }

                // 通知PC直接投影该页的视频
                presenter.notifyPcVideoPrjDirect(page, duration);

                presenter.notifyPcPhotoGramToPreOrBack(2, 0);

                onShowProgress("");
            }
        });
        cameraFragment.show(getFragmentManager(), SrsCameraFragment.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        l.i("call onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        l.i("call onViewStateRestored");
    }

    private void openAlbumForFragment() {
        final AlbumFragment albumFragment = new AlbumFragment();
        // For an album selection, the PC is told the photo count, the comment icon is disabled and
        // a progress dialog is shown. The pictures are then compressed before the presenter posts
        // them.
        albumFragment.setISelectResult((selectedResult) -> {
            // 通知PC切换到相册投影模式
            presenter.notifyPcPhotoGramToPreOrBack(2, selectedResult.size());
            mHeader.setCommentActionEnable(false);

            onShowProgress(getString(R.string.pic_projection));
            // 对图片进行压缩
            ((PhotoGramPresenter) presenter).compressPicBeforePost(selectedResult);
        });
        albumFragment.show(getFragmentManager(), AlbumFragment.class.getSimpleName());
    }

    @Override
    public void setWidthAndHeight(int width,
                                  int height,
                                  int maxWidth,
                                  int maxHeight) {
        // Forwards the size computed by the presenter to the adapter, which must already exist.
        mAdapter.setWidthAndHeight(width, height, maxWidth, maxHeight);
    }

    @Override
    public void showCheckSyncDataIfExist(List<ProjectionPage> list,
                                         int pageIndex) {
        // Restores the list and page after a sync. An empty or null list hides the whole
        // projection area.
        if (GeneralUtils.isNotNullOrZeroSize(list)) { // 显示列表
            l.i(String.format(Locale.getDefault(), "同步数据后, 重新显示第%d页(1-based)", pageIndex + 1));
            mProjectionRl.setVisibility(View.VISIBLE);
            mAdapter.setData(list);
            // Index 0, or an index at or past the adapter's count, falls back to the first page. The
            // list has already been handed to the adapter at this point.
            if (pageIndex == 0 || mAdapter == null || pageIndex >= mAdapter.getCount()) {
                pageIndex = 0;
            }
            // pageIndex is stored before setCurrentItem, so if the pager reports the selection,
            // onPageSelected sees no change and does not stop video or reload volume. It still
            // notifies the PC and saves the index.
            mAdapter.pageIndex = pageIndex;
            processTitleData(pageIndex, fromFragment);
            checkPreNextIcon(pageIndex);
            mViewPager.setCurrentItem(pageIndex);
        } else {
            mProjectionRl.setVisibility(View.GONE);
        }
        checkCommentIvEnable();

    }

    @Override
    public void onRefreshPhotoGram(List<ProjectionPage> list) {
        // 刷新到最后一张新增加的照片
        if (mAdapter == null || !GeneralUtils.isNotNullOrZeroSize(list)) {
            mProjectionRl.setVisibility(View.GONE);
        } else {
            mProjectionRl.setVisibility(View.VISIBLE);
            mAdapter.setData(list);
            // Example: a 6-item list shows "(6/6)", index 5 is selected, and only the previous
            // arrow is visible.
            processTitleData(list.size() - 1, fromFragment);
            checkPreNextIcon(list.size() - 1);

            // 将当前页设置为最后一页,而且是无过度动画
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.setCurrentItem(list.size() - 1, false);
            mViewPager.addOnPageChangeListener(this);

            // 当前pageIndex也需要修改到最后一页
            mAdapter.pageIndex = list.size() - 1;
            presenter.saveCurrentPageIndex(list.size() - 1);
        }
        checkCommentIvEnable();
    }

    @Override
    public void onRefreshAfterRotateChanged() {
        // Rebinds every page after a rotation so the pages can pick up the new sizes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowProgress(String tips) {
        mLayerHelper.showProgressDialog(tips);
    }

    // 控制ViewPager在首尾页是否允许越界滑动
    @Override
    public void onPageScrolled(int position,
                               float positionOffset,
                               int positionOffsetPixels) {
        // Over-scroll is turned off while dragging with a positive pixel offset from position 0 or
        // from the second-to-last position. Example with 4 pages: positions 0 and 2. Every other
        // case turns it on.
        if ((position == 0 || ((PhotoGramPresenter) presenter).getProjectList().size() - 2 == position)
                && positionOffsetPixels > 0) {
            mViewPager.IS_CAN_OVER_SCROLL = false;
        } else {
            mViewPager.IS_CAN_OVER_SCROLL = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        l.i(String.format(Locale.getDefault(), "页面已切换到第%d页(1-based)", position + 1));
        // Video is stopped and volume refreshed only when the selection really moves away from the
        // stored pageIndex. Callers that preset pageIndex skip this step.
        if (mAdapter.pageIndex != position) {
            // 切换页码的时候, 停止当前视频并刷新音量
            presenter.notifyCurrentVideoStopNow();
            reloadVolume(position);
        }
        mAdapter.pageIndex = position;
        processTitleData(position, fromFragment);
        checkPreNextIcon(position);
        checkCommentIvEnable();

        // The PC and the saved index follow every selection, including selections made through the
        // arrow buttons.
        presenter.notifyPcChangePage(position);
        presenter.saveCurrentPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Zoom is blocked while the user drags and re-enabled once scrolling is idle. The settling
        // state leaves the flag unchanged.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: // 空闲状态--动画执行完毕
                l.i("滑动动画已完成");
                if (mAdapter != null ){
                	mAdapter.mCanScale = true;
                }
                break;

            case ViewPager.SCROLL_STATE_DRAGGING: // 拖动中, 禁止缩放
                mAdapter.mCanScale = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Rapid repeat clicks are dropped after the base handling runs.
        if (ActivityUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.pre_projection_iv:
                // The arrows only move the pager within bounds. The resulting onPageSelected call
                // updates the title, the icons and the PC.
                if (mAdapter.pageIndex == 0) {
                    return;
                }
                int preIndex = mAdapter.pageIndex - 1;
                mViewPager.setCurrentItem(preIndex);
                break;

            case R.id.next_projection_iv:
                if (mAdapter.pageIndex >= ((PhotoGramPresenter) presenter).getProjectList().size() - 1) {
                    return;
                }
                int nextIndex = mAdapter.pageIndex + 1;
                mViewPager.setCurrentItem(nextIndex);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the category popup when one exists so it does not outlive the view.
        if (mCategoryWindow != null) {
            mCategoryWindow.dismissPop();
        }
    }

    @Override
    public void onClickView(int pageIndex,
                            int id,
                            int myAnswer,
                            ProjectionPhoto projectionPhoto,
                            int hostId) {
        if (ActivityUtil.isFastClick()) {
            return;
        }
        // 通知PC端打开单个文件
        presenter.notifyPcOpenSinglePhoto(pageIndex, id, myAnswer, projectionPhoto, hostId);
        String json = GsonHelper.toJson(projectionPhoto);
        ProjectionPhoto clone = GsonHelper.toType(json, ProjectionPhoto.class);
        PhotoDetailFragment.getInstance(pageIndex, id, myAnswer, clone, hostId)
                           .show(getFragmentManager(), "PhotoDetaiFragment");
    }

    public void longPressedShock() {// 震动
        // A 30 ms pulse, using the vibrator fetched in initData.
        mVibrator.vibrate(30);
    }

    @Override
    public void onHideProgress() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void onNetError(int errorCode) {
        mLayerHelper.showToastFail(errorCode);
    }

    @Override
    public void onUploadResult(int pageIndex,
                               int status,
                               int index) {
        // Only upload results for the page on screen re-evaluate the comment icon. The status and
        // index values are not used here.
        if (mAdapter != null && (pageIndex == mAdapter.pageIndex)) {
            checkCommentIvEnable();
        }
    }

    @Override
    public void changeMediaPlayStatus(int pageIndex,
                                      List<ProjectionPage> currentPageList) {
        if (fromFragment == 2) {
            return; // an answer projection (classwork, practice) shows its own photos, not the projection list the status is for
        }
        // The page index is set before the data so that the adapter rebinds with the current page
        // already known.
        mAdapter.pageIndex = pageIndex;
        mAdapter.setData(currentPageList);
    }

    @Override
    public void onRefreshAfterDataChanged() {
        // Skips rebinding while the fragment is not attached to its activity.
        if (isAdded()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadMediaStatus(int pageIndex,
                                  ProjectionPage targetPage) {
        // 从ViewPager中找到正在播放的这个页面的视频控件, 然后重新刷新视图状态
        View possibleVideoControl = mViewPager.findViewWithTag(pageIndex);
        if (possibleVideoControl instanceof SFVideoControlView && targetPage != null && targetPage.isVideo()
                && targetPage.getProjectionVideo() != null) {
            ProjectionVideo projectionVideo = targetPage.getProjectionVideo();
            ((SFVideoControlView) possibleVideoControl).reloadMediaStatus(
                                                                          projectionVideo.getPlayStatus(),
                                                                          projectionVideo.getProgress(),
                                                                          projectionVideo.getMaxProgress(),
                                                                          ProjectionVideo.getVolume(),
                                                                          ProjectionVideo.getMaxVolume());
        }
    }

    public void reloadVolume(int newSelectedPageIndex) {
        // A page view not yet created, or a page without a video control, fails the instanceof
        // check and is skipped.
        View possibleVideoControl = mViewPager.findViewWithTag(newSelectedPageIndex);
        if (possibleVideoControl instanceof SFVideoControlView) {
            SFVideoControlView videoControl = (SFVideoControlView) possibleVideoControl;
            videoControl.setMaxVolume(ProjectionVideo.getMaxVolume());
            videoControl.setVolume(ProjectionVideo.getVolume());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the camera chooser if it is still open when the fragment detaches.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all pages on every resume so they reflect any state that changed while the
        // fragment was paused.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        // Must be called before back is pressed, since onClickBack uses this manager without a
        // null check.
        this.sfFragmentManager = sfFragmentManager;
    }

    /**
     * Bridges the adapter's video controls to the presenter. Play shows a progress dialog and
     * starts the PC's status push, pause only forwards the target page, and the stop call ends the
     * status push.
     */
    private class DefaultControlVideoCallback implements PhotoGramPageAdapter.ControlVideoCallback {
        @Override
        public void sendPlayCommand(ChainedMainThreadCallback mediaPlayCallback,
                                    int playPageIndex,
                                    ProjectionPage targetPage) {
            if (mLayerHelper != null) {
                mLayerHelper.showProgressDialog("");
            }
            presenter.notifyPcPlayVideo(mediaPlayCallback, targetPage); // 通知PC的指定页面进行视频流播放
            presenter.notifyPcStartPushMediaPlayStatus();
        }

        @Override
        public void sendPauseCommand(ChainedMainThreadCallback mediaPlayCallback,
                                     int playPageIndex,
                                     ProjectionPage targetPage) {
            presenter.notifyPcPauseVideo(mediaPlayCallback, targetPage);
        }

        @Override
        public void sendStopPushMediaPlayStatus(int playPageIndex,
                                                ProjectionPage targetPage) {
            presenter.notifyPcStopPushMediaPlayStatus();
        }

        @Override
        public void sendMediaPlayStatus(int playPageIndex,
                                        int progress,
                                        int maxProgress) {
            presenter.notifyPcMediaPlayStatus(playPageIndex, progress, maxProgress);
        }

        @Override
        public void sendMediaVolumeStatus(int playPageIndex,
                                          int volume,
                                          int maxVolume) {
            presenter.notifyPcMediaVolumeStatus(playPageIndex, volume, maxVolume);
        }
    }

}
