/*
 * Shows a swipeable pager of students' answer photos for one classwork, and lets the teacher step
 * between them, close the screen, or project the current student's photo. The arguments packed by
 * newInstance set the adapter's pageIndex, workId and userId, and initData loads that work's
 * results from ClassWorkResultRepository. onPageSelected keeps pageIndex and userId in step with
 * the visible page. The projection button reads those values to find the image id and student
 * number, asks the presenter to compress and notify the PC, then pushes a PhotoGramFragment.
 * setSFFragmentManager must be called before the projection or close buttons are used.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.photogram.PhotoGramFragment;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.classwork.AnswerPhotoPresenter;
import com.prirator.android.studyfun.biz.classwork.IAnswerPhotoView;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.view.viewpager.ViewPagerFixed;

import java.util.ArrayList;

public class AnswerPhotoFragment extends BaseFragment<AnswerPhotoPresenter> implements IAnswerPhotoView,
      ViewPager.OnPageChangeListener,AnswerPhotoPageAdapter.ClickPhotoViewCallBack,ISFFragmentManager {

   /**
    * Injected through setSFFragmentManager; used to push the next screen and to pop this one.
    */
   private SFFragmentManager mSFFragmentManager;

   private ImageView mCloseIv;
   private ViewPagerFixed mViewPager;
   private AnswerPhotoPageAdapter mAdapter;
   private ImageView mPreIv;
   private ImageView mNextIv;
   private int mUseType = 0;
   private Button projection_btn;


   public AnswerPhotoFragment() {
      super();
   }

   /**
    * Stores each value under the key initData reads back; userType goes in under "usetype" and
    * ends up in mUseType.
    */
   public static Fragment newInstance(int pageIndex, int workId, int userType,int userNo) {
      Bundle args = new Bundle();
      Fragment fragment = new AnswerPhotoFragment();
      args.putInt("index", pageIndex);
      args.putInt("work_id", workId);
      args.putInt("user_no", userNo);
      args.putInt("usetype", userType);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_answer_photo;
   }

   @Override
   public int getBackgroundResId() {
      return R.color.green_bg_color;
   }

   @Override
   public void initViews(Context context, View rootView, Bundle savedInstanceState) {
      mCloseIv = (ImageView) rootView.findViewById(R.id.close_iv);
      mViewPager = (ViewPagerFixed) rootView.findViewById(R.id.photo_gram_vp);
      mPreIv = (ImageView) rootView.findViewById(R.id.pre_projection_iv);
      mNextIv = (ImageView) rootView.findViewById(R.id.next_projection_iv);
      projection_btn = (Button) rootView.findViewById(R.id.projection_btn);
   }

   @Override
   public void initListeners() {
      mCloseIv.setOnClickListener(this);
      mPreIv.setOnClickListener(this);
      mNextIv.setOnClickListener(this);
      mViewPager.addOnPageChangeListener(this);
      projection_btn.setOnClickListener(this);
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public void initData() {
      // The presenter is created and attached here, so onClick relies on initData having run
      // first.
      presenter = new AnswerPhotoPresenter(true);
      presenter.attachView(this);

      mAdapter = new AnswerPhotoPageAdapter(getContext(),this);
      // Missing arguments fall back to page 0, work id -1 and user number -1.
      mAdapter.pageIndex = getArguments().getInt("index", 0);
      mAdapter.workId =  getArguments().getInt("work_id", -1);
      mAdapter.userId = getArguments().getInt("user_no", -1);

      // setData runs before setAdapter, so the pager sees the full page count before it jumps to
      // the stored index.
      mAdapter.setData(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId));
      mViewPager.setAdapter(mAdapter);
      mViewPager.setCurrentItem(mAdapter.pageIndex);
      mUseType = getArguments().getInt("usetype");

   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.projection_btn:
            // Sends the fixed values 2 and 1 to the PC before the progress dialog is shown.
            presenter.notifyPcPhotoGramToPreOrBack(2, 1);
            onShowProgress(getString(R.string.pic_projection));

            ArrayList<String> listString = new ArrayList<String>();
            // Scans the work's results for the first entry whose user number equals the current
            // userId and stops there, so listString ends up with at most one image id.
            for (int i = 0; i < ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).size(); i++) {
               if (mAdapter.userId == ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(i).getUserNo()) {
                  listString.add(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(i).getIamgeId());
                  break;
               }
            }

            // Same scan as above, but it collects the matching user number instead of the image
            // id.
            ArrayList<Integer> listStudengNo = new ArrayList<Integer>();
            for (int i = 0; i < ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).size(); i++) {
               if (mAdapter.userId == ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(i).getUserNo()) {
                  listStudengNo.add(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(i).getUserNo());
                  break;
               }
            }

            presenter.compressPicBeforePost(listString, mAdapter.pageIndex, mUseType);
            // get(0) takes the single student number that the scan above found.
            presenter
                  .notifyPcOpenSinglePhoto(listString, mAdapter.pageIndex, mUseType, listStudengNo.get(0));
            //再跳整体照片选择界面
            mSFFragmentManager.addFragment(PhotoGramFragment.newInstance(mUseType, 1,
                  2, listString, listStudengNo));
            break;
         case R.id.close_iv:
            // Closing pops the top fragment, which returns to the previous screen.
            mSFFragmentManager.removeTopFragment();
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


   /**
    * Required by IAnswerPhotoView; this screen does nothing with a projection result.
    */
   @Override
   public void showPhotoProjection(int result, int pageType, ProjectionPhoto projectionPhoto) {

   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   @Override
   public void onPageSelected(int position) {

      // Keeps the adapter's state on the visible page, so the projection button acts on the
      // student being shown, and getItemPosition rebuilds this page on the next data change.
      mAdapter.pageIndex = position;
      // Looks up the user number by page position; for example, swiping to page 2 sets userId to
      // the third result's user number.
      mAdapter.userId = ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mAdapter.workId).get(position).getUserNo();
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   /**
    * Required by the page adapter's callback interface; photo taps are ignored here.
    */
   @Override
   public void onClickView(int type, int pageIndex, int workId, ProjectionPhoto projectionPhoto) {

   }

   @Override
   public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
      mSFFragmentManager = sfFragmentManager;
   }

   /**
    * Opened from the projection click; onHideProgress is the view method that closes it.
    */
   private void onShowProgress(String text) {
      mLayerHelper.showProgressDialog(text);
   }

   @Override
   public void onHideProgress() {
      mLayerHelper.hideProgressDialog();
   }
}
