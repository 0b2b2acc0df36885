/*
 * Drives the class-work screen from three sources: EventBus events, ClassWorkResultRepository, and
 * the PC. endClassWork sends a state change over the SDK service and ends the work in the view
 * once the receipt arrives on the main thread. requestSyncDataClasswork fetches the work list over
 * HTTP, sorts it by ID, and stores one ClassWorkReply per work in the repository. It then requests
 * each work's results through requestSyncDataClassworkResult. Each result response fills the
 * repository and posts showSyncClassworkAnswer to the main thread. OkHttp callbacks run off the
 * main thread, so every view call from a sync goes through SFApplication.mHandler.
 */
package com.prirator.android.studyfun.biz.classwork;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.request.OkHttpClientHelper;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.ClassWorkResultSyncBean;
import com.prirator.android.studyfun.bean.ClassWorkSyncBean;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassWorkPresenter extends BasePresenter<IClassWorkView> {

    public ClassWorkPresenter(boolean verifySuccess) {
        super(verifySuccess);
    }

    /**
     * A new result shows the newest temporary work; a new work is the last reply received. An
     * empty list throws IndexOutOfBoundsException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Events can arrive after the view has been detached, and then they are dropped.
        if (mvpView == null) {
            return;
        }
        switch (event) {
            case REFRESH_CLASS_WORK_LIST:
                List<StudyfunMessageProto.ClassWorkReply> replyList = ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow();
                StudyfunMessageProto.ClassWorkReply reply = replyList.get(0);
                // refreshData runs before the start time is shown, for the same work id and use
                // type.
                mvpView.refreshData(reply.getWorkId(), reply.getUseType());
                mvpView.showStartWorkTimeTwo(reply.getWorkId(), reply.getUseType());
                break;
            case REFRESH_CLASS_WORK_TIME:
                List<StudyfunMessageProto.ClassWorkReply> replyList1 = ClassWorkResultRepository.getInstance().getClassWorkReplyList();
                StudyfunMessageProto.ClassWorkReply reply1 = replyList1.get(replyList1.size() - 1);
                mvpView.showStartWorkTimeTwo(reply1.getWorkId(), reply1.getUseType());
                // restartClassWork runs only after the start time of the chosen reply is shown.
                mvpView.restartClassWork();
                break;
        }
    }

    /**
     * Must be called while a view is attached, because mvpView is used without a null check. The
     * popup reply list is read only when the result list is non-empty.
     */
    public void initData() {
        boolean hasResult = GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultList());
        if (hasResult) {
            StudyfunMessageProto.ClassWorkReply reply = ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow().get(0);
            // The view gets the whole reply for the start time, then the work id and use type for
            // its data.
            mvpView.showStartWorkTime(reply);
            mvpView.refreshData(reply.getWorkId(), reply.getUseType());
        }
    }

    /**
     * workId is final so the callback can capture it. The view ends that work only after the
     * receipt comes back on the main thread.
     */
    public void endClassWork(StudyfunMessageProto.ClassWork.OP_TYPE opType, final int workId) {
        notifyEndClassWork(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                mvpView.endClassWork(workId);
            }
        }, opType, workId);
    }

    /**
     * The callback goes straight to the SDK. If a RemoteException is thrown, it is printed and the
     * callback never runs, so the view does not end the work.
     */
    private void notifyEndClassWork(IReqCallback callback, StudyfunMessageProto.ClassWork.OP_TYPE opType, int workId) {
        StudyfunMessageProto.ClassWork classWork = null;
        try {
            classWork = StudyfunMessageProto.ClassWork.newBuilder().setOperationType(opType).setWorkId(workId).build();
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE.getValue(), classWork.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void requestSyncDataClasswork(){

        // The URL is the session's HTTP address followed by Constants.newSyncUrl.
        final String url = UserSession.getInstance().getHttpAdd()+Constants.newSyncUrl;
        final Request request=getRequest(url);
        final Call call= OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request);
        // enqueue returns at once. onResponse runs on an OkHttp worker thread, and a failed call
        // is ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read once, as a string.
                    final String result = response.body().string();
                    Log.i("SyncLog", result);
                    // An empty body ends the sync with no repository changes and no result
                    // requests.
                    if(result.equals("")){
                        return;
                    }

                    // The JSON array is parsed into one bean per work.
                    List<ClassWorkSyncBean> workSyncBeanList = GsonHelper.toArray(result, ClassWorkSyncBean.class);
                    //按ID值进行降序排列

                    workSyncBeanList.sort(new Comparator<ClassWorkSyncBean>() {
                        @Override
                        public int compare(ClassWorkSyncBean o1, ClassWorkSyncBean o2) {

                            // Bean IDs are strings parsed with Integer.valueOf, and the comparator
                            // orders higher IDs first. Example: "3", "10", "7" sort to 10, 7, 3. A
                            // non-numeric ID throws and ends the callback.
                            int o1id=Integer.valueOf(o1.getID()).intValue();
                            int o2id=Integer.valueOf(o2.getID()).intValue();

                            if(o1id>o2id)
                                return -1;
                            if(o1id<o2id)
                                return 1;
                            else
                                return 0;
                        }
                    });
                    // Beans with empty Data are the temporary works, which become FOR_TEMP_WORK
                    // below. The list is already sorted, so they keep the descending order.
                    List<ClassWorkSyncBean> workSyncBeanListTmoBeans=new ArrayList<ClassWorkSyncBean>();
                    int tempid=-1;
                    long createtime=-1;
                    for(int i=0;i<workSyncBeanList.size();i++){
                        if(TextUtils.isEmpty(workSyncBeanList.get(i).getData()))
                            workSyncBeanListTmoBeans.add(workSyncBeanList.get(i));
                    }
                    // The first temporary work has the highest ID among them. When there is none,
                    // tempid and createtime stay at -1.
                    if(workSyncBeanListTmoBeans.size()>0) {
                        createtime=workSyncBeanListTmoBeans.get(0).getCreateTime();
                        tempid = Integer.valueOf(workSyncBeanListTmoBeans.get(0).getID());
                    }

                    for(int i=0;i<workSyncBeanList.size();i++){
                        StudyfunMessageProto.ClassWorkReply reply =null;
                        String data;
                        // Non-empty Data is parsed as a JSON object holding examNo and paperNo.
                        // The work is stored as FOR_FREE_QUESTION and also recorded through
                        // setCourseMap.
                        if(!TextUtils.isEmpty(workSyncBeanList.get(i).getData())){
                             data=workSyncBeanList.get(i).getData();
                            JSONObject temp = JSONObject.parseObject(data);
                            int exampeNo = 0;
                            int papaerNo = 0;

                            if (data != null) {

                                exampeNo = temp.getInteger("examNo");
                                papaerNo = temp.getInteger("paperNo");

                            }
                            // The bean's create time is multiplied by 1000 for the operation time.
                            // For example, 1700 becomes 1700000.
                            reply = StudyfunMessageProto.ClassWorkReply.newBuilder()
                                    .setWorkId(Integer.valueOf(workSyncBeanList.get(i).getID()))
                                    .setOperTime(workSyncBeanList.get(i).getCreateTime()*1000L)
                                    .setUseType(StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_FREE_QUESTION)
                                    .setExamNo(exampeNo)
                                    .setPaperNo(papaerNo)
                                    .build();
                            ClassWorkResultRepository.getInstance().setCourseMap(reply);

                        }else {
                            reply = StudyfunMessageProto.ClassWorkReply.newBuilder()
                                    .setWorkId(Integer.valueOf(workSyncBeanList.get(i).getID()))
                                    .setOperTime(workSyncBeanList.get(i).getCreateTime()*1000L)
                                    .setUseType(StudyfunMessageProto.ClassWorkReply.USE_TYPE.FOR_TEMP_WORK)
                                    .build();
                        }

                        // Every work, temporary or not, is stored with its raw bean and the create
                        // time of the newest temporary work.
                        ClassWorkResultRepository.getInstance().setClassWorkReplyList(reply,workSyncBeanList.get(i),createtime);
                    }

                    // Result requests start only after every reply is stored. Each one carries the
                    // same tempid.
                    for (int j = 0; j < workSyncBeanList.size(); j++) {
                        requestSyncDataClassworkResult(Integer.valueOf(workSyncBeanList.get(j).getID()),tempid);
                    }
                } else {
                    // Only unsuccessful responses are closed here. The successful path reads the
                    // body through string().
                    response.close();
                }
            }
        });

    }

     /**
      * Fetches the results of one work, using the work id appended to
      * Constants.requestSyncDataClassworkResult.
      */
     public void requestSyncDataClassworkResult(int classworkid,int tempid){
        final String  url = UserSession.getInstance().getHttpAdd()+Constants.requestSyncDataClassworkResult + classworkid;
        // These are copied into finals so that the anonymous callback and the posted lambda can
        // read them.
        final int classworkitemid=classworkid;
         final int tid=tempid;
        final Request request=getRequest(url);
        final Call call= OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    Log.i("SyncLog", result);
                    if(result.equals("")){
                        return;
                    }
                    List<ClassWorkResultSyncBean> classWorkResultSyncBeanList = GsonHelper.toArray(result, ClassWorkResultSyncBean.class);
                    for(int i=0;i<classWorkResultSyncBeanList.size();i++){
                        // Each result bean's ID becomes the user number and its Data becomes the
                        // image id, under the requested work id.
                        StudyfunMessageProto.ClassWorkResult reply=StudyfunMessageProto.ClassWorkResult.newBuilder()
                                .setUserNo(Integer.valueOf(classWorkResultSyncBeanList.get(i).getID()))
                                .setWorkId(classworkitemid)
                                .setIamgeId(classWorkResultSyncBeanList.get(i).getData())
                                .build();
                        // Each result is added to the repository before the view is told to show
                        // the answers.
                        ClassWorkResultRepository.getInstance().setClassWorkResultList(reply);
                    }
                    if(mvpView!=null) {
                        // Posts to the main thread because this callback runs on an OkHttp thread.
                        // mvpView is checked again inside, since the view may detach before the
                        // runnable runs.
                        SFApplication.mHandler.post(()->{
                            if(mvpView!=null) {
                                mvpView.showSyncClassworkAnswer(classworkitemid, tid);
                            }
                        });

                    }
                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * Builds a plain GET request for the given URL, with no headers or body.
     */
    Request getRequest(String  s){
        return  new Request.Builder().get().url(s).build();
    }

}
