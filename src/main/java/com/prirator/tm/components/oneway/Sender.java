/*
 * Static entry points for one-shot sends. Every overload turns its address, address array or
 * Server into a Server, defaults canStartConnectJob to true, and ends in the last method. That
 * method asks ConnectorFactory for a connector by the server's ip and port, and sends only when
 * one is returned and connected.
 */
package com.prirator.tm.components.oneway;

import com.prirator.tm.components.oneway.net.Connector1;
import com.prirator.tm.components.oneway.net.Server;
import com.prirator.tm.components.oneway.util.ConnectorFactory;

public final class Sender {
    private Sender() {

    }

    public static boolean sendTo(String addr, Configuration configuration, Object object) {
        return sendTo(addr, configuration, object, true);
    }
    
    public static boolean sendTo(String addr, Configuration configuration, Object object, boolean canStartConnectJob) {
        return sendTo(new Server(addr), configuration, object, canStartConnectJob);
    }
    
    public static boolean sendTo(String[] addrs, Configuration configuration, Object object) {
        return sendTo(addrs, configuration, object, true);
    }
    
    public static boolean sendTo(String[] addrs, Configuration configuration, Object object, boolean canStartConnectJob) {
        return sendTo(new Server(addrs), configuration, object, canStartConnectJob);
    }

    public static boolean sendTo(Server server, Configuration configuration, Object object) {
        return sendTo(server, configuration, object, true);
    }
    
    /**
     * Returns false without sending when no connector is returned or it is not connected. The
     * sender's own result is not checked, so true only means the object was handed to it.
     */
    public static boolean sendTo(Server server, Configuration configuration, Object object, boolean canStartConnectJob) {
        Connector1 connector = ConnectorFactory.getConnector(server.getIp(), server.getPort(), configuration, canStartConnectJob);
        if (null != connector && connector.isConnected()) {
            connector.getSender().send(object);
            return true;
        }
        return false;
    }
}
