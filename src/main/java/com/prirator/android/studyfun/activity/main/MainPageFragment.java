/*
 * Main page of the class screen. It shows the current class, subject, course, textbook, grade,
 * teacher photo and student count, either a student grid or a teaching-group grid, and the Wi-Fi
 * name. A MainPagePresenter created in initData is attached to this fragment and sends data back
 * through the IMainPageView show methods. Two network callbacks registered in initViews keep the
 * Wi-Fi label current and are unregistered in onDestroyView. Tapping the class-over area asks for
 * confirmation and then ends the class through the presenter, and the account label opens
 * StudentAccountFragment.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.cache.localstorage.FileProperty;
import com.prirator.android.app.commonlibs.util.cache.localstorage.FileUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.biz.main.IMainPageView;
import com.prirator.android.studyfun.biz.main.MainPagePresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefLogin;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.BitmapUtils;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页Fragment
 *
 */

public class MainPageFragment extends BaseFragment<MainPagePresenter> implements IMainPageView, SFAlertDialog.SFAlertDialogListener {

    private ImageView mTeacherHeadPhotoIv;
    private TextView mSubjectNameTv;
    private TextView mCourseNameTv;
    private TextView mCourseVersionTv;
    private TextView mGradeNameTv;
    private TextView mClazzStuNumTv;
    private TextView mCurrentClazzTv;
    private TextView mWifiNameTv;
    private RecyclerView mStuListRv;
    private RelativeLayout mClassOverRl;
    private LinearLayout mEmptyLl;
    //学生账户
    private StudentAccountFragment studentAccountFragment;
    /**
     * Shown only for ebag classes; its visibility is switched by showEbagClazz and
     * showDefaultClazz.
     */
    private TextView tv_student_account;
    /**
     * Becomes true once the grid's layout manager and spacing decoration have been set. After
     * that, list updates only swap the adapter, and another decoration is never stacked onto the
     * RecyclerView.
     */
    private boolean hasAddItemDecoration = false;
    /**
     * Set by showEbagClazz and showDefaultClazz and handed to each new adapter, which uses it to
     * decide whether connect icons may appear.
     */
    private boolean isEbag;
    /**
     * Passive listener for Wi-Fi networks, registered with registerNetworkCallback.
     */
    private NetworkChangeCallback networkChangeCallback;
    /**
     * Callback passed to requestNetwork. It is kept separately so that both callbacks can be
     * unregistered in onDestroyView.
     */
    private NetworkChangeCallback networkRequestCallback;

    public MainPageFragment() {
    }

    public static MainPageFragment newInstance(){
        MainPageFragment fragment = new MainPageFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_page;
    }

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {
        mTeacherHeadPhotoIv = (ImageView) rootView.findViewById(R.id.teacher_head_photo_iv);
        mCurrentClazzTv = (TextView)rootView.findViewById(R.id.current_clazz_tv);
        mSubjectNameTv = (TextView)rootView.findViewById(R.id.subject_name_tv);
        mCourseNameTv = (TextView)rootView.findViewById(R.id.course_name_tv);
        mCourseVersionTv = (TextView)rootView.findViewById(R.id.course_version_tv);
        mClazzStuNumTv = (TextView)rootView.findViewById(R.id.clazz_stu_num_tv);
        mClassOverRl = (RelativeLayout)rootView.findViewById(R.id.class_over_rl);
        mStuListRv = (RecyclerView) rootView.findViewById(R.id.stu_list_rv);
        mGradeNameTv = (TextView)rootView.findViewById(R.id.grade_name_tv);
        mEmptyLl = (LinearLayout)rootView.findViewById(R.id.empty_ll);
        mWifiNameTv = (TextView)rootView.findViewById(R.id.wifi_name_tv);
        tv_student_account = (TextView)rootView.findViewById(R.id.tv_student_account);
        // Network callbacks are registered only after the views are found, because they end in
        // showWifiName writing to mWifiNameTv.
        register();
    }

