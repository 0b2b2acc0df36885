/*
 * Pages through class-work answer photos, one per page, and lets the user select up to four of
 * them. Each page shows the student's name, the image loaded by Glide from the server, a rotate
 * control and a select toggle. The caller supplies the full list through setData and a shared
 * selection list through setSelectedData. The toggle adds to or removes from that list, flips the
 * item's check flag, keeps count and reports each change through OnItemSelectedListener. Rotation
 * is applied to the view and also sent to the PC, and the getters turn the current selection into
 * image ids or user numbers in the order they were selected.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.ClassWorkResultOfMine;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AnswerPhotoAllPageAdapter extends PagerAdapter {

    private final L l = new L(AnswerPhotoAllPageAdapter.class.getSimpleName());

    private List<ClassWorkResultOfMine> mProjectList;
    private OnItemSelectedListener mOnItemClickListener;
    /**
     * The caller's own list, shared through setSelectedData: the toggle and resetSelect change it
     * in place, so the caller sees the same selection. It must be set before any toggle or reset,
     * because both use it directly.
     */
    private List<ClassWorkResultOfMine> mCurrentSelectImages;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Number of selected photos. The caller sets it with setSelectCount or by direct write, and
     * the select toggle raises and lowers it.
     */
    public int count = 0;
    private int mSmallWidth;
    private int mSmallHeight;
    private int mSinglePicWidth;
    private int mSinglePicHeight;
    public boolean mCanScale = true;
    public int pageIndex = 0;
    public int workId = -1;
    public int userId = -1;
    int pvWidth = 0;
    int pvHeight = 0;
    public ClickPhotoViewCallBack mCallBack;

    public interface ClickPhotoViewCallBack {
        void onClickView(int ProjectScreen, int photoNum, int position, ProjectionPhoto p);
    }

    public AnswerPhotoAllPageAdapter(Context context, ClickPhotoViewCallBack callBack) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mProjectList = new ArrayList<ClassWorkResultOfMine>();
        mCallBack = callBack;
    }

    public void setData(List<ClassWorkResultOfMine> list) {
        mProjectList = list;
        notifyDataSetChanged();
    }

    public void setSelectedData(List<ClassWorkResultOfMine> list) {
        mCurrentSelectImages = list;
        notifyDataSetChanged();
    }

    /**
     * Argument order puts the height before the width for both pairs.
     */
    public void setWidthAndHeight(int smallH, int smallW, int singlePicH, int singlePicW) {
        mSmallHeight = smallH;
        mSmallWidth = smallW;
        mSinglePicWidth = singlePicW;
        mSinglePicHeight = singlePicH;
    }

    @Override
    public int getCount() {
        return mProjectList.size();
    }

    /**
     * Both branches return POSITION_NONE. Every notifyDataSetChanged therefore makes the ViewPager
     * drop and rebuild all live pages, and that rebuild is how setData, setSelectedData and
     * resetSelect refresh the select icons. The tag read here is the position stored by
     * instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = ((Integer) ((View) object).getTag());
        if (enableComment(index)) {
            return POSITION_NONE;
        }
        else {
            return POSITION_NONE;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds one page for the position, tags it with that position for getItemPosition, and wires
     * rotate and select handlers that capture this item. It then adds the view to the container
     * and returns it; isViewFromObject matches pages by that same view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.item_answer_all_photo_page, container, false);
        view.setTag(position);
        final ClassWorkResultOfMine projectionImage = mProjectList.get(position);
        final PhotoView gramItem1 = (PhotoView)view.findViewById(R.id.photo_view_item_1);;
        LinearLayout switch_photo_rotation_ll = (LinearLayout)view.findViewById(R.id.switch_photo_rotation_ll);
        // Rotation for this page, held in a one-element array so the anonymous listener can update
        // it. It starts again at 0 whenever the page is rebuilt.
        final int[] rotation1 = {0};
        switch_photo_rotation_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gramItem1.setPivotX(gramItem1.getWidth() / 2);
                gramItem1.setPivotY(gramItem1.getHeight() / 2);
                // The stored angle keeps growing while the view uses it modulo 360. After five
                // taps rotation1[0] is 450, the view is set to 90, and the PC is sent 450.
                rotation1[0] = rotation1[0] + 90;
                gramItem1.setRotation(rotation1[0] % 360);
                notifyPcRotationPhoto(position, rotation1[0]);

            }
        });
        TextView tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(projectionImage.getUserNo()));
        // The URL is the server address, then /static/, the teacher's user name, /upload/ and the
        // item's image id.
        Glide.with(SFApplication.getContext())
                .load(UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName()
                        + "/upload/" + projectionImage.getIamgeId()).into(gramItem1);
        final ImageView mPhotoSelectIv = (ImageView) view.findViewById(R.id.photo_select_iv);
        mPhotoSelectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果原先为选中，则反选
                if (projectionImage.isCheck()) {
                    mCurrentSelectImages.remove(projectionImage);
                    projectionImage.setCheck(false);
                    // The count drops before the listener runs, so the listener receives the new
                    // total.
                    count--;
                    mOnItemClickListener.onItemSelectedListener(projectionImage.getIamgeId(), count);
                    mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_normal);
                } else {
                    //如果选中的图片已达到4张
                    if (count == 4) {
                        mOnItemClickListener.onSelectedMaxNum();
                    } else {
                        // This branch runs only while count is not 4. Starting from zero, picks
                        // therefore go 1, 2, 3, 4 and then stop with onSelectedMaxNum.
                        count++;
                        mCurrentSelectImages.add(projectionImage);
                        projectionImage.setCheck(true);
                        mPhotoSelectIv.setImageResource(R.drawable.btn_video_choose_selected);
                        mOnItemClickListener.onItemSelectedListener(projectionImage.getIamgeId(), count);
                    }
                }
            }
        });
        // Sets the icon from the item's check flag, so a rebuilt page shows the current selection.
        mPhotoSelectIv.setImageResource(projectionImage.isCheck() ? R.drawable.btn_video_choose_selected
                : R.drawable.btn_video_choose_normal);
        container.addView(view);
        return view;
    }

    /**
     * 通知PC旋转图片
     * @param imageIndex  图片下标
     * @param angle       旋转角度
     */
    private void notifyPcRotationPhoto(int imageIndex , int angle) {
        // Sends page -3 (which its comment says marks projected images), the accumulated angle,
        // the page position as the image index and projection type 18. The message is sent as
        // bytes under the photogram-rotate command. Any exception from the request is printed and
        // otherwise ignored.
        StudyfunMessageProto.rotateImage rotateImage = StudyfunMessageProto.rotateImage.newBuilder()
                .setPageNo(-3) // ppt 页码，-3代表投影图片
                .setAngle(angle)            // 旋转角度
                .setImageIndex(imageIndex)//下标0开始
                .setProjectionType(18)
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_PHOTOGRAM_ROTATE.getValue(), rotateImage.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelectCount(int selectCount) {
        this.count = selectCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public interface OnItemSelectedListener {
        /**
         * 当点击选中图片时回调
         * @param selectImagePath 选中图片路径
         */
        void onItemSelectedListener(String selectImagePath, int selectCount);

        /**
         * 当item 被选中
         */
        void onItemSelectPicListener(String selectImagePath, int selectCount, ClassWorkResultOfMine classWorkResultOfMine, List<ClassWorkResultOfMine> currentSelectImages, List<ClassWorkResultOfMine> imageList);

        /**
         * 当选中的图片数量达到最大时回调
         */
        void onSelectedMaxNum();
    }

    /**
     * Always returns false.
     */
    public boolean enableComment(int position) {
        return false;
    }

    public int getSelectCount() {
        return count;
    }

    /**
     * Clears the check flag on every item, empties the shared selection and rebuilds the pages so
     * all icons show as unselected. It does not change count; callers reset that themselves.
     */
    public void resetSelect() {
        for(ClassWorkResultOfMine classWorkResultOfMine : mProjectList){
            classWorkResultOfMine.setCheck(false);
        }
        mCurrentSelectImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the image ids of the selected items, in the order they were selected.
     */
    public List<String> getSelectPaths() {
        List<String> list = new ArrayList<String>();
        for(ClassWorkResultOfMine classWorkResultOfMine : mCurrentSelectImages){
            list.add(classWorkResultOfMine.getIamgeId());
        }
        return list;
    }

    /**
     * Returns user numbers in selection order, index-aligned with getSelectPaths.
     */
    public ArrayList<Integer> getmCurrentSelectImages() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for(ClassWorkResultOfMine classWorkResultOfMine : mCurrentSelectImages){
            list.add(classWorkResultOfMine.getUserNo());
        }
        return list;
    }

    /**
     * Holds the same values as getmCurrentSelectImages, typed as a List.
     */
    public List<Integer> getSelectUserNo() {
        List<Integer> list = new ArrayList<Integer>();
        for(ClassWorkResultOfMine classWorkResultOfMine : mCurrentSelectImages){
            list.add(classWorkResultOfMine.getUserNo());
        }
        return list;
    }
}
