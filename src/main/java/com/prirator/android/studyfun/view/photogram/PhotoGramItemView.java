/*
 * Shows one photo of a projection page that holds one to four photos, with an index badge, an
 * optional student-name label, an upload spinner or failure prompt, and a rotate button. A caller
 * first calls one of the setWidthAndHeightCallBack variants, which sets the zoom range and aspect
 * mode and attaches the adapter, and then calls setData. setData places the labels by photo count
 * and position and hands off to initPicAndStatus. That step wires taps, pan and zoom persistence
 * and rotation, loads the file with Glide, and through checkStatus starts an upload for a photo
 * that has not been sent yet. UploadEvents received while the view is registered update the same
 * ProjectionPhoto and redraw the overlays.
 */
package com.prirator.android.studyfun.view.photogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.photogram.PhotoGramPageAdapter;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.constant.event.UploadEvent;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photoview.SFPhotoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A RelativeLayout that inflates item_photo_gram into itself and keeps references to its children;
 * all per-photo state lives in the fields below and is replaced on each setData call.
 */
public class PhotoGramItemView extends RelativeLayout {
    private final L l = new L(PhotoGramItemView.class.getSimpleName());
    /**
     * The photo being shown, taken from the page in setData. Pan offsets, scale, rotation and
     * upload status are written into this object, and updateProjectListCache is called after those
     * writes. It is null until setData runs, which onMessageEvent checks.
     */
    ProjectionPhoto mProjectPhoto;
    /**
     * Set only by the setWidthAndHeightCallBack variants. If it is null or has no mCallBack when
     * setData runs, no tap listener is installed. The rotate button reads its pageIndex on each
     * click.
     */
    public PhotoGramPageAdapter mAdapter;
    private LayoutInflater mInflater;
    private Context mContext;
    SFPhotoView photoView;
    private ImageView switchIv;
    private TextView indexTv;
    private RelativeLayout detailRl;
    private ProgressBar pb;
    private LinearLayout mSwitchLl;
    private TextView mUploadFailTv;
    private TextView mBlackTv;

    /**
     * Copies of the setData arguments. pageIndex and indexInPage are zero-based and are what an
     * UploadEvent must match; pageCount bounds the rotate button's check.
     */
    private int pageCount;
    private int photoCountInPage;
    private int pageIndex;
    private int indexInPage;
    private TextView tv_student_name;
    private RelativeLayout rl;

    public PhotoGramItemView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public PhotoGramItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    /**
     * inflate is called with attachToRoot true, so it returns the root passed in; this therefore
     * refers to this layout itself, and its layout params are the ones its parent assigned.
     */
    private View view;

