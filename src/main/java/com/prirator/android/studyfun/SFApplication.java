/*
 * Application class that loads configuration, sets up logging, device info, analytics, the UDP
 * server listener and a bound SDK service, and watches Wi-Fi. initData runs on creation in every
 * process, but it stops after loading configuration when running in the ":sdk" process. The rest
 * of the setup lives in initPermissionData, which is invoked separately and not from initData. The
 * bound service is kept in the static sdkService and rebound every 30 seconds, and the result of
 * each bind is kept in mBindSuccessful. UDP discovery results go to SFApplicationAddressListener,
 * which reads receiveUdp, listener and mSchedule from here.
 */
package com.prirator.android.studyfun;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.prirator.android.app.commonlibs.application.BaseApplication;
import com.prirator.android.app.commonlibs.util.ApplicaionUtils;
import com.prirator.android.app.commonlibs.util.Device.Device;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.crash.CrashHandler;
import com.prirator.android.app.commonlibs.util.eventbus.event.NetEvent;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.umeng.UmengConfig;
import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.IBizInvokeService;
import com.prirator.android.studyfun.sdk.util.Slf4jAndLogback;
import com.prirator.android.studyfun.sdk.util.TaskUtil;
import com.prirator.android.studyfun.sdk.util.udp.UDPReceiver;
import com.prirator.android.studyfun.sdkservice.SDKCallback;
import com.prirator.android.studyfun.util.SFDataManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SFApplication extends BaseApplication {

    private static String TAG = SFApplication.class.getSimpleName();
    private static final String SDK_PROCESS_NAME = ":sdk";
    /**
     * Set in onServiceConnected from the binder and null until the first connection;
     * onServiceDisconnected clears mBindSuccessful only and leaves this reference in place.
     */
    public static IBizInvokeService sdkService = null;
    /**
     * Holds the return value of the latest bindService call and is set to false when the service
     * disconnects; a bind that throws leaves it unchanged.
     */
    public static boolean mBindSuccessful = false;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    L l = new L(SFApplication.class);
    /**
     * Read by SFApplicationAddressListener to decide whether to register again after the UDP
     * channel closes.
     */
    public boolean receiveUdp = false;

    @Override
    protected void initData() {
        // Configuration loads before the process check, so APPConfiguration is also ready in the
        // ":sdk" process.
        initAppConfiguration();
        String currentProcessName = ApplicaionUtils.getProcessName(getApplicationContext());
        // In the service's own process (package name plus ":sdk") setup stops here, so this crash
        // handler installation is skipped there.
        if (currentProcessName != null && currentProcessName.equals(getPackageName() + SDK_PROCESS_NAME)) {
            return;
        }

        CrashHandler.getInstance().init(this);
    }

    public void initPermissionData() {
        // Reads the log directory and settings from APPConfiguration, which initData has already
        // loaded.
        initLogFramework();
        //初始化跟设备相关的信息
        Device.getInstance().initDevice(this, BuildConfig.VERSION_NAME, BuildConfig.FLAVOR);

        // Created before the UDP listener is registered, because the listener's onChannelClose
        // schedules re-registration on this executor.
        mSchedule = Executors.newScheduledThreadPool(1);
        bindSDKService();
        initUmengAnaly();

        //注册upd
        registUDPReceiver();
        // Hands TaskUtil a four-thread scheduled pool before the periodic rebind below is
        // scheduled through TaskUtil.
        initThreadPool();

        // Binds again every 30 seconds after a first 30-second delay; each run calls bindService
        // and overwrites mBindSuccessful.
        TaskUtil.scheduleAtFixedRate(() -> bindSDKService(), 30, 30, TimeUnit.SECONDS);
        registerNetWork();
    }

    private void initThreadPool() {
        TaskUtil.initialize(Executors.newScheduledThreadPool(4));
    }

    private void initAppConfiguration() {
        APPConfiguration.init(getApplicationContext());
    }

    private void initLogFramework() {
        Slf4jAndLogback.initLogFramework(
                KeyValueDiskCache.getCacheDir(KeyValueDiskCache.CacheType.LOGS).getAbsolutePath(),
                APPConfiguration.getLogName(),
                APPConfiguration.getLogLevel(),
                APPConfiguration.getLogDays(),
                APPConfiguration.getLogFormat()
        );
    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            l.i("onServiceConnected");
            // Converts the raw binder into the AIDL proxy, then initialises the service with the
            // SDK config file name and the shared callback.
            sdkService = IBizInvokeService.Stub.asInterface(service);
            try {
                sdkService.init(BuildConfig.SDK_FILE, SDKCallback.getInstance());
            } catch (RemoteException e) {
                e.printStackTrace();
                l.i("onServiceConnected RemoteException:" + e.toString());
            }
            // Posted even when init threw, so subscribers learn that the service connected but not
            // whether init succeeded.
            EventBus.getDefault().post(Event.SERVICE_CONNECTION_BIND_SUCCESS);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            l.i("onServiceDisconnected");
            mBindSuccessful = false;
        }
    };


    public void bindSDKService() {
        // setPackage limits the action to this app, which makes the intent explicit as bindService
        // requires on newer Android; BIND_AUTO_CREATE starts the service if it is not running.
        Intent intent = new Intent("studyfun.core.service");
        intent.setPackage(getPackageName());
        try {
            mBindSuccessful = bindService(intent, this.mServiceConnection, BIND_AUTO_CREATE);
            l.i("bindSDKService ：" + mBindSuccessful);

        } catch (Exception e) {
            l.i("bindSDKService e:" + e.toString());
        }
    }

    private void initUmengAnaly() {
        boolean isDebugMode = false;
        UmengConfig.initUmengAnaly(isDebugMode, this, APPConfiguration.getUmengKeyOfApp());
    }

    private void initStrictMode() {
    }


    ScheduledExecutorService mSchedule;
    /**
     * One listener instance is used for every register call, including the delayed
     * re-registration.
     */
    UDPReceiver.IAddressListener listener = new SFApplicationAddressListener(this);

    /**
     * registUDPReceiver and enableUDPReceiver both set the flag and register the same listener.
     */
    public void registUDPReceiver() {
        receiveUdp = true;
        UDPReceiver.getInstance().register(listener);
    }

    public void enableUDPReceiver() {
        receiveUdp = true;
        UDPReceiver.getInstance().register(listener);
    }

    public void disableUDPReceiver() {
        // Clearing the flag before unregistering stops onChannelClose from scheduling a new
        // registration after this call.
        receiveUdp = false;
        UDPReceiver.getInstance().unregister();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void registerNetWork() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Only Wi-Fi networks match this request, so mobile-data changes fire neither callback.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            // 网络连接的时候回调这个函数
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                //网络可用之后重置server信息
                SFDataManager.getInstance().resetServerInfo();
                // After the cached server info is reset, posts a NetEvent with state 1 and the
                // current Wi-Fi SSID.
                EventBus.getDefault().post(new NetEvent(1, NetworkUtil.getWifiSSID()));
            }

            // 网络断开的时候回调这个函数
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // State 0 marks the Wi-Fi loss; server info is left as it is here.
                EventBus.getDefault().post(new NetEvent(0, NetworkUtil.getWifiSSID()));
            }
        };

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }


}