    @Override
    public void initListeners() {
        mClassOverRl.setOnClickListener(this);  // 下课
        tv_student_account.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The view is attached before the two init calls, which may report back through this
        // fragment's show methods.
        presenter = new MainPagePresenter(true);
        presenter.attachView(this);
        presenter.initClazzEquipment();
        presenter.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.class_over_rl:
                // Back and outside touches cannot dismiss the confirmation, so the user must pick
                // cancel or OK. OK reaches clickOk, which asks the presenter to end the class.
                mLayerHelper.showAlert(getString(R.string.sure_to_over_class), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
                mLayerHelper.getAlertDialog().setCancelable(false);
                mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
                mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
                break;
            case R.id.tv_student_account:
                // A new account fragment is shown only when none exists or the previous one is no
                // longer visible, so repeated taps do not stack dialogs. The PC side is notified
                // each time one is shown.
                if( studentAccountFragment==null || !studentAccountFragment.isVisible()){
                    studentAccountFragment = StudentAccountFragment.newInstance();
                    studentAccountFragment.show(getFragmentManager(), "studentAccountFragment");
                    presenter.notifyPCOpenStudentAccount();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return getString(R.string.main_page);
    }

    @Override
    public void showMainPageData(MainPagePresenter.MainPageShowData mainPageShowData) {
        mCurrentClazzTv.setText(mainPageShowData.getClazzName());
        mSubjectNameTv.setText(mainPageShowData.getSubjectName());
        mCourseNameTv.setText(mainPageShowData.getCourseName());
        mCourseVersionTv.setText(mainPageShowData.getTextbookName());
        mGradeNameTv.setText(mainPageShowData.getGradeName());


        // 显示老师头像
        String httpAdd = UserSession.getInstance().getHttpAdd();
        // The teacher photo is served from the session's HTTP address under /static/, followed by
        // the face path from the presenter data.
        String headUrl = httpAdd + "/static/" + mainPageShowData.getFace();
        RequestOptions mRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions requestOptions = RequestOptions.centerCropTransform()
                .error(R.drawable.head_image_original)
                .dontAnimate();
        // Loading through the application context ties the request to the application lifecycle
        // rather than to this fragment. A failed load shows head_image_original.
        Glide.with(SFApplication.getContext()).load(headUrl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                mTeacherHeadPhotoIv.setImageDrawable(resource);

                //保存头像
                BitmapDrawable bd = (BitmapDrawable)resource;
                Bitmap bm = bd.getBitmap();
                BitmapUtils.bitmapToFile(FileProperty.HEAD.getPath()+ FileUtil.getFileName(mainPageShowData.getFace()), bm);
                //更新到本地缓存
                FTSharedPrefLogin kdPreferenceLoginInfo = FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo();

                List<TeacherInfoBean> loginInfo = FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo()
                        .getLoginInfo();

                // Rebuilds the saved login list in its original order and keeps every entry. Only
                // the entry whose user name matches the logged-in teacher gets the new head id, so
                // the stored account list points at the current photo.
                List<TeacherInfoBean> teacherInfoBeans = new ArrayList<>();
                for( TeacherInfoBean bean : loginInfo ){
                    if( UserSession.getInstance().getTeacherInfo().getUserName().equals(bean.getUserName())){
                        bean.setHeadId(mainPageShowData.getFace());
                        teacherInfoBeans.add(bean);
                    }else{
                        teacherInfoBeans.add(bean);
                    }
                }
                kdPreferenceLoginInfo.setLoginInfo(teacherInfoBeans);

            }
        });

    }

    @Override
    public void showStudentNum(int studentNum) {
        // For 32 the text is three characters long, and the span covers index 2 to 3. This shrinks
        // only the one-character unit suffix to 23 percent, so the number stands out.
        SpannableString spannableString = new SpannableString(studentNum + "人");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.23f);
        spannableString.setSpan(sizeSpan, spannableString.length()-1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mClazzStuNumTv.setText(spannableString);
    }