    public PhotoGramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
        this.hasPic = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again (its page shown again) registers again for upload results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters whenever the view leaves the window, so a detached item gets no upload results
     * until it is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到上传结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEvent event) {
        if (photoView == null) {
            return;
        }

        // Null until setData has run, so results that arrive before the view is bound are dropped
        // rather than applied later.
        if (mProjectPhoto == null) {
            return;
        }

        // Every registered item view receives each event, and only the one bound to the same
        // zero-based page and photo index acts. For example, an event for page 0, photo 1 is taken
        // only by the view with pageIndex 0 and indexInPage 1. That view stores the result as the
        // photo's upload status and redraws through checkStatus(false), so no new upload is
        // started from here.
        if (event.getPageIndex() == pageIndex && event.getPhotoIndex() == indexInPage) {
            mProjectPhoto.setmUploadStatus(event.getResult());
            checkStatus(false);
        }
    }


    /**
     * Inflates the item layout directly into this view and looks up its children once. The photo
     * view stays in 4:3 mode until a setWidthAndHeightCallBack variant changes it.
     */
    private void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.item_photo_gram, this, true);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        rl = (RelativeLayout) view.findViewById(R.id.photoview_rl);
        detailRl = (RelativeLayout) view.findViewById(R.id.photoview_detail_rl);
        photoView = (SFPhotoView) view.findViewById(R.id.photoview);
        indexTv = (TextView) view.findViewById(R.id.photo_index_tv);
        //旋转加载图标
        pb = (ProgressBar) view.findViewById(R.id.progressbar);
        mSwitchLl = (LinearLayout) view.findViewById(R.id.switch_ll);
        switchIv = (ImageView) view.findViewById(R.id.switch_iv);
        mUploadFailTv = (TextView) view.findViewById(R.id.upload_fail_tv);
        mBlackTv = (TextView) view.findViewById(R.id.blank_tv);
        photoView.setNeedFourToThree(true);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
    }

    private void initData() {
        // Registration happens at construction. onDetachedFromWindow unregisters, and
        // onAttachedToWindow registers again.
        EventBus.getDefault().register(this);
    }

    /**
     * Puts the photo view in 4:3 mode with zoom limited to 1.0 to 2.5 and stores the adapter. Call
     * it before setData, because initPicAndStatus checks mAdapter when it installs the tap
     * listener.
     */
    public void setWidthAndHeightCallBack(int width, int height, PhotoGramPageAdapter mAdapter) {
        photoView.setNeedFourToThree(true);
        photoView.setNeedTwo(false);
        photoView.setMaximumScale(2.5f);
        photoView.setMinimumScale(1.0f);
        this.mAdapter = mAdapter;
    }

    /**
     * Matches the previous variant, except that setNeedTwo is turned on and setNeedFourToThree
     * off.
     */
    public void setWidthAndHeightCallBack(int width, PhotoGramPageAdapter mAdapter) {
        photoView.setNeedFourToThree(false);
        photoView.setNeedTwo(true);
        photoView.setMaximumScale(2.5f);
        photoView.setMinimumScale(1.0f);
        this.mAdapter = mAdapter;
    }

    /**
     * Gives both this layout and the photo view an exact pixel size and centres the photo. It
     * turns both aspect modes off and applies the same zoom range and adapter as the other
     * variants.
     */
    public void setWidthAndHeightCallBackForDrag(int width, int height, PhotoGramPageAdapter mAdapter) {
        // This view must already have a parent that gave it RelativeLayout params. Before it is
        // added, getLayoutParams returns null, and params of another layout class make the cast
        // throw.
        RelativeLayout.LayoutParams rlp = (LayoutParams) view.getLayoutParams();
        rlp.height = height;
        rlp.width = width;
        view.setLayoutParams(rlp);

        RelativeLayout.LayoutParams rlp2 = (LayoutParams) photoView.getLayoutParams();
        rlp2.height = height;
        rlp2.width = width;
        // Centres the sized photo within this layout. addRule adds to whatever rules the inflated
        // params already carry.
        rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(rlp2);

        photoView.setNeedFourToThree(false);
        photoView.setNeedTwo(false);
        photoView.setMaximumScale(2.5f);
        photoView.setMinimumScale(1.0f);
        this.mAdapter = mAdapter;
    }

    /**
     * @param useType          这个是指 预览 呢  还是 投屏 的时候用的
     */
    public void setData(int pageCount, int photoCountInPage, int pageIndex, int indexInPage, ProjectionPage page, int useType) {
        photoView.setService(2);
        // The photo view takes one-based numbers, so pageIndex 0 and indexInPage 1 are passed as
        // page 1, image 2; the fields below keep the zero-based values.
        photoView.setImageIndex(indexInPage + 1);
        photoView.setPageNo(pageIndex + 1);
        photoView.setUseType(useType);
        this.pageCount = pageCount;
        this.photoCountInPage = photoCountInPage;
        this.pageIndex = pageIndex;
        this.indexInPage = indexInPage;

        // indexInPage must be less than the size of the page's photo list, otherwise get throws.
        mProjectPhoto = page.getProjectPage().get(indexInPage);
        // Places the index badge, name label and detail panel by how many photos the page holds
        // and which one this is. Counts other than 1 to 4, or an index outside the nested cases,
        // leave all three untouched and go straight to initPicAndStatus. addRule only adds, so
        // rules from an earlier setData on this view stay on the same params objects.
        switch (photoCountInPage) {
            case 1:
                // A single photo centres the badge and detail panel horizontally and labels it
                // "1".
                LayoutParams lp = (LayoutParams) indexTv
                        .getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                indexTv.setLayoutParams(lp);
                indexTv.setBackgroundResource(R.drawable.whole_half);
                indexTv.setText("1");
                indexTv.setVisibility(View.VISIBLE);
                // For useTypes 1 and 2, the name is looked up in the student list by the photo's
                // user number. In this padding the wide 60 dimension goes on the right for labels
                // in their default position; labels aligned to the right edge put it on the left.
                if (useType == 2 || useType == 1) {  //需要学生名字显示
                    tv_student_name.setVisibility(VISIBLE);
                    tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                    tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                    tv_student_name.setPadding(
                            (int) getResources().getDimension(R.dimen.space_20),
                            (int) getResources().getDimension(R.dimen.space_10),
                            (int) getResources().getDimension(R.dimen.space_60),
                            (int) getResources().getDimension(R.dimen.space_10));
                } else {
                    tv_student_name.setVisibility(GONE);
                }

                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
                detailRl.setLayoutParams(ll);

                break;
            case 2:
                // Two photos: the first aligns badge and detail panel to the parent's right edge;
                // the second keeps the badge's current placement and aligns the detail panel left.
                switch (indexInPage) {
                    case 0:
                        LayoutParams lp2 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indexTv.setLayoutParams(lp2);
                        indexTv.setBackgroundResource(R.drawable.left_down);
                        indexTv.setText("1");
                        indexTv.setVisibility(View.VISIBLE);

                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                            tv_student_name.setPadding(
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }


                        RelativeLayout.LayoutParams ll2 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ll2.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll2);


                        break;
                    case 1:
                        LayoutParams lp3 = (LayoutParams) indexTv
                                .getLayoutParams();
                        indexTv.setLayoutParams(lp3);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_down);
                        indexTv.setVisibility(View.VISIBLE);

                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            // Labels for the second photo move to the parent's right edge and use
                            // the mirrored background and padding.
                            RelativeLayout.LayoutParams ll5 = (RelativeLayout.LayoutParams) tv_student_name.getLayoutParams();
                            ll5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            tv_student_name.setLayoutParams(ll5);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label_right);
                            tv_student_name.setPadding((int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }

                        RelativeLayout.LayoutParams ll3 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ll3.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll3);
                        break;
                }
                break;
            case 3:
                // Three photos: the first two are set up like the two-photo case but with the
                // badge also aligned to the bottom, and the third is centred like a single photo.
                switch (indexInPage) {
                    case 0:
                        LayoutParams lp4 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(lp4);
                        indexTv.setText("1");
                        indexTv.setBackgroundResource(R.drawable.left_up);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                            tv_student_name.setPadding(
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }
                        RelativeLayout.LayoutParams ll4 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ll4.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll4);

                        break;
                    case 1:
                        LayoutParams lp5 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(lp5);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_up);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            RelativeLayout.LayoutParams ll5 = (RelativeLayout.LayoutParams) tv_student_name.getLayoutParams();
                            ll5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            tv_student_name.setLayoutParams(ll5);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label_right);
                            tv_student_name.setPadding((int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }

                        RelativeLayout.LayoutParams ll5 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ll5.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll5);
                        break;
                    case 2:
                        LayoutParams lp6 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        indexTv.setLayoutParams(lp6);
                        indexTv.setText("3");
                        indexTv.setBackgroundResource(R.drawable.whole_half);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                            tv_student_name.setPadding(
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }
                        RelativeLayout.LayoutParams ll6 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        detailRl.setLayoutParams(ll6);
                        break;
                }
                break;
            case 4:
                // Four photos: indices 0 and 1 repeat the three-photo placement of the first two.
                // Index 2 aligns badge and detail panel right, without bottom alignment. Index 3
                // keeps the badge placement and aligns the panel left, with the name label on the
                // right edge as for index 1.
                switch (indexInPage) {
                    case 0:
                        LayoutParams lp7 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(lp7);
                        indexTv.setText("1");
                        indexTv.setBackgroundResource(R.drawable.left_up);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                            tv_student_name.setPadding(
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }

                        RelativeLayout.LayoutParams ll7 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ll7.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll7);
                        break;
                    case 1:
                        LayoutParams lp8 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        indexTv.setLayoutParams(lp8);
                        indexTv.setText("2");
                        indexTv.setBackgroundResource(R.drawable.right_up);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            RelativeLayout.LayoutParams ll8 = (RelativeLayout.LayoutParams) tv_student_name.getLayoutParams();
                            ll8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            tv_student_name.setLayoutParams(ll8);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label_right);
                            tv_student_name.setPadding((int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }

                        RelativeLayout.LayoutParams ll9 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ll9.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll9);
                        break;
                    case 2:
                        LayoutParams lp9 = (LayoutParams) indexTv
                                .getLayoutParams();
                        lp9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indexTv.setLayoutParams(lp9);
                        indexTv.setText("3");
                        indexTv.setBackgroundResource(R.drawable.left_down);
                        indexTv.setVisibility(View.VISIBLE);
                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label);
                            tv_student_name.setPadding(
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }
                        RelativeLayout.LayoutParams ll10 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ll10.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll10);

                        break;
                    case 3:
                        LayoutParams lp10 = (LayoutParams) indexTv
                                .getLayoutParams();
                        indexTv.setLayoutParams(lp10);
                        indexTv.setText("4");
                        indexTv.setBackgroundResource(R.drawable.right_down);
                        indexTv.setVisibility(View.VISIBLE);


                        if (useType == 2 || useType == 1) {
                            tv_student_name.setVisibility(VISIBLE);
                            RelativeLayout.LayoutParams ll11 = (RelativeLayout.LayoutParams) tv_student_name.getLayoutParams();
                            ll11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            tv_student_name.setLayoutParams(ll11);
                            tv_student_name.setText(StudentListRepository.getInstance().getStudentNameById(mProjectPhoto.getUserNo()));
                            tv_student_name.setBackgroundResource(R.drawable.student_name_label_right);
                            tv_student_name.setPadding((int) getResources().getDimension(R.dimen.space_60),
                                    (int) getResources().getDimension(R.dimen.space_10),
                                    (int) getResources().getDimension(R.dimen.space_20),
                                    (int) getResources().getDimension(R.dimen.space_10));
                        } else {
                            tv_student_name.setVisibility(GONE);
                        }
                        RelativeLayout.LayoutParams ll11 = (RelativeLayout.LayoutParams) detailRl.getLayoutParams();
                        ll11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ll11.addRule(RelativeLayout.CENTER_VERTICAL);
                        detailRl.setLayoutParams(ll11);
                        break;
                }
                break;
        }

        // Runs for every photo count, after the labels are placed.
        initPicAndStatus(photoCountInPage, pageIndex, indexInPage, useType);
    }


    /**
     * Wires input, loading and rotation for the photo bound in setData. The final parameters are
     * captured by the lambdas, which keep the values from the call that installed them.
     */
    private void initPicAndStatus(final int photoCountInPage, final int pageIndex, final int indexInPage, final int useType) {
        // The tap listener is only installed if an adapter with a callback is already set, so
        // calling setData before a setWidthAndHeightCallBack variant leaves taps ignored. Taps act
        // only at upload status 2, and outside useTypes 1 and 2 the photo also needs a non-empty
        // image name.
        if (mAdapter != null && mAdapter.mCallBack != null) {
            photoView.setOnPhotoTapListener((view, x, y) -> {
                //预览或投屏时不检查图片名,上传完成后即可点击
                if (useType == 1 || useType == 2) {
                    if (GeneralUtils.isNull(mProjectPhoto) || 2 != mProjectPhoto.getmUploadStatus()) {
                        return;
                    }
                    mAdapter.mCallBack.onClickView(photoCountInPage, pageIndex, indexInPage, mProjectPhoto, useType);
                    return;
                }

                //其他地方进入,需要完成上传后才能点击
                if (GeneralUtils.isNull(mProjectPhoto) || GeneralUtils.isNullOrEmpty(mProjectPhoto.getImageName()) || 2 != mProjectPhoto.getmUploadStatus()) {
                    return;
                }
                mAdapter.mCallBack.onClickView(photoCountInPage, pageIndex, indexInPage, mProjectPhoto, useType);
            });
        }
        // Every pan, zoom or rotation of the photo view is copied into the photo, then
        // updateProjectListCache is called for the current teacher. These are the values
        // showPicData passes to recoveryBitmap on the next bind.
        photoView.setPhotoChangeCallBack((rectX, rectY, scale, rotation) -> {
            mProjectPhoto.setRectX(rectX);
            mProjectPhoto.setRectY(rectY);
            mProjectPhoto.setImageShowScale(scale);
            mProjectPhoto.setRotation(rotation);
            String username = UserSession.getInstance().getTeacherInfo().getUserName();
            PhotoGramRepository.getInstance(username).updateProjectListCache(username);
        });

        showPicData();

        // Clicks anywhere in the switch row are forwarded to the rotate icon, so both share one
        // handler.
        mSwitchLl.setOnClickListener(view -> switchIv.performClick());

        switchIv.setOnClickListener(view -> {
            // Rotation is allowed only while the adapter's pageIndex lies between 0 and pageCount
            // inclusive; for example, pageCount 3 accepts adapter page indices 0 to 3. mAdapter
            // must be set by the time of a click, because it is read without a null check.
            if (mAdapter.pageIndex < 0 || mAdapter.pageIndex > pageCount) {
                return;
            }
            // Passes useType through to the photo view's rotation.
            photoView.notifyToRotation(useType);
        });


    }

    /**
     * 安装图片显示的数据
     */
    private void showPicData() {
        //检查图片的状态 进行相应处理
        checkStatus(true);

        // checkStatus(true) has already run above, so a photo at status 0 starts its upload before
        // its image is loaded.
        String path = mProjectPhoto.getFilePath();
        // Memory and disk caching are both turned off, so Glide decodes the file at this path on
        // every bind. submit() loads without a target view, and the bitmap reaches the photo view
        // only through the listener below.
        Glide.with(SFApplication.getContext())
                .load(path)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only BitmapDrawable results are shown; any other drawable type leaves
                        // the photo view unchanged.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            final Bitmap bitmap = bd.getBitmap();
                            // post queues the work on the photo view's UI thread. There
                            // recoveryBitmap applies the bitmap together with the photo's saved
                            // rotation, offsets and scale.
                            photoView.post(() -> {
                                if (photoView != null) {
                                    photoView.recoveryBitmap(bitmap, mProjectPhoto.getRotation(), mProjectPhoto.getRectX(), mProjectPhoto.getRectY(), mProjectPhoto.getImageShowScale());
                                }
                            });
                        }
                        // Returning false lets Glide go on to complete the request normally.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load changes nothing on screen; the overlays set by checkStatus
                        // stay as they were.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Maps the photo's upload status onto the overlays. Status 0 shows the spinner and mBlackTv, 1
     * shows the failure prompt with mBlackTv, and 2 hides both and shows the rotate row; any other
     * value leaves the overlays as they are. initPic is true from showPicData or a retry and false
     * from onMessageEvent, and only true can start an upload. For example, an event with result 1
     * sets status 1, and checkStatus(false) then shows the failure prompt.
     */
    private void checkStatus(boolean initPic) {

        if (photoView == null) {
            return;
        }

        // The teacher's user name selects the repository instance used for uploads and cache
        // writes.
        String userName = UserSession.getInstance().getTeacherInfo().getUserName();
        switch (mProjectPhoto.getmUploadStatus()) {
            case 0:
                //这里是默认状态 进行上传
                pb.setVisibility(VISIBLE);
                mSwitchLl.setVisibility(GONE);
                mUploadFailTv.setVisibility(GONE);
                mBlackTv.setVisibility(VISIBLE);

                // A status-0 redraw caused by an upload event only refreshes the overlays, so an
                // event cannot start another upload here.
                if (!initPic) {
                    return;
                }

                //这里上传图片到服务器 上传成功减会修改 上传的状态
                PhotoGramRepository.getInstance(userName).ansyUploadPicToPic(photoCountInPage, pageIndex, indexInPage, mProjectPhoto, null);
                break;
            case 1:
                //上传失败
                pb.setVisibility(GONE);
                mSwitchLl.setVisibility(GONE);
                mUploadFailTv.setVisibility(VISIBLE);
                mBlackTv.setVisibility(VISIBLE);
                // Retry resets the status to 0, saves the cache, then runs again with initPic
                // true, which starts a new upload through the status-0 branch. The listener is set
                // again each time this branch runs.
                mUploadFailTv.setOnClickListener(v -> {
                    mProjectPhoto.setmUploadStatus(0);
                    PhotoGramRepository.getInstance(userName).updateProjectListCache(userName);
                    checkStatus(true);
                });
                break;
            case 2:
                //上传成功
                pb.setVisibility(GONE);
                // Only a successful upload shows the rotate row, so rotation is offered only for
                // uploaded photos.
                mSwitchLl.setVisibility(VISIBLE);
                mUploadFailTv.setVisibility(GONE);
                mBlackTv.setVisibility(GONE);
                break;
        }
    }

    boolean hasPic = false;

}
