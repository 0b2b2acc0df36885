/*
 * Receives UDP discovery results for SFApplication. Each resolved server is stored in
 * SFDataManager under its host name, and errors are logged. A closed channel is registered again
 * after three seconds while the application's receiveUdp flag is set.
 */
package com.prirator.android.studyfun;

import com.prirator.android.studyfun.bean.udp.UdpBean;
import com.prirator.android.studyfun.sdk.util.udp.UDPReceiver;
import com.prirator.android.studyfun.util.SFDataManager;

import java.util.concurrent.TimeUnit;

class SFApplicationAddressListener implements UDPReceiver.IAddressListener {

    final SFApplication app;

    SFApplicationAddressListener(SFApplication application) {
        app = application;
    }

    @Override
    public void onAddressResolved(String address, String hostName, String port, String socket) {
        // UdpBean takes the host name first and the address second, unlike the callback's
        // parameter order.
        UdpBean newServer = new UdpBean(hostName, address, port, socket);
        SFDataManager.getInstance().addServer(hostName, newServer, true);
    }

    @Override
    public void onException(Throwable e) {
        app.l.e("UDPReceiver onException:", e);
    }

    @Override
    public void onChannelClose() {
        app.l.i("UDPReceiver-----onChannelClose----");

        //延时3秒后重新注册
        if (app.receiveUdp) {
            // Uses the application's mSchedule, which exists only after initPermissionData has
            // run.
            app.mSchedule.schedule(() -> UDPReceiver.getInstance().register(app.listener), 3, TimeUnit.SECONDS);
        }
    }
}
