/*
 * Lazily created singleton that holds PC servers heard through UDP broadcast, keyed by IP, in a
 * ConcurrentHashMap. addServer stores entries it has not seen and posts RECEIVE_UDP_BC.
 * getAvailableTcpAdd picks a server whose user name or phone matches. removeFailedServer and
 * resetServerInfo drop entries.
 */
package com.prirator.android.studyfun.util;

import android.support.annotation.NonNull;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.bean.udp.UdpBean;
import com.prirator.android.studyfun.constant.Event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据管理
 */
public class SFDataManager {
	private static SFDataManager INSTANCE;
	private L log = new L(SFDataManager.class);
	private ConcurrentHashMap<String, UdpBean> pcServers;

	private SFDataManager() {
		this.pcServers = new ConcurrentHashMap<String, UdpBean>();
		initLocalCacheServer();
	}

	public static SFDataManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SFDataManager();
		}
		return INSTANCE;
	}

	// 可以做一些初始化操作
	private void initLocalCacheServer() {
	}

	public void clearAllData() {
	}

	/**
	 * 获取PC端的信息
	 */
	public ConcurrentHashMap<String, UdpBean> getPcServers() {
		// Returns the live map, so changes made by a caller act on the stored servers directly.
		return pcServers;
	}

	public void resetServerInfo() {
		this.pcServers.clear();
	}

	/**
	 * 添加UDP的广播收到的PC端的信息
	 *
	 * @param key
	 *            以IP为Key
	 */
	public void addServer(@NonNull String key, @NonNull UdpBean udpBean, boolean destination) {
		if (destination) {
			// The event is posted only for a new key. A repeat broadcast from the same IP neither
			// replaces the stored bean nor posts again.
			if (!this.pcServers.containsKey(key)) {
				this.pcServers.put(key, udpBean);
				EventBus.getDefault().post(Event.RECEIVE_UDP_BC);
			}
		} else {
			// With destination false, nothing is stored whether or not the map is empty.
			if (!this.pcServers.isEmpty()) {
				return;
			}
		}
	}

	/**
	 * 根据手机号或登录名匹配UDP的PC端信息 根据IP的TCP地址
	 */
	public UdpBean getAvailableTcpAdd(String userName) {
		UdpBean pcUdp = null;
		// Returns null for an empty name or when no servers are known.
		if (GeneralUtils.isNotNullOrEmpty(userName) && !this.pcServers.isEmpty()) {
			// ConcurrentHashMap has no fixed iteration order, so when several servers match, which
			// one is returned is not fixed.
			for (Map.Entry<String, UdpBean> pcServer : getPcServers().entrySet()) {
				UdpBean pcServerSignal = pcServer.getValue();
				if (pcServerSignal.getUserName().equals(userName) || pcServerSignal.getPhone().equals(userName)) {
					pcUdp = pcServerSignal;
					break;
				}
			}
		}
		return pcUdp;
	}

	/**
	 * 在连接失败后，移除PC端
	 */
	public void removeFailedServer(String destination) {
		if (this.pcServers.containsKey(destination)) {
			this.pcServers.remove(destination);
		}
	}

}
