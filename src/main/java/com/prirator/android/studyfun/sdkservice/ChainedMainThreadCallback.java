/*
 * Runs a chain of processors on the main handler when a request receipt arrives. They run from the
 * last added to the first and stop at the first that returns true. The before and after values
 * that this processor shared are then passed to the post-processors, also in reverse order. On
 * timeout, every processor's timeout hook runs instead. The stage counter goes from pending to
 * processing to processed, or to timeout, and adding is allowed only while pending, so all
 * processors must be registered before the remote side replies.
 */
package com.prirator.android.studyfun.sdkservice;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.sdk.IReqCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChainedMainThreadCallback extends IReqCallback.Stub {

    private static final String KEY_PROCESS_BEFORE = "_before";
    private static final String KEY_PROCESS_AFTER = "_after";

    private List<Processor> processors = new ArrayList<>();
    /**
     * Written by shareProcessResult, possibly off the main thread, and read on the main thread
     * once the chain stops.
     */
    private final Map<Processor, Map<String, Object>> processResult = new ConcurrentHashMap<>();

    private static final Integer STATE_PENDING = 0;//初始化的状态，即就绪状态
    private static final Integer STATE_PROCESSING = 1;//受到回执后，正在处理中
    private static final Integer STATE_PROCESSED = 2;//处理完成,如果上述Processor中，某一个返回为true，则直接走到这个状态
    private static final Integer STATE_TIMEOUT = 3;//超时状态，走timeout逻辑

    private AtomicInteger mCurrentProcessStage = new AtomicInteger(STATE_PENDING);

    @Override
    public void receiveReceipt() {
        SFApplication.mHandler.post(this::receiveReceiptOnMainThread);
    }

    private void  receiveReceiptOnMainThread(){
        mCurrentProcessStage.set(STATE_PROCESSING);

        Processor from = null;
        // Example: with [A, B, C], if C returns false and B returns true, A is skipped and B's
        // shared values are used. If none returns true, from ends as A, the first added, and its
        // values are still used.
        for(int i = processors.size() - 1 ; i >= 0;i--){
            from = processors.get(i);
            if (from.process()) break;
        }
        mCurrentProcessStage.set(STATE_PROCESSED);

        // from is null only when no processors were added, and then no post-processor runs either.
        if(from == null)return;

        Map<String, Object> properties = processResult.get(from);
        // A processor that never shared a result gives null for both before and after.
        Object before = properties != null ? properties.get(KEY_PROCESS_BEFORE) : null;
        Object after = properties != null ? properties.get(KEY_PROCESS_AFTER) : null;

        for (int i = postProcessorList.size() - 1; i >= 0; i--) {
            postProcessorList.get(i).postProcess(before, after);
        }
    }

    private void timeoutOnMainThread(){
        for(int i = processors.size() - 1 ; i >= 0;i--){
            processors.get(i).timeout();
        }
        // Unlike the receipt path, the state changes only after all the hooks have run.
        mCurrentProcessStage.set(STATE_TIMEOUT);
    }

    @Override
    public void timeout() {
        SFApplication.mHandler.post(this::timeoutOnMainThread);
    }

    public void addProcessor(Processor processor) {
        if(mCurrentProcessStage.get() != STATE_PENDING){
            throw new RuntimeException("Receipt is processing or timeout happened,You cannot add processor any more! You're advised to new another ChainedMainThreadCallback");
        }
        this.processors.add(processor);
    }

    /**
     * A second call for the same processor replaces its earlier before and after values.
     */
    public void shareProcessResult(Processor processor, Object before, Object after) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(KEY_PROCESS_BEFORE, before);
        properties.put(KEY_PROCESS_AFTER, after);
        synchronized (processResult) {
            processResult.put(processor, properties);
        }
    }

    private List<PostProcessor> postProcessorList = new ArrayList<>();

    public interface PostProcessor {
        void postProcess(Object in, Object out);
    }

    public void addPostProcessor(PostProcessor processor) {
        if(mCurrentProcessStage.get() != STATE_PENDING){
            throw new RuntimeException("Receipt is processing or timeout happened,You cannot add post processor any more! You're advised to new another ChainedMainThreadCallback");
        }
        this.postProcessorList.add(processor);
    }

    public interface Processor {
        /**
         * 进行处理，如果返回为true，则表示处理完成，整个链将直接走到 {@link PostProcessor#postProcess(Object, Object)}
         * @return 是否处理完成
         */
        boolean process();

        /**
         * 当此阶段或整个处理链超时时，会被回调
         */
        default void timeout(){

        }
    }


}
