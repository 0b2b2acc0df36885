/*
 * Value object of four strings, filled by its only constructor and changed later through setters;
 * it is Serializable so it can be passed whole.
 */
package com.prirator.android.studyfun.bean.udp;

import java.io.Serializable;

/**
 * 局域网发送过来的TCP和HTTP地址
 */
public class UdpBean implements Serializable {

  private String tcpServer;
  private String httpServer;
  private String userName;
  private String phone;

  /**
   * Takes all four values; the class has no no-argument constructor, so every instance is created
   * with them.
   */
  public UdpBean(String tcpServer, String httpServer, String userName, String phone) {
    this.tcpServer = tcpServer;
    this.httpServer = httpServer;
    this.userName = userName;
    this.phone = phone;
  }

  public String getTcpServer() {
    return tcpServer;
  }

  public void setTcpServer(String tcpServer) {
    this.tcpServer = tcpServer;
  }

  public String getHttpServer() {
    return httpServer;
  }

  public void setHttpServer(String httpServer) {
    this.httpServer = httpServer;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }
}
