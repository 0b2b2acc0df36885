package com.prirator.android.studyfun.sdk.core.net;

import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.tm.components.oneway.HandlerAdapter;

/**
 * 消息处理器
 */
public abstract class SFMessageHandler extends HandlerAdapter<SFMessage> {


}
