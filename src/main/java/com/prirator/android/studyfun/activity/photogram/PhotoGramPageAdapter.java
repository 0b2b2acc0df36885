/*
 * Supplies a ViewPager with pages built from a list of ProjectionPage entries, each becoming
 * either a photo page of up to four PhotoGramItemView cells or a video control page, chosen by
 * page type. setData swaps the list and triggers a refresh, and getItemPosition compares each
 * view's tag (its position) with pageIndex so only that one page is rebuilt. Photo cell sizes come
 * from setWidthAndHeight; checkPicParams copies the small or single size into the shared
 * pvWidth/pvHeight just before each photo page reads them. Video control gestures are forwarded to
 * controlVideoCallback with the page position and data.
 */
package com.prirator.android.studyfun.activity.photogram;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.bean.photogram.ProjectionVideo;
import com.prirator.android.studyfun.sdkservice.ChainedMainThreadCallback;
import com.prirator.android.studyfun.view.photogram.PhotoGramItemView;
import com.prirator.android.studyfun.view.videoprj.SFVideoControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图摘ViewPager适配器
 */
public class PhotoGramPageAdapter extends PagerAdapter {
    private final L logger = new L(PhotoGramPageAdapter.class.getSimpleName());

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ProjectionPage> mProjectList;       // 投影文件
    /** 是否可以缩放  */
    public boolean mCanScale = true;

    /** 页码 */
    public int pageIndex = 0;
    /** 照片宽 */
    int pvWidth = 0;
    /** 照片高 */
    int pvHeight = 0;
    /** 列表类型，判断投影回看使用 */
    int useType = 0;

    public interface ClickPhotoViewCallBack{
        void onClickView(int pageSize, int pageIndex, int photoIndex, ProjectionPhoto url, int position);
    }

    public ClickPhotoViewCallBack mCallBack;

    /**
     * This constructor leaves controlVideoCallback null, while the listener built in initVideoPage
     * dereferences it whenever a video control is used.
     */
    public PhotoGramPageAdapter(Context context, ClickPhotoViewCallBack callback, int useType){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mProjectList = new ArrayList<>();
        this.mCallBack = callback;
        this.useType = useType;
    }

