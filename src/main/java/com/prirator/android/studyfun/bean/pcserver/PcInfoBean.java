/*
 * Serializable description of a PC server: its local IP list, service port and login user name.
 * getPcTcpAddress picks one IP from the list by preferring certain prefixes in a fixed order.
 */
package com.prirator.android.studyfun.bean.pcserver;

import com.prirator.android.app.commonlibs.util.GeneralUtils;

import java.io.Serializable;
import java.util.List;

/**
 * PcInfoBean PcInfoBean
 * <p>
 */
public class PcInfoBean implements Serializable {

    /**
     * PC本地的Ip地址
     */
    private List<String> ips;
    /**
     * Pc端开启应用宝口的服务端口
     */
    private String port;
    /**
     * 获取PC端服务端登录的账号
     */
    private String username;

    public PcInfoBean() {

    }

    public PcInfoBean(List<String> ips, String port, String username) {
        this.ips = ips;
        this.port = port;
        this.username = username;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPcTcpAddress () {
        String address = "";
        // When the list fails this check the method returns the empty string.
        if (GeneralUtils.isNotNullOrZeroSize(ips)) {
            for(String adres : ips) {
                if (adres.startsWith("192.168")) {
                    address = adres;
                    break;
                }
            }
            // The empty string marks that no earlier pass matched.
            if ("".equals(address)) {
                for(String adres : ips) {
                    if (adres.startsWith("10.100")) {
                        address = adres;
                        break;
                    }
                }
            }
            if ("".equals(address)) {
                for(String adres : ips) {
                    if (adres.startsWith("192.")) {
                        address = adres;
                        break;
                    }
                }
            }
            if ("".equals(address)) {
                for(String adres : ips) {
                    if (adres.startsWith("10.")) {
                        address = adres;
                        break;
                    }
                }
            }
            if ("".equals(address)) {
                address = ips.get(0);
            }
        }
        return address;
    }
}
