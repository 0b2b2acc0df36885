/*
 * Builds and maintains the PowerPoint thumbnail list for one resource. showThumbnailList fills the
 * list with blank numbered thumbnails and checks the current page. On RECEIVE_PPT_THUMBNAILS,
 * resetThumbnailUrl copies image paths from the repository's page info into entries still lacking
 * a URL and refreshes each changed item. Picking a thumbnail either asks the PC to jump to that
 * page, then posts a page-change event and closes the page, or asks the PC to close the thumbnail
 * view. requestPPtThumbnailData asks only when the repository holds no page info, while
 * syncThumbnailData always asks again.
 */
package com.prirator.android.studyfun.biz.teachresource;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.image.Thumbnail;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.PPtPageChangeEvent;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ppt缩略图(多页预览模式)
 */
public class PPtThumbnailPresenter extends BasePresenter<IPPtThumbnailView> {

    /**
     * Index i holds page i. The list is rebuilt by initBlankThumbnailList, given URLs by
     * resetThumbnailUrl and re-checked by changeCheckedThumbnail.
     */
    private List<Thumbnail> mThumbnailList = new ArrayList<>();

    private final int mResId;

    public PPtThumbnailPresenter(int mResId) {
        super(true);
        this.mResId = mResId;
    }

    /**
     * 点击缩略图按钮时，打开缩略图预览
     * 先以空白缩略图初始化列表
     */
    public void showThumbnailList(int currPage, int totalPage) {
        // Either way the list is rebuilt blank, dropping URLs already filled in until the next
        // RECEIVE_PPT_THUMBNAILS. The exception is currPage >= totalPage, which leaves the old
        // list untouched.
        if(mThumbnailList.size() != totalPage){
            initBlankThumbnailList(currPage, totalPage);
        }else{
            initBlankThumbnailList(currPage, totalPage);
        }
        // The view receives this same list object, so later URL and check changes act on what it
        // displays.
        if (mvpView != null) {
            mvpView.showThumbnail(mThumbnailList);
        }
    }

