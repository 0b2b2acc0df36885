/*
 * Builds ViewPager pages that each show one to four photo tiles of a ProjectionPage, and gives the
 * first tile a long-press highlight. instantiateItem inflates a page, stores its views in shared
 * fields, sizes the tiles through checkPicParams from the values given to setWidthAndHeight, and
 * then places tiles two to four with RelativeLayout rules and 5-dip margins. setWidthAndHeight
 * must be called before pages are built, or every tile gets a size of 0. getItemPosition reads the
 * position tag set in instantiateItem, so notifyDataSetChanged rebuilds only the page at
 * pageIndex. On a page with more than one photo, a long press on the first tile points the shared
 * fields at that page's views and calls onLongPessed, which reorders the children, notifies the
 * callback and animates the tile.
 */
package com.prirator.android.studyfun.activity.photogram.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.dragview.CustomDragHelperView;
import com.prirator.android.studyfun.view.dragview.DragHelperCallback;
import com.prirator.android.studyfun.view.photogram.PhotoGramItemView_m;

import java.util.ArrayList;
import java.util.List;

public class PhotoGramPageAdapter_m extends PagerAdapter implements DragHelperCallback{
    private final L l = new L(PhotoGramPageAdapter_m.class.getSimpleName());
    private List<ProjectionPage> mProjectList;
    private Context mContext;
    private LayoutInflater mInflater;
    /*单张图片长/宽*/
    private int mSinglePicWidth,mSinglePicHeight;
    /*多图时单个图片长宽*/
    private int mSmallWidth,mSmallHeight;
    /*每张图片的长/宽*/
    int pvWidth = 0,pvHeight = 0;
    /**
     * These hold the page data and views of the page most recently built by instantiateItem, not
     * necessarily the page on screen, because neighbouring pages are built too. A long press sets
     * the view fields to the pressed page's views.
     */
    private ProjectionPage pageData;
    private CustomDragHelperView groupView;
    private PhotoGramItemView_m gramItem1,gramItem2,gramItem3,gramItem4;

    /**
     * Pixel values of 5 and 10 dip, worked out once in the constructor; _5 is the half-gap used in
     * the tile margins.
     */
    int _5 = 0,_10 = 0;
    /**
     * The host callback; onLongPessed calls longPressedShock on it only when it is non-null.
     */
    public ClickPhotoViewCallBack mCallBack;
    /*是否允许自定义ViewPager拦截事件*/
    public boolean mCanScale = true;
    /*当前显示的pageId*/
    public int pageIndex = 0;