    @Override
    public void showStudentList(StudyfunMessageProto.StudentList studentList) {
        // A null or empty student list hides the grid and shows the empty placeholder instead.
        if(GeneralUtils.isNotNullOrZeroSize(studentList.getStudentsList())){
            mStuListRv.setVisibility(View.VISIBLE);
            mEmptyLl.setVisibility(View.GONE);
            // The five-column layout and its spacing are installed only on the first non-empty
            // call. Later calls keep whatever layout manager is already set and just replace the
            // adapter.
            if(!hasAddItemDecoration){
                mStuListRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
                mStuListRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false));
            }
            // The adapter takes isEbag as it is at this moment, so a later class-type change shows
            // up only on the next list update.
            mStuListRv.setAdapter(new MainPageStudentAdapter(getContext(), studentList.getStudentsList(),isEbag));
            hasAddItemDecoration = true;
        }else{
            mStuListRv.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGroupInfoList(int groupCount, List<StudyfunMessageProto.TeachingGroupInfos.GroupInfo> groupInfoList, StudyfunMessageProto.StudentList studentList) {
        // Same flow as showStudentList, but with a two-column grid that holds one cell per group.
        // The full student list is passed along so each group can look up its members by student
        // number.
        if(GeneralUtils.isNotNullOrZeroSize(groupInfoList)){
            mStuListRv.setVisibility(View.VISIBLE);
            mEmptyLl.setVisibility(View.GONE);
            if(!hasAddItemDecoration){
                mStuListRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
                mStuListRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(2, DensityUtil.dip2px(20), DensityUtil.dip2px(20), false));
            }
            mStuListRv.setAdapter(new MainPageTeachGroupAdapter(getContext(), groupCount, groupInfoList, studentList.getStudentsList(),isEbag));
            hasAddItemDecoration = true;
        }else{
            mStuListRv.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWifiName(String ssid) {
        // A null or empty SSID shows the not-connected text.
        if(TextUtils.isEmpty(ssid)){
            mWifiNameTv.setText(R.string.not_connect_wifi);
        }else{
            mWifiNameTv.setText(ssid);
        }

    }

    public void register(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //NetworkRequest可以设置一些过滤条件，如TRANSPORT_CELLULAR 等网络连接
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //WiFi类型的连接
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        // Each registration gets its own callback object, so each can be unregistered on its own
        // in onDestroyView. Either callback may fire onAvailable, so showWifiName can run more
        // than once for one connection.
        networkChangeCallback = new NetworkChangeCallback(MainPageFragment.this);
        //注册一个callback，在网络连接的一些状态改变时获回调
        connectivityManager.registerNetworkCallback(request, networkChangeCallback);
        //发起一个连接请求，当有符合要求的网络时会回调 networkChangeCallback 的onAvailable方法
        networkRequestCallback = new NetworkChangeCallback(MainPageFragment.this);
        connectivityManager.requestNetwork(request, networkRequestCallback);
    }

    @Override
    public void onDestroyView() {
        // Both callbacks hold this fragment, so they are unregistered and cleared before the view
        // is torn down. The null checks make a repeated call harmless.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkChangeCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkChangeCallback);
            networkChangeCallback = null;
        }
        if (networkRequestCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkRequestCallback);
            networkRequestCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void clickOk(String content, int requestCode) {
        // The dialog content and request code are ignored. OK on the class-over dialog always ends
        // the class.
        presenter.requestClassOver();
    }

    @Override
    public void clickCancel(int requestCode) {

    }

    @Override
    public void singleOk(String content, int requestCode) {

    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.home_bg;
    }

    @Override
    public void showDisConnectView() {

    }

    @Override
    public void showEbagClazz() {
        isEbag = true;
        tv_student_account.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDefaultClazz() {
        isEbag = false;
        // INVISIBLE rather than GONE keeps the label's layout space, so switching the class type
        // does not shift the views around it.
        tv_student_account.setVisibility(View.INVISIBLE);
    }
}
