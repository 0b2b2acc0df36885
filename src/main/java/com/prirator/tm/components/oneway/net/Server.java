/*
 * Holds an immutable ip and port parsed from one of three forms.
 */
package com.prirator.tm.components.oneway.net;

/**
 * One server address: from "ip:port", from {ip, port}, or from both parts.
 */
public class Server {
    private final String ip;
    private final int port;

    public Server(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Splits at the last colon, so "host :8080" gives "host" and 8080. Without a colon, substring
     * throws; a port that is not a number throws NumberFormatException.
     */
    public Server(String address) {
        this(address.substring(0, address.lastIndexOf(':')).trim(),
                Integer.parseInt(address.substring(address.lastIndexOf(':') + 1).trim()));
    }

    public Server(String[] ipAndPort) {
        this(ipAndPort[0].trim(), Integer.parseInt(ipAndPort[1].trim()));
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
