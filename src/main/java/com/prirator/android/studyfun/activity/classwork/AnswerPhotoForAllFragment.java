/*
 * Shows every class-work answer photo full screen in a ViewPager backed by
 * AnswerPhotoAllPageAdapter, and lets the teacher pick up to four to project. The caller fills in
 * the photo list, the shared selection list, the start index, the count and the work id through
 * setters before initData runs. initData then builds the presenter and adapter, hands the
 * selection list to the adapter and listens for count changes. The projection button sends the
 * selected photos to the PC through the presenter and opens PhotoGramFragment through the injected
 * fragment manager. Close posts the current count as a RefreshEvent, and reset clears the
 * selection state.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.activity.photogram.PhotoGramFragment;
import com.prirator.android.studyfun.activity.photogram.album.AlbumFragment;
import com.prirator.android.studyfun.bean.ClassWorkResultOfMine;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.classwork.AnswerPhotoForAllPresenter;
import com.prirator.android.studyfun.biz.classwork.IAnswerPhotoView;
import com.prirator.android.studyfun.biz.classwork.RefreshEvent;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerPhotoForAllFragment extends BaseDialogFragment<AnswerPhotoForAllPresenter> implements View.OnClickListener,
        IAnswerPhotoView, ViewPager.OnPageChangeListener , AnswerPhotoAllPageAdapter.ClickPhotoViewCallBack, ISFFragmentManager{

    private ViewPagerFixed mViewPager;
    private ImageView mCloseIv;
    private TextView choose_num_tv;
    private TextView reset_tv;
    private AnswerPhotoAllPageAdapter mAdapter;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private Button projection_btn;
    private SFAlertDialog sfAlertDialog;
    private SFFragmentManager mSFFragmentManager;
    private int mUseType = 1;
    private int workId = -1;
    private ClassWorkResultOfMine classWorkResultOfMine;
    private List<ClassWorkResultOfMine> allClassWorkResultListOfMine = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, which changes it as photos are toggled.
     */
    private List<ClassWorkResultOfMine> mCurrentSelectImages = new ArrayList<>();
    private int index = -1;
    private AlbumFragment.ISelectResult mISelectResult;
    /**
     * Mirrors the adapter's count. The listener callback updates it, reset sets it to zero, and
     * close posts it.
     */
    private int selectCount = 0;
    /**
     * Number of photos in the current projection request.
     */
    private int uploadCount = 0;

    /**
     * Stores the four values in the arguments under the keys index, work_id, user_no and usetype.
     */
    public static Fragment newInstance(int index, int work_id , int usetype, int userNo) {
        Bundle args = new Bundle();
        Fragment fragment = new AnswerPhotoForAllFragment();
        args.putInt("index", index);
        args.putInt("work_id", work_id);
        args.putInt("user_no", userNo);
        args.putInt("usetype", usetype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {
        mCloseIv = (ImageView) rootView.findViewById(R.id.close_iv);
        mViewPager = (ViewPagerFixed) rootView.findViewById(R.id.photo_gram_vp);
        mPreIv = (ImageView) rootView.findViewById(R.id.pre_projection_iv);
        mNextIv = (ImageView) rootView.findViewById(R.id.next_projection_iv);
        projection_btn = (Button) rootView.findViewById(R.id.projection_btn);
        choose_num_tv = (TextView) rootView.findViewById(R.id.choose_num_tv);
        reset_tv = (TextView) rootView.findViewById(R.id.reset_tv);
    }

    @Override
    public void initListeners() {
        mCloseIv.setOnClickListener(this);
        mPreIv.setOnClickListener(this);
        mNextIv.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        projection_btn.setOnClickListener(this);
        reset_tv.setOnClickListener(this);
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    /**
     * Call order matters: the list, selection, index, count and work id are each read here once,
     * so their setters must already have run. The adapter's count ends up equal to this fragment's
     * selectCount, because the later assignment overwrites the earlier setSelectCount.
     */
    @Override
    public void initData() {
        presenter = new AnswerPhotoForAllPresenter(true);
        presenter.attachView(this);
        mAdapter = new AnswerPhotoAllPageAdapter(getContext() , this);
        mAdapter.workId = workId;
        mAdapter.setData(getAllClassWorkResultListOfMine());
        mAdapter.setSelectedData(mCurrentSelectImages);
        mAdapter.setSelectCount(mAdapter.count);
        mAdapter.pageIndex = getIndex();
        mAdapter.count = getSelectCount();
        choose_num_tv.setText(getString(R.string.have_choose_num, mAdapter.count));
        mViewPager.setAdapter(mAdapter);
        // Opens on the page chosen through setIndex.
        mViewPager.setCurrentItem(mAdapter.pageIndex);
        mAdapter.setOnItemClickListener(new AnswerPhotoAllPageAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String selectImagePath, int selectCount) {
                AnswerPhotoForAllFragment.this.selectCount = selectCount;
                choose_num_tv.setText(getString(R.string.have_choose_num, AnswerPhotoForAllFragment.this.selectCount));
            }

            @Override
            public void onItemSelectPicListener(String selectImagePath, int position, ClassWorkResultOfMine classWorkResultOfMine, List<ClassWorkResultOfMine> currentSelectImages, List<ClassWorkResultOfMine> imageList) {

            }

            @Override
            public void onSelectedMaxNum() {
                // Shown when the adapter refuses another pick; 4 fills the number in the message.
                SFAlertDialog sfAlertDialog = new SFAlertDialog(getContext() ,getString(R.string.max_photo_tip , 4) , SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
                sfAlertDialog.showDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_answer_photo_for_all;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                closeFragmentDialog();
                // Posts the count as it stands at close.
                EventBus.getDefault().post(new RefreshEvent(getSelectCount()));
                break;
            case R.id.projection_btn:

                // When a selection callback and an adapter are present, an empty selection shows
                // an alert and returns. Otherwise the paths go to the callback and the dialog is
                // dismissed, and execution then continues with the steps below.
                if (mISelectResult != null && mAdapter != null) {
                    if (GeneralUtils.isNullOrZeroSize(mAdapter.getSelectPaths())) {
                        this.sfAlertDialog = new SFAlertDialog(getContext());
                        sfAlertDialog.showDialog();
                        sfAlertDialog.setDialogTheme(SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
                        sfAlertDialog.setContent(getString(R.string.please_choose_pic));
                        return;
                    }
                    mISelectResult.selectResult(mAdapter.getSelectPaths());
                    uploadCount = mAdapter.getSelectPaths().size();
                    dismissAllowingStateLoss();
                }
                // Recomputed here because the branch above may not have run. With no selection
                // nothing is sent.
                uploadCount = mAdapter.getSelectPaths().size();
                if (uploadCount == 0) {
                    return;
                }
                // Tells the PC how many photos follow, then shows progress while the pictures are
                // compressed and each one is opened on the PC.
                presenter.notifyPcPhotoGramToPreOrBack(2 , uploadCount);
                onShowProgress(getString(R.string.pic_projection));
                // Copies the paths for compression, for the per-photo notifications and for the
                // next fragment.
                ArrayList<String> newlist = new ArrayList<>();
                for (int i = 0; i < mAdapter.getSelectPaths().size(); i++) {
                    newlist.add(mAdapter.getSelectPaths().get(i));
                }
                presenter.compressPicBeforePost(newlist, 0, 1);
                for (int i = 0; i < mAdapter.getSelectPaths().size(); i++) {
                    // Index i pairs each path with the user number at the same index. Both lists
                    // come from the shared selection in the same order.
                    presenter.notifyPcOpenSinglePhoto(newlist , i, 1 ,mAdapter.getSelectUserNo().get(i));
                }
                closeFragmentDialog();
                EventBus.getDefault().post(Event.CLOSE_SELECT_ALL_ANSWER_PHOTO_FRAGMETN_DIALOG);
                if(GeneralUtils.isNotNullOrZeroSize(newlist)){
                    // Opens the projection view with the paths and their matching user numbers.
                    mSFFragmentManager.addFragment(PhotoGramFragment.newInstance(
                            1 , 1, 2, newlist , mAdapter.getmCurrentSelectImages()));
                }
                break;
            case R.id.reset_tv:
                // resetSelect leaves the counters alone, so the adapter count and selectCount are
                // set to zero here.
                mAdapter.resetSelect();
                choose_num_tv.setText(getString(R.string.have_choose_num, 0));
                mAdapter.count = 0;
                selectCount = 0;
                break;
            // One page back or on; setCurrentItem keeps the index within the pages.
            case R.id.pre_projection_iv:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.next_projection_iv:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the page now shown and reads the result at the same position from the repository
        // list for this work id. That list must line up with the adapter's pages; its user number
        // goes to the adapter's userId.
        mAdapter.pageIndex = position;
        StudyfunMessageProto.ClassWorkResult classWorkResult = (StudyfunMessageProto.ClassWorkResult) ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(position);
        mAdapter.userId = classWorkResult.getUserNo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        mSFFragmentManager = sfFragmentManager;
    }

    /**
     * Progress is shown through the base class's layer helper and hidden again by onHideProgress.
     */
    private void onShowProgress(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void onHideProgress() {
        mLayerHelper.hideProgressDialog();
    }

    public ClassWorkResultOfMine getClassWorkResultOfMine() {
        return classWorkResultOfMine;
    }

    public void setClassWorkResultOfMine(ClassWorkResultOfMine classWorkResultOfMine) {
        this.classWorkResultOfMine = classWorkResultOfMine;
    }


    public List<ClassWorkResultOfMine> getmCurrentSelectImages() {
        return mCurrentSelectImages;
    }

    /**
     * Replaces the list reference; initData passes the list to the adapter, so call this before
     * initData.
     */
    public void setmCurrentSelectImages(List<ClassWorkResultOfMine> mCurrentSelectImages) {
        this.mCurrentSelectImages = mCurrentSelectImages;
    }

    public List<ClassWorkResultOfMine> getAllClassWorkResultListOfMine() {
        return allClassWorkResultListOfMine;
    }

    /**
     * Read only once in initData, which passes it to setData, so it must be set before then.
     */
    public void setAllClassWorkResultListOfMine(List<ClassWorkResultOfMine> allClassWorkResultListOfMine) {
        this.allClassWorkResultListOfMine = allClassWorkResultListOfMine;
    }

    public int getIndex() {
        // Stays -1 until setIndex is called.
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void showPhotoProjection(int ProjectId, int photonum, ProjectionPhoto photo) {

    }

    @Override
    public void onClickView(int ProjectScreen, int photoNum, int position, ProjectionPhoto photo) {

    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