    @Override
    public int getCount() {
        return mProjectList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * The tag holds the position set when the page was built. Returning POSITION_NONE only for the
     * page equal to pageIndex makes notifyDataSetChanged destroy and re-create just that page;
     * e.g. with pageIndex 3, only the view tagged 3 is rebuilt and the others keep their views.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = (int)((View)object).getTag();
        if(pageIndex == index){
            return PagerAdapter.POSITION_NONE; //只刷新当前增删条目
        }else {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    /**
     * Undoes the addView done at the end of initPhotoPage and initVideoPage.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Types 1 and 2 are the only handled pages; any other type returns null without adding a
        // view to the pager.
        ProjectionPage pageData = mProjectList.get(position);
        // 1: 照片页, 2: 视频页
        if (pageData.getPageType() == 1) {
            return initPhotoPage(viewGroup, position, pageData);
        }else if (pageData.getPageType() == 2) {
            return initVideoPage(viewGroup, position, pageData);
        }
        return null;
    }

    /**
     * Builds a video control view whose listener turns each gesture into a controlVideoCallback
     * call carrying the captured position and page data, then seeds play state and progress from
     * the page's ProjectionVideo.
     */
    private Object initVideoPage(ViewGroup viewGroup, int position, ProjectionPage pageData) {
        final SFVideoControlView itemView = new SFVideoControlView(mContext);
        ProjectionVideo projectionVideo = pageData.getProjectionVideo();
        itemView.setControlViewListener(new SFVideoControlView.ControlViewListener() {

            @Override
            public void sendPlayCommand(ChainedMainThreadCallback mainThreadCallback) {
                controlVideoCallback.sendPlayCommand(mainThreadCallback, position, pageData);
            }

            @Override
            public void sendPauseCommand(ChainedMainThreadCallback mainThreadCallback) {
                controlVideoCallback.sendPauseCommand(mainThreadCallback, position, pageData);
            }

            // Starting a progress drag asks the owner to stop pushing play status, and the
            // matching stop-drag call sends the final progress with its maximum.
            @Override
            public void onStartDragPlayProgressBar() {
                controlVideoCallback.sendStopPushMediaPlayStatus(position, pageData);
            }

            @Override
            public void onStartDragVolumeBar() {

            }

            @Override
            public void onDragPlayProgressBar(int progress) {
            }

            @Override
            public void onStopDragPlayProgressBar(int progress, int maxProgress) {
                controlVideoCallback.sendMediaPlayStatus(position, progress, maxProgress);
            }

            @Override
            public void onDragVolumeBar(int volume) {
                // Volume changes are reported with the view's own maximum volume, read at the time
                // of each drag event.
                controlVideoCallback.sendMediaVolumeStatus(position, volume, itemView.getMaxVolume());
            }
        });

        // getItemPosition reads this tag to decide whether the page must be rebuilt.
        itemView.setTag(position);
        itemView.setPlayStatus(projectionVideo.getPlayStatus());
        itemView.setMaxPlayProgress(projectionVideo.getMaxProgress());
        itemView.setPlayProgress(projectionVideo.getProgress());
        // Volume and max volume come from static ProjectionVideo accessors rather than this page's
        // video object, so every video page is seeded with the same values.
        itemView.setVolume(ProjectionVideo.getVolume());
        itemView.setMaxVolume(ProjectionVideo.getMaxVolume());

        viewGroup.addView(itemView);
        return itemView;
    }

    /**
     * Inflates the photo page layout and fills one to four cells according to the photo count;
     * counts outside 1 to 4 fall to default and leave the layout as inflated.
     */
    private Object initPhotoPage(ViewGroup viewGroup, int position, ProjectionPage pageData) {
        View pageView = mInflater.inflate(R.layout.item_photo_gram_page, viewGroup, false);
        pageView.setTag(position);
        TextView blankDiver = (TextView)pageView.findViewById(R.id.blank_diver);
        LinearLayout groupPart2 = (LinearLayout)pageView.findViewById(R.id.group_part_2);
        PhotoGramItemView itemView1 = (PhotoGramItemView)pageView.findViewById(R.id.photo_view_item_1);
        TextView blank1 = (TextView)pageView.findViewById(R.id.blank_1);
        PhotoGramItemView itemView2 = (PhotoGramItemView)pageView.findViewById(R.id.photo_view_item_2);
        PhotoGramItemView itemView3 = (PhotoGramItemView)pageView.findViewById(R.id.photo_view_item_3);
        TextView blank2 = (TextView)pageView.findViewById(R.id.blank_2);
        PhotoGramItemView itemView4 = (PhotoGramItemView)pageView.findViewById(R.id.photo_view_item_4);
        // Must run before the switch, because pvWidth/pvHeight are shared by all pages and are
        // overwritten for each page just before its cells read them.
        checkPicParams(pageData);
        switch (pageData.getPhotoCount()) {
            case 1:
                groupPart2.setVisibility(View.GONE);
                itemView1.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                // Arguments are total page count, photos on this page, page position, photo index
                // within the page (0 to 3), the page, and useType.
                itemView1.setData(mProjectList.size(), pageData.getPhotoCount(), position, 0, pageData, useType);
                break;
            case 2:
                // With two photos the cells use the overload that takes only the single-picture
                // height, so the small sizes chosen by checkPicParams are not applied here.
                itemView1.setWidthAndHeightCallBack(mSinglePicHeight, this);
                itemView1.setData(mProjectList.size(), pageData.getPhotoCount(), position, 0, pageData, useType);

                blank1.setVisibility(View.VISIBLE);
                itemView2.setVisibility(View.VISIBLE);
                itemView2.setWidthAndHeightCallBack(mSinglePicHeight, this);
                itemView2.setData(mProjectList.size(), pageData.getPhotoCount(), position, 1, pageData, useType);

                groupPart2.setVisibility(View.GONE);
                break;
            case 3:
                // Three or four photos fill both rows, and every cell uses the small size set by
                // checkPicParams.
                itemView1.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView1.setData(mProjectList.size(), pageData.getPhotoCount(), position, 0, pageData, useType);

                blank1.setVisibility(View.VISIBLE);
                itemView2.setVisibility(View.VISIBLE);
                itemView2.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView2.setData(mProjectList.size(), pageData.getPhotoCount(), position, 1, pageData, useType);

                blankDiver.setVisibility(View.VISIBLE);
                groupPart2.setVisibility(View.VISIBLE);
                itemView3.setVisibility(View.VISIBLE);
                itemView3.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView3.setData(mProjectList.size(), pageData.getPhotoCount(), position, 2, pageData, useType);
                break;
            case 4:
                itemView1.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView1.setData(mProjectList.size(), pageData.getPhotoCount(), position, 0, pageData, useType);

                blank1.setVisibility(View.VISIBLE);
                itemView2.setVisibility(View.VISIBLE);
                itemView2.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView2.setData(mProjectList.size(), pageData.getPhotoCount(), position, 1, pageData, useType);

                blankDiver.setVisibility(View.VISIBLE);
                groupPart2.setVisibility(View.VISIBLE);
                itemView3.setVisibility(View.VISIBLE);
                itemView3.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView3.setData(mProjectList.size(), pageData.getPhotoCount(), position, 2, pageData, useType);

                blank2.setVisibility(View.VISIBLE);
                itemView4.setVisibility(View.VISIBLE);
                itemView4.setWidthAndHeightCallBack(pvWidth, pvHeight, this);
                itemView4.setData(mProjectList.size(), pageData.getPhotoCount(), position, 3, pageData, useType);
                break;
            default:
                break;
        }
        viewGroup.addView(pageView);
        return pageView;
    }

    /**
     * 设置投影参数
     *
     * @param projectionPage
     */
    private void checkPicParams(ProjectionPage projectionPage) {
        // More than one photo selects the small size; one photo, or zero, selects the
        // single-picture size. For example, a count of 3 gives mSmallWidth by mSmallHeight.
        if (projectionPage.getPhotoCount() > 1) {
            pvHeight = mSmallHeight;
            pvWidth = mSmallWidth;
        }else {
            pvHeight = mSinglePicHeight;
            pvWidth = mSinglePicWidth;
        }
    }

    /**
     * The caller's list reference is stored as is, so later changes to that list are seen by
     * getCount and instantiateItem; only the page at pageIndex is rebuilt by the refresh.
     */
    public void setData(List<ProjectionPage> list) {
        mProjectList = list;
        notifyDataSetChanged();
    }
    /**
     * 初始化投影宽高
     */
    private int mSmallHeight;
    private int mSmallWidth;
    private int mSinglePicHeight;
    private int mSinglePicWidth;
    /**
     * Note the argument order, height before width. The values are read only when a photo page is
     * instantiated, so they must be set first (otherwise they are zero), and changes do not resize
     * pages already built.
     */
    public void setWidthAndHeight(int smallHeight, int smallWidth, int singlePicHeight, int singlePicWidth) {
        mSmallHeight = smallHeight;
        mSmallWidth = smallWidth;
        mSinglePicHeight = singlePicHeight;
        mSinglePicWidth = singlePicWidth;
    }

    public ControlVideoCallback controlVideoCallback;

    /**
     * Use this constructor when video pages can appear, since it supplies the callback that the
     * video control listener relies on.
     */
    public PhotoGramPageAdapter(Context context, final ClickPhotoViewCallBack callback, ControlVideoCallback controlVideoCallback, int useType){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mProjectList = new ArrayList<>();
        this.mCallBack = callback;
        this.controlVideoCallback = controlVideoCallback;
        this.useType = useType;
    }
    /**
     * Receives video control gestures from video pages, each tagged with the adapter position;
     * sendMediaVolumeStatus is passed volume and max volume in the parameters named progress and
     * maxProgress.
     */
    public interface ControlVideoCallback{

        void sendPlayCommand(ChainedMainThreadCallback mainThreadCallback, int position, ProjectionPage pageData);

        void sendPauseCommand(ChainedMainThreadCallback mainThreadCallback, int position, ProjectionPage pageData);

        void sendStopPushMediaPlayStatus(int position, ProjectionPage pageData);

        void sendMediaPlayStatus(int position, int progress, int maxProgress);

        void sendMediaVolumeStatus(int position, int progress, int maxProgress);
    }

    /**
     * 判断某一页是否可以更新评论
     *
     * @param pos data位置
     * @return
     */
    public boolean enableComment(int pos) {
        // Returns true only when the list is non-empty, the page at pos has photos, and the number
        // of photos with upload status 2 equals the page's photo count; pos out of range throws
        // from List.get.
        if (GeneralUtils.isNotNullOrZeroSize(mProjectList)) {
            ProjectionPage pageData = mProjectList.get(pos);
            List<ProjectionPhoto> projectPage = pageData.getProjectPage();
            if (GeneralUtils.isNullOrZeroSize(projectPage)) {
                return false;
            }
            int finishUpload = 0;
            // 判断上传没有成功的隐藏评论
            for (ProjectionPhoto ProjectionPhoto : projectPage
            ) {
                if (ProjectionPhoto.getmUploadStatus() == 2) {
                    finishUpload++;
                }
            }
            // Example: a page reporting 3 photos with two at status 2 gives 2 != 3, so comments
            // stay disabled; once all three reach status 2 this returns true.
            if (pageData.getPhotoCount() == finishUpload){
                return true;
            }
        }
        return false;
    }
}
