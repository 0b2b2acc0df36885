package com.prirator.android.studyfun.sdk.core.net;

/**
 * 自定义监听
 */
public interface ConnectionListener {
	/**
	 * 失败
	 */
	void onDisconnected();

	/**
	 * 重连
	 */
	void onReconnected();
}
