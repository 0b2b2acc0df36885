/*
 * Keeps one Connector1 per ip and port in a static map, creating and connecting it on first
 * request and handing back the cached instance afterwards. Every method is synchronized on the
 * class, so reads and changes of the map never interleave.
 */
package com.prirator.tm.components.oneway.util;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.net.Connector1;
import com.prirator.tm.components.oneway.net.Server;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Connector单例引用工厂。
 */
public class ConnectorFactory{
    private static EventLoopGroup eventLoopGroup;
    private static Map<String, Connector1> connectors = new HashMap<String, Connector1>();

    /**
     *  删除connector
     * @param ip
     * @param port
     */
    public static synchronized void remove(String ip, int port){
        String key = ip + ":" + port;
        // Only the map entry is dropped; the connector is not closed here, and a later request
        // builds a new one.
        connectors.remove(key);
    }


    /**
     * 获取connector
     * @param ip
     * @param port
     * @return 如果connector断链，自动尝试重联
     *
     */
    public static synchronized Connector1 getConnector(String ip, int port, Configuration configuration){
        return getConnector(ip, port, configuration, true);
    }
    /**
     * 获取connector
     * @param ip
     * @param port
     */
    public static synchronized Connector1 getConnector(String ip, int port, Configuration configuration, boolean isDisconnectReconnect){
        String key = ip + ":" + port;
        if(connectors.containsKey(key)){
            Connector1 connector = connectors.get(key);
            // A cached connector found disconnected is closed and connected again only when the
            // caller allows reconnecting; otherwise it is returned as is.
            if(connector != null && !connector.isConnected() && isDisconnectReconnect){
                connector.close();
                connector.connect();
            }
            return connector;
        }else{
            //初始化EventLoopGroup
            if(eventLoopGroup == null){
                // Created once, on the first new connector, sized by that call's configuration;
                // later configurations do not change it.
                eventLoopGroup = new NioEventLoopGroup(configuration.getClientReactorThreadCount());
            }
            Connector1 connector = new Connector1(configuration, new Server(ip, port));
            connector.connect();
            connectors.put(key, connector);
            return connector;
        }
     }
}
