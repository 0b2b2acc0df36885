/*
 * Takes the whole payload as the session id text, saves it on the UserSession singleton, and then
 * logs it.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

/**
 * @ Description 登录sessionID
 * @ class LoginSessionIdProcessor
 */

public class LoginSessionIdProcessor extends MessageProcessor<String> {

    /**
     * @param content
     * @return String  SessionId
     */
    @Override
    public String decode(byte[] content) {
        // The payload is decoded with the platform default charset, so an empty payload gives an
        // empty session id.
        return new String(content);
    }

    /**
     * 接受服务端通知的sessionId   保存到全局变量中
     *
     * @param sessionId
     */
    @Override
    protected void postProcess(String sessionId) {
        UserSession.getInstance().setSessionId(sessionId);
        l.i("LoginSessionIdProcessor  sessionId :" + sessionId);
    }
}