    /**
     * 接受首次加载时老师端传过来的所有缩略图
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        System.out.println("PPtThumbnail onReceiveMessage "+event.name());
        switch (event) {
            case RECEIVE_PPT_THUMBNAILS:
                resetThumbnailUrl();
                break;

        }
    }


    /**
     * 尚无缩略图信息时请求缩略图数据
     */
    public void requestPPtThumbnailData() {
        // Nothing is sent when the repository already holds page info for this resource, even an
        // empty array. The request payload is the resource id converted by int2byte.
        SparseArray<StudyfunMessageProto.pptImageInfos.pptImageInfo> infoArray = TeachResRepository.getInstance()
                .getPPtImageInfoArray(mResId);
        if(infoArray != null){
            return;
        }
        try {
            SFApplication.sdkService.request(SFCMD.C_S_PPT_OPEN_THUMBNAIL.getValue(), ByteUtils.int2byte(mResId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置空白缩略图
     *
     * @param currPage
     * @param totalPage
     */
    private void initBlankThumbnailList(int currPage, int totalPage) {

        // currPage must be below totalPage. For example, currPage 5 with totalPage 5 only logs and
        // keeps the old list. A negative currPage passes, and then no thumbnail is checked.
        if(currPage>=totalPage){
            l.e(String.format(Locale.getDefault(),
                    "PPt Thumbnail init error.pageNo=%d,totalPage=%d",currPage,totalPage));
            return;
        }
        mThumbnailList.clear();
        for (int i = 0; i < totalPage; i++) {
            // Example: currPage 2 with totalPage 4 gives pages 0 to 3 without URLs, with only page
            // 2 checked.
            Thumbnail thumbnail = new Thumbnail(i, null, i == currPage);
            mThumbnailList.add(thumbnail);
        }
    }

    /**
     * 监听服务端发过来的缩略图信息
     */
    private void resetThumbnailUrl() {
        SparseArray<StudyfunMessageProto.pptImageInfos.pptImageInfo> infoArray = TeachResRepository.getInstance()
                .getPPtImageInfoArray(mResId);
        if(infoArray==null || infoArray.size()==0){
            return;
        }
        // Each URL is the session HTTP address plus "/static", followed by the page's full image
        // path.
        String httpAdd = UserSession.getInstance().getHttpAdd() + "/static";
        for (int i = 0; i < mThumbnailList.size(); i++) {
            // Page info is looked up by key i, so keys are expected to match list positions. An
            // entry is filled only when its page number equals the thumbnail's and it has no URL
            // yet, so URLs already set are kept.
            StudyfunMessageProto.pptImageInfos.pptImageInfo clientInfo = infoArray.get(i);
            Thumbnail aThumbnail = mThumbnailList.get(i);
            if(clientInfo.getPageNo() == aThumbnail.getImageNo()
                    && TextUtils.isEmpty(aThumbnail.getImageUrl())){
                aThumbnail.setImageUrl(httpAdd + clientInfo.getImageFullPath());
                if(mvpView != null){
                    mvpView.notifyItemChanged(aThumbnail.getImageNo());
                }
            }
        }
    }

    /**
     * 切换选中的缩略图(更新当前页的选中状态)
     *
     * @param currPage
     * @return
     */
    public int changeCheckedThumbnail(int currPage) {
        // Checks only the thumbnail numbered currPage and unchecks all others. It returns the
        // number of the last thumbnail that was checked before, or -1 if none was. Example: page 1
        // checked and currPage 3 leads to page 3 checked and a return value of 1. If currPage is
        // not in the list, every thumbnail ends unchecked.
        int oldChecked=-1;
        for (int i = 0; i < mThumbnailList.size(); i++) {
            Thumbnail thumbnail = mThumbnailList.get(i);
            if (thumbnail != null) {
                if(thumbnail.isChecked()){
                    oldChecked = thumbnail.getImageNo();
                }
                thumbnail.setChecked(thumbnail.getImageNo() == currPage);
            }
        }
        return oldChecked;
    }

    /**
     * With fromPPt false, pageNo is ignored and the PC is only asked to close the thumbnails for
     * resId.
     */
    public void jumpToPPtPage(final int resId, final int pageNo, boolean fromPPt) {
        if (fromPPt) {
            sendPPtJumpPage(resId, pageNo);
        } else {
           sendBackToPPt(resId);
        }
    }

    /**
     * PAD->PC PPt Thumbnail 返回到ppt页面
     */
    private void sendBackToPPt(final int resId) {
        try {
            // The view closes only after the receipt arrives on the main thread. A RemoteException
            // is only printed, and the page stays open.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PPT_CLOSE_THUMBNAIL.getValue(),
                    ByteUtils.int2byte(resId),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if(mvpView != null){
                                mvpView.closeThumbnailPage();
                            }
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * PAD->PC PPt Thumbnail 4603 跳转PPT页面,返回到原页面
     *
     * @param resId
     * @param pageNo
     */
    private void sendPPtJumpPage(final int resId, final int pageNo) {
        System.out.println(String.format("Pad->PC PPt Thumbnail 4603 resId=%s,pageNo=%s", mResId, pageNo));
        StudyfunMessageProto.pptPageJump jump = StudyfunMessageProto.pptPageJump.newBuilder()
                .setPageNo(pageNo)
                .setId(resId)
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PPT_PAGE_JUMP.getValue(),
                    jump.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            // After the PC acknowledges the jump, a PPtPageChangeEvent is posted
                            // for other subscribers to follow the new page, and then the thumbnail
                            // page closes.
                            EventBus.getDefault().post(new PPtPageChangeEvent(resId, pageNo));
                            if(mvpView != null){
                                mvpView.closeThumbnailPage();
                            }
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 再次同步缩略图数据
     */
    public void syncThumbnailData() {
        // Unlike requestPPtThumbnailData, this sends the request regardless of cached page info.
        try {
            SFApplication.sdkService.request(SFCMD.C_S_PPT_OPEN_THUMBNAIL.getValue(), ByteUtils.int2byte(mResId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
