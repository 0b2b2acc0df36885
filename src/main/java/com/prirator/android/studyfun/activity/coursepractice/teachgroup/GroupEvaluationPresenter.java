/*
 * Connects the star-evaluation view to the SDK service. EventBus handlers on the main thread turn
 * app events and server responses into view calls, and the notify methods send commands to the PC
 * side. Every request goes through SFApplication.sdkService. A RemoteException is printed and
 * swallowed, so callers get no failure signal, and the receipt callbacks do nothing.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.GroupEvaluationResetStarProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupEvaluationPresenter
    extends BasePresenter<IGroupEvaluationView>
{

    public GroupEvaluationPresenter(boolean isSupportMVP)
    {
        super(isSupportMVP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event)
    {
        // Events are dropped while no view is attached.
        if (mvpView == null)
        {
            return;
        }
        switch (event)
        {
            case REFRESH_STUDENT_GROUP_STAR:
                mvpView.refreshData();
                break;
            case SEND_SCAN_CLICK:
                mvpView.createFullScreenDialog();
                break;
            case SEND_CLOSE_SCAN_CLICK:
                mvpView.closeFullScreenDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD sfcmd)
    {
        switch (sfcmd)
        {
            case S_C_RESPONSE_RESET_GROUP_STAR:
                // The command's processor holds the reset result. Its int is passed straight to
                // resetData, where 0 triggers the local reset.
                GroupEvaluationResetStarProcessor processor = (GroupEvaluationResetStarProcessor) sfcmd.getProcessor();
                mvpView.resetData(processor.getData());
                break;
        }
    }

    /**
     * 通知PC端关闭星星排名
     */
    public void notifyPCCloseStartRank()
    {
        try
        {
            // Sent with no payload and no callback, unlike the other requests here.
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_STAR_RANKING.getValue(), null);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 通知PC端对某一组的星星数量加一
     */
    public void notifyPCAddStar(StudyfunMessageProto.TeachingGroupStarCount starCount)
    {
        try
        {
            // The whole TeachingGroupStarCount message is serialised as the payload.
            byte[] data = starCount.toByteArray();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT.getValue(), data, new AMainThreadReqCallback()
            {
                @Override
                public void receiveReceiptOnMainThread()
                {
                    //服务器收到了推送信息，不作处理
                }
            });
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通知PC端对某一组的星星数量减一
     */
    public void notifyPCMinusStar(StudyfunMessageProto.TeachingGroupStarCount starCount)
    {
        try
        {
            byte[] data = starCount.toByteArray();
            // Uses the same command and payload handling as notifyPCAddStar. The two methods
            // differ only in name, so an add and a minus can be told apart only by the contents of
            // starCount.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT.getValue(), data, new AMainThreadReqCallback()
            {
                @Override
                public void receiveReceiptOnMainThread()
                {
                    //服务器收到了推送信息，不作处理
                }
            });
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通知PC端清空组成员星星点评排名界面的数据
     */
    public void notifyPCRestStar()
    {
        try
        {
            // Sent with no payload. The reset result arrives later as
            // S_C_RESPONSE_RESET_GROUP_STAR and is handled in onReceiveMessage, not through this
            // receipt.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESET_GROUP_STAR.getValue(), null, new AMainThreadReqCallback()
            {

                @Override
                public void receiveReceiptOnMainThread()
                {
                    //服务器收到了推送信息，不作处理
                }
            });
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通知PC端组成员星星点评排名界面滚动到指定位置
     */
    public void scrollGroupStarPage(int progress)
    {
        try
        {
            // The percentage computed in the fragment's scroll listener is sent as bytes from
            // ByteUtils.int2byte. A request goes out on every onScrolled call, with no throttling
            // here.
            byte[] data = ByteUtils.int2byte(progress);
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL.getValue(), data, new AMainThreadReqCallback()
            {
                @Override
                public void receiveReceiptOnMainThread()
                {

                }
            });
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

}
