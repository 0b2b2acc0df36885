/*
 * Full-screen dialog in which the teacher picks answer photos of one work and projects them.
 * initData wraps every result of the work as unselected and shows the results in a five-column
 * grid; the adapter reports the running count, refuses picks past its limit, and opens
 * AnswerPhotoForAllFragment when a picture is tapped. The projection button passes the count to
 * the presenter, hands the selected paths to compressPicBeforePost, calls notifyPcOpenSinglePhoto
 * for each photo, closes the dialog and pushes PhotoGramFragment. setWorkId and
 * setSFFragmentManager must be called before show.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.classwork.ISelectAllAnswerPhotoView;
import com.prirator.android.studyfun.biz.classwork.SelectAllAnswerPhotoPresenter;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectAllAnswerPhotoFragment extends BaseDialogFragment<SelectAllAnswerPhotoPresenter> implements ISelectAllAnswerPhotoView,View.OnClickListener,ISFFragmentManager {

    private ImageView back_iv;
    private RecyclerView rv_student_answer_photo;
    /**
     * Shared with the adapter by reference. initData clears it and refills it after the adapter is
     * built.
     */
    private List<ClassWorkResultOfMine> allClassWorkResultListOfMine = new ArrayList<>();
    private SelectAnswerPhotoAdapter selectAnswerPhotoAdapter;
    private TextView choose_num_tv;
    private Button mProjectionBtn;
    private SFAlertDialog sfAlertDialog;
    private TextView reset_tv;

    /**
     * Optional. When it is set, projection first hands it the selected paths.
     */
    private AlbumFragment.ISelectResult mISelectResult;
    private SFFragmentManager mSFFragmentManager;

    /**
     * Count of selected photos at projection time; when it is zero, projection stops before
     * calling the presenter.
     */
    private int uploadCount=0;
    private int workId = -1;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_all_answer_photo;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews(Context mContext, View contentView, Bundle savedInstanceState) {
        back_iv = contentView.findViewById(R.id.back_iv);
        rv_student_answer_photo = contentView.findViewById(R.id.rv_student_answer_photo);
        choose_num_tv = contentView.findViewById(R.id.choose_num_tv);
        reset_tv = contentView.findViewById(R.id.reset_tv);
        mProjectionBtn = (Button)contentView.findViewById(R.id.projection_btn);
        mProjectionBtn.setTypeface(Typeface.SERIF);
    }

    @Override
    public void initData() {
        presenter = new SelectAllAnswerPhotoPresenter(true);
        presenter.attachView(this);
        allClassWorkResultListOfMine.clear();
        // The adapter is given the list before the loop fills it. The rows still appear because
        // the same list object is passed.
        selectAnswerPhotoAdapter = new SelectAnswerPhotoAdapter(getContext(), allClassWorkResultListOfMine,-1);
        // Each repository result for this work becomes one entry with the selected flag false, in
        // repository order.
        for (int i=0;i<ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(getWorkId()).size();i++){
            ClassWorkResultOfMine classWorkResultOfMine = new ClassWorkResultOfMine(false, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(getWorkId()).get(i));
            allClassWorkResultListOfMine.add(classWorkResultOfMine);
        }
        //添加一个图片插入间隔
        rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rv_student_answer_photo.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false));
        selectAnswerPhotoAdapter.setOnItemClickListener(new SelectAnswerPhotoAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String url,int count) {
                // count is the adapter's running total and is shown straight in the counter text.
                choose_num_tv.setText(getString(R.string.have_choose_num,count));
            }

            @Override
            public void onSelectedMaxNum() {
                // Shown when the adapter refuses another pick; the tip text is formatted with the
                // number 4.
                new SFAlertDialog(getContext(), getString(R.string.max_photo_tip,4), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE).showDialog();
            }

            @Override
            public void onItemSelectPicListener(int index,String path,int selectCount,ClassWorkResultOfMine classWorkResultOfMine,List<ClassWorkResultOfMine> allClassWorkResultOfMine,List<ClassWorkResultOfMine> selectedClassWorkResultOfMine) {
                // Every setter runs before show, so the viewer has the tapped item, both lists,
                // the index and the count when it builds.
                AnswerPhotoForAllFragment answerPhotoForAllFragment = new AnswerPhotoForAllFragment();
                answerPhotoForAllFragment.setSFFragmentManager(mSFFragmentManager);
                answerPhotoForAllFragment.setClassWorkResultOfMine(classWorkResultOfMine);
                answerPhotoForAllFragment.setWorkId(workId);
                answerPhotoForAllFragment.setAllClassWorkResultListOfMine(allClassWorkResultOfMine);
                answerPhotoForAllFragment.setmCurrentSelectImages(selectedClassWorkResultOfMine);
                answerPhotoForAllFragment.setIndex(index);
                answerPhotoForAllFragment.setSelectCount(selectCount);
                answerPhotoForAllFragment.show(getFragmentManager(), AnswerPhotoForAllFragment.class.getSimpleName());
            }
        });
        rv_student_answer_photo.setAdapter(selectAnswerPhotoAdapter);
    }

    @Override
    public void initListeners() {
        back_iv.setOnClickListener(this);
        reset_tv.setOnClickListener(this);
        mProjectionBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_iv:
                dismissAllowingStateLoss();
                break;

            case R.id.reset_tv:
            {
                // Clears the adapter's selection, the counter text and the adapter's public count
                // field together, so the three stay in agreement.
                selectAnswerPhotoAdapter.resetSelect();
                choose_num_tv.setText(getString(R.string.have_choose_num,0));
                selectAnswerPhotoAdapter.count = 0;
            }
            break;

            case R.id.projection_btn:

                // This branch runs only when a callback was set. If nothing is selected, a prompt
                // shows and the click ends. Otherwise the callback gets the paths, dismissal
                // starts, and execution continues to the lines below.
                if (mISelectResult != null && selectAnswerPhotoAdapter != null) {
                    if (GeneralUtils.isNullOrZeroSize(selectAnswerPhotoAdapter.getSelectPaths())) {
                        sfAlertDialog = new SFAlertDialog(getContext());
                        sfAlertDialog.showDialog();
                        sfAlertDialog.setDialogTheme(SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
                        sfAlertDialog.setContent(getString(R.string.please_choose_pic));
                        return;
                    } else {
                        mISelectResult.selectResult(selectAnswerPhotoAdapter.getSelectPaths());
                        uploadCount = selectAnswerPhotoAdapter.getSelectPaths().size();
                        dismissAllowingStateLoss();
                    }
                }
                // Read again so the no-callback case also gets a count. Example: three selected
                // pictures give uploadCount 3, one compressPicBeforePost call with the three
                // paths, and notifyPcOpenSinglePhoto for indices 0, 1 and 2.
                uploadCount = selectAnswerPhotoAdapter.getSelectPaths().size();

                if(uploadCount == 0)
                {
                    return;
                }
                // The presenter is given the count before the progress dialog and the uploads
                // start.
                presenter.notifyPcPhotoGramToPreOrBack(2,uploadCount);
                onShowProgress(getString(R.string.pic_projection));
                // Copies the paths into a new ArrayList, which both the presenter calls and
                // PhotoGramFragment receive.
                ArrayList<String> selectedPicList = new ArrayList<>();
                for (int i = 0; i < selectAnswerPhotoAdapter.getSelectPaths().size(); i++)
                {
                    selectedPicList.add(selectAnswerPhotoAdapter.getSelectPaths().get(i));
                }
                presenter.compressPicBeforePost(selectedPicList,0,1);

                for (int i = 0; i < selectAnswerPhotoAdapter.getSelectPaths().size(); i++) {
                    // getSelectUserNo is read at the same index as getSelectPaths, so the two
                    // lists must have the same length and order.
                    presenter.notifyPcOpenSinglePhoto(selectedPicList, i, 18,selectAnswerPhotoAdapter.getSelectUserNo().get(i));
                }
                // The dialog is closed before PhotoGramFragment is pushed onto the fragment stack.
                closeFragmentDialog();

                if (GeneralUtils.isNotNullOrZeroSize(selectedPicList)) {
                    // The fragment is given the selected paths and the adapter's current
                    // selection.
                    mSFFragmentManager.addFragment(PhotoGramFragment.newInstance(1, 1, 2, selectedPicList,selectAnswerPhotoAdapter.getmCurrentSelectImages()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置选择结果回调
     * @param iSelectResult
     */
    public void setISelectResult(AlbumFragment.ISelectResult iSelectResult) {
        mISelectResult = iSelectResult;
    }

    @Override
    public void onShowProgress(String progressDes) {
        mLayerHelper.showProgressDialog(progressDes);
    }

    @Override
    public void onHideProgress() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void notifyListData(int uploadCount) {
        // Presenter callback: sets the counter text and the adapter's count to uploadCount, then
        // redraws the grid so the selection marks match.
        choose_num_tv.setText(getString(R.string.have_choose_num,uploadCount));
        selectAnswerPhotoAdapter.count = uploadCount;
        selectAnswerPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCloseFragmentDialog() {
        // Lets the presenter close the dialog the same way the projection path does.
        closeFragmentDialog();
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.mSFFragmentManager = sfFragmentManager;
    }

    public interface ISelectResult{
        void selectResult(List<String> imgePaths);
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
}
