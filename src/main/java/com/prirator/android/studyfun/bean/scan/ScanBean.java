package com.prirator.android.studyfun.bean.scan;

import com.prirator.android.studyfun.bean.pcserver.PcInfoBean;

import java.util.List;

/**
 * The JSON of the PC's login QR code, e.g. {"ip":["192.168.1.20"],"port":"9000","username":"t01"}.
 * It carries the same data as PcInfoBean, with the address list under "ip".
 */
public class ScanBean {
    /**
     * PC本地的Ip地址
     */
    private List<String> ip;
    private String port;
    private String username;

    public List<String> getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Picks one of the addresses with the same priority as PcInfoBean.
     */
    public String getPcTcpAddress() {
        return new PcInfoBean(ip, port, username).getPcTcpAddress();
    }
}
