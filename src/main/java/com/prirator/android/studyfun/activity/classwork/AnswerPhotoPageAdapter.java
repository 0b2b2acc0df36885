/*
 * Builds one pager page for each classwork result: the page is inflated and tagged with its
 * position, shows the student's name, and loads the photo with Glide. The photo URL is built from
 * the session's HTTP address, the teacher's user name and the image id. Memory and disk caching
 * are both turned off. Each page has a rotate control that turns the photo 90 degrees on screen
 * and sends a rotateImage message to the PC through sdkService. The public fields pageIndex,
 * workId and userId are written by the hosting fragment, and pageIndex decides which page
 * getItemPosition forces to be rebuilt.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AnswerPhotoPageAdapter extends PagerAdapter {

    private final L log = new L(AnswerPhotoPageAdapter.class.getSimpleName());

    private Context mContext;
    public boolean mCanScale = true;
    private LayoutInflater mInflater;
    /**
     * These four sizes are set only through setWidthAndHeight.
     */
    private int mSmallWidth;
    private int mSmallHeight;
    private int mSinglePicHeight;
    private int mSinglePicWidth;
    public int pageIndex = 0;
    public int workId = -1;
    public int userId = -1;

    private List<StudyfunMessageProto.ClassWorkResult> mProjectList;
    public interface ClickPhotoViewCallBack {
       public void onClickView(int type, int pageIndex, int workId, ProjectionPhoto projectionPhoto);
    }
    public ClickPhotoViewCallBack mCallBack;
    public AnswerPhotoPageAdapter(Context context,ClickPhotoViewCallBack callback) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Starts as an empty list, so getCount returns 0 until setData is called.
        mProjectList = new ArrayList<StudyfunMessageProto.ClassWorkResult>();
        mCallBack = callback;
    }

    public void setData(List<StudyfunMessageProto.ClassWorkResult> projectList) {
       // Keeps the caller's list itself rather than a copy, then asks the pager to refresh its
       // pages.
       mProjectList = projectList;
        notifyDataSetChanged();
    }

    /**
     * Takes heights before widths, in the order small then single.
     */
    public void setWidthAndHeight(int small_height, int small_width, int single_height, int single_width){
        this.mSmallHeight = small_height;
        this.mSmallWidth = small_width;
        this.mSinglePicHeight = single_height;
        this.mSinglePicWidth = single_width;
    }

    @Override
    public int getCount() {
        return mProjectList.size();
    }

    @Override
    public int getItemPosition(Object object) {

        View view = (View) object;
        // The tag is the position that instantiateItem stored on the page's root view.
        int index = (Integer) view.getTag();

        // With pageIndex 3, the page tagged 3 returns POSITION_NONE, so the pager destroys and
        // re-creates it on notifyDataSetChanged, while every other page is kept.
        if (pageIndex == index) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

   int pvWidth = 0;
   int pvHeight = 0;
   @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.item_answer_photo_page, container, false);
        view.setTag(position);

        final StudyfunMessageProto.ClassWorkResult classWork = mProjectList.get(position);

       final PhotoView gramItem1 = (PhotoView) view.findViewById(R.id.photo_view_item_1);
       LinearLayout switch_photo_rotation_ll = (LinearLayout) view.findViewById(R.id.switch_photo_rotation_ll);
       // A one-element array lets the click listener change the count; each page has its own
       // count, and it starts again at 0 when the page is rebuilt.
       final int[] rotation = {0};
       switch_photo_rotation_ll.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             // The pivot is set to the view's centre, so the photo turns in place.
             gramItem1.setPivotX(gramItem1.getWidth() / 2);
             gramItem1.setPivotY(gramItem1.getHeight() / 2);
             // The total keeps growing and is not wrapped: the fifth click gives 450. The view
             // gets 450 % 360 = 90, while the PC receives 450.
             rotation[0] += 90;

             gramItem1.setRotation(rotation[0] % 360);
             notifyPcRotationPhoto(position, rotation[0]);
          }
       });
       TextView student_name = (TextView) view.findViewById(R.id.tv_student_name);
       student_name.setText(StudentListRepository.getInstance().getStudentNameById(classWork.getUserNo()));
        // Glide loads the photo into the page's PhotoView, and with both caches off it fetches the
        // image again each time the page is created.
        Glide.with(SFApplication.getContext()).load(
              UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName() + "/upload/"
              + classWork.getIamgeId())
              .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
              ).into(gramItem1);

        container.addView(view);
        return view;
    }

    //通知PC端旋转当前照片
    private void notifyPcRotationPhoto(int page,  int rotation) {
        // imageIndex is the pager position; the page number -3 and projection type 18 are sent
        // unchanged on every rotation.
        StudyfunMessageProto.rotateImage rImage = StudyfunMessageProto.rotateImage.newBuilder()
                .setPageNo(-3)
                .setAngle(rotation)
                .setImageIndex(page)
                .setProjectionType(18).build();

        // A failed request is caught and only printed, so the photo stays rotated on screen.
        try {
            SFApplication.sdkService.request(SFCMD.C_S_PHOTOGRAM_ROTATE.getValue(), rImage.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns false for every position.
     */
    public boolean enableComment(int position) {
        return false;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so a page matches its key only when they
        // are the same object.
        return arg0 == arg1;
    }
}