    public PhotoGramPageAdapter_m(Context context,ClickPhotoViewCallBack mCallBack1){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mProjectList = new ArrayList<>();
        mCallBack = mCallBack1;
        _5 = DensityUtil.dip2px(5);
        _10 = DensityUtil.dip2px(10);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and instantiateItem
     * read whatever that list holds later.
     */
    public void setData(List<ProjectionPage> projectList){
        mProjectList = projectList;
        notifyDataSetChanged();
    }
    /**
     * Heights come before widths here, the reverse of the field pairs, so callers must keep this
     * argument order.
     */
    public void setWidthAndHeight(int smallHeight,int smallWidth,int singlePicHeight,int singlePicWidth){
        mSmallHeight = smallHeight;
        mSmallWidth = smallWidth;
        mSinglePicHeight = singlePicHeight;
        mSinglePicWidth = singlePicWidth;
    }

    @Override
    public int getCount() {
        return mProjectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public int getItemPosition(Object object) {
        // The tag is the Integer position stored in instantiateItem. With pageIndex 2 and pages 1
        // to 3 alive, only page 2 returns POSITION_NONE and is rebuilt, while the others are kept
        // as they are.
        int index = (int) ((View)object).getTag();
        if(pageIndex == index){
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false because addView at the end of this method attaches it,
        // so it is added exactly once.
        View page = mInflater.inflate(R.layout.item_photo_gram_page_m,container,false);
        // Read back by getItemPosition to decide whether this page is rebuilt.
        page.setTag(position);
        groupView = (CustomDragHelperView) page.findViewById(R.id.drag_view_container);
        gramItem1 = (PhotoGramItemView_m) page.findViewById(R.id.photo_view_item_1);
        gramItem2 = (PhotoGramItemView_m) page.findViewById(R.id.photo_view_item_2);
        gramItem3 = (PhotoGramItemView_m) page.findViewById(R.id.photo_view_item_3);
        gramItem4 = (PhotoGramItemView_m) page.findViewById(R.id.photo_view_item_4);
        /*根据实际多少张照片显示PhotoGramItemView的个数*/
        pageData = mProjectList.get(position);
        // Must run before the switch, because it sets the pvWidth and pvHeight that every case
        // passes to its tiles.
        checkPicParams(pageData);
        // A count outside 1 to 4 falls to default, so no tile gets data or a size.
        switch (pageData.getPhotoCount()){
            case 1:
                gramItem1.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem1.setData(mProjectList.size(),pageData.getPhotoCount(),position,0,pageData);
                break;
            case 2:
                gramItem1.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem1.setData(mProjectList.size(),pageData.getPhotoCount(),position,0,pageData);
                // Each neighbour takes a 5-dip margin on the shared side, which leaves a 10-dip
                // gap between the two side-by-side tiles.
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) gramItem1.getLayoutParams();
                lp1.setMargins(0,0, _5,0);
                gramItem1.setLayoutParams(lp1);
                gramItem2.setVisibility(View.VISIBLE);
                gramItem2.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem2.setData(mProjectList.size(),pageData.getPhotoCount(),position,1,pageData);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) gramItem2.getLayoutParams();
                lp2.setMargins( _5,0,0,0);
                lp2.addRule(RelativeLayout.RIGHT_OF,R.id.photo_view_item_1);
                gramItem2.setLayoutParams(lp2);
                break;
            case 3:
                gramItem1.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem1.setData(mProjectList.size(),pageData.getPhotoCount(),position,0,pageData);
                // Tile 1 also gets a bottom margin here, which with tile 3's top margin gives a
                // 10-dip gap between the rows.
                RelativeLayout.LayoutParams lp11 = (RelativeLayout.LayoutParams) gramItem1.getLayoutParams();
                lp11.setMargins(0,0, _5, _5);
                gramItem1.setLayoutParams(lp11);
                gramItem2.setVisibility(View.VISIBLE);
                gramItem2.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem2.setData(mProjectList.size(),pageData.getPhotoCount(),position,1,pageData);
                RelativeLayout.LayoutParams lp22 = (RelativeLayout.LayoutParams) gramItem2.getLayoutParams();
                lp22.setMargins( _5,0,0,0);
                lp22.addRule(RelativeLayout.RIGHT_OF,R.id.photo_view_item_1);
                gramItem2.setLayoutParams(lp22);
                gramItem3.setVisibility(View.VISIBLE);
                gramItem3.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem3.setData(mProjectList.size(),pageData.getPhotoCount(),position,2,pageData);
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) gramItem3.getLayoutParams();
                lp3.setMargins( 0, _5, 0, 0);
                lp3.addRule(RelativeLayout.BELOW,R.id.photo_view_item_1);
                // With three photos, the third tile sits alone in the second row and is centred
                // under the first row.
                lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                gramItem3.setLayoutParams(lp3);
                break;
            case 4:
                gramItem1.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem1.setData(mProjectList.size(),pageData.getPhotoCount(),position,0,pageData);
                RelativeLayout.LayoutParams lp111 = (RelativeLayout.LayoutParams) gramItem1.getLayoutParams();
                lp111.setMargins(0,0, _5, _5);
                gramItem1.setLayoutParams(lp111);
                /** 2*/
                gramItem2.setVisibility(View.VISIBLE);
                gramItem2.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem2.setData(mProjectList.size(),pageData.getPhotoCount(),position,1,pageData);
                RelativeLayout.LayoutParams lp222 = (RelativeLayout.LayoutParams) gramItem2.getLayoutParams();
                lp222.setMargins( _5,0,0,0);
                lp222.addRule(RelativeLayout.RIGHT_OF,R.id.photo_view_item_1);
                gramItem2.setLayoutParams(lp222);
                /*3*/
                gramItem3.setVisibility(View.VISIBLE);
                gramItem3.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem3.setData(mProjectList.size(),pageData.getPhotoCount(),position,2,pageData);
                RelativeLayout.LayoutParams lp33 = (RelativeLayout.LayoutParams) gramItem3.getLayoutParams();
                // Tile 3 has a right margin and tile 4 has a left and top margin, so the 2x2 grid
                // gets 10-dip gaps both across and down.
                lp33.setMargins( 0, _5, _5, 0);
                lp33.addRule(RelativeLayout.BELOW,R.id.photo_view_item_1);
                gramItem3.setLayoutParams(lp33);
                gramItem4.setVisibility(View.VISIBLE);
                gramItem4.setWidthAndHeightCallBackForDrag(pvWidth,pvHeight,this);
                gramItem4.setData(mProjectList.size(),pageData.getPhotoCount(),position,3,pageData);
                RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) gramItem4.getLayoutParams();
                lp4.setMargins( _5, _5, 0, 0);
                lp4.addRule(RelativeLayout.BELOW,R.id.photo_view_item_1);
                lp4.addRule(RelativeLayout.RIGHT_OF,R.id.photo_view_item_3);
                gramItem4.setLayoutParams(lp4);
                break;
                default:
                    break;
        }
        /*长按事件*/
        setOnLongPressAction(pageData,groupView,gramItem1,gramItem2,gramItem3,gramItem4);
        container.addView(page);
        return page;
    }

    private void setOnLongPressAction(final ProjectionPage pageData, final CustomDragHelperView groupView, final PhotoGramItemView_m gramItem1, final PhotoGramItemView_m gramItem2, final PhotoGramItemView_m gramItem3, final PhotoGramItemView_m gramItem4) {
        // Pages with one photo, or a count of 0 or less, get neither a long-press listener nor the
        // drag callback.
        if(pageData.getPhotoCount() <= 1){
            return;
        }
        gramItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Points the shared fields back at this page's views, since a neighbouring page
                // may have been built after this one and left them pointing at its own views.
                PhotoGramPageAdapter_m.this.groupView = groupView;
                PhotoGramPageAdapter_m.this.gramItem1 = gramItem1;
                PhotoGramPageAdapter_m.this.gramItem2 = gramItem2;
                PhotoGramPageAdapter_m.this.gramItem3 = gramItem3;
                PhotoGramPageAdapter_m.this.gramItem4 = gramItem4;
                onLongPessed(pageData.getPhotoCount(),0);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        groupView.setCallBack(this);
    }

    @Override
    public void onDragAction(int i, int i1) {

    }

    /***
     * 根据图片数量设置控件的长和宽
     * @param pageData
     */
    private void checkPicParams(ProjectionPage pageData) {
        // One photo uses the full single size. Two photos keep the single height with the small
        // width, so two tall tiles sit side by side. Three or more photos use the small size for
        // both width and height. For example, a count of 3 gives mSmallWidth by mSmallHeight for
        // each tile.
        if(pageData.getPhotoCount() == 1){
            pvHeight = mSinglePicHeight;
            pvWidth = mSinglePicWidth;
        } else if(pageData.getPhotoCount() == 2){
            pvHeight = mSinglePicHeight;
            pvWidth = mSmallWidth;
        } else {
            pvHeight = mSmallHeight;
            pvWidth = mSmallWidth;
        }
    }

    /**
     * 点击放大缩小动画
     * */
    private void processAnimation(View parentView) {
        // Scales from 1.0 to 1.5 about the centre while fading from 1.0 to 0.5 alpha over 150 ms.
        // fillAfter keeps the tile enlarged and faded after the animation ends.
        AnimationSet sets = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(150);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(150);
        sets.addAnimation(animation);
        sets.addAnimation(alphaAnimation);
        sets.setFillEnabled(true);
        sets.setFillAfter(true);
        // Clearing first lets a repeated long press restart the animation from full size instead
        // of stacking on the filled state.
        parentView.clearAnimation();
        parentView.startAnimation(sets);
    }

    public  interface ClickPhotoViewCallBack{
        public void onClickView(int position, int index, int totalCount,ProjectionPhoto datas);
        public void longPressedShock();
    }
    /**
     * Re-adding children puts gramItem1 last, so it draws above its siblings while dragged. This
     * acts on the fields, which the long press listener sets to the pressed page's views.
     */
    public void onLongPessed(int photoType,int _index){
        // 先把需要拖动的view显示在最前面
        groupView.removeAllViews();
        // Tiles 3 and 4 are re-added even on two-photo pages, which keeps all four children in the
        // container.
        groupView.addView(gramItem2);
        groupView.addView(gramItem3);
        groupView.addView(gramItem4);
        groupView.addView(gramItem1);
        gramItem1.setTag(R.id.item_index,"1");
        if(mCallBack != null){
            mCallBack.longPressedShock();
        }
        processAnimation(gramItem1);
    }
}
