/*
 * Shows the current WiFi network name and a fixed version label. At construction the name is read
 * once through NetworkUtil. refreshWifiState later updates it after a delay on the application's
 * handler, using a name the caller passes or reading it again.
 */
package com.prirator.android.studyfun.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;

public class WifiAndVersionView extends RelativeLayout{
    /**
     * Logger tagged with the runtime class's simple name.
     */
    protected L l = new L(getClass().getSimpleName());

    private RelativeLayout mRootView;


    private ImageView mWifiIconIv;
    private TextView mWifiNameTv;
    private TextView mVersionNameTv;

    /**
     * 构造函数
     */
    public WifiAndVersionView(Context context) {
        super(context);
        initView(context);
        initData();
        initListener();
    }

    public WifiAndVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
        initListener();
    }

    public WifiAndVersionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context) {
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_wifi_and_version, this, true);
        mWifiIconIv = (ImageView) findViewById(R.id.wifi_icon_iv);
        mWifiNameTv = (TextView) findViewById(R.id.wifi_name_tv);
        mVersionNameTv = (TextView) findViewById(R.id.app_version_tv);
    }

    private void initData() {
        mVersionNameTv.setText("V1.3.1.0");

        initWifi();
    }

    private void initWifi() {
        // Returns early if the layout lacked the name view.
        if(mWifiNameTv == null) {
            return;
        }
        String wifiName = NetworkUtil.getWifiSSID();
        l.i(" refreshWifiState wifiName:" + wifiName);
        // A null or empty SSID shows the not-connected text instead of a name.
        if(GeneralUtils.isNullOrEmpty(wifiName)) {
            mWifiNameTv.setText(R.string.not_connect_wifi);
        } else {
            mWifiNameTv.setText(wifiName);
        }
    }

    public void refreshWifiState(boolean hasWifi, String wifiName) {

        // The update runs 1500 ms later on SFApplication.mHandler; a non-empty wifiName is shown
        // as given, otherwise hasWifi decides between reading the SSID again and showing
        // not-connected. The posted lambda keeps a reference to this view until it runs.
        SFApplication.mHandler.postDelayed(() -> {
            if (GeneralUtils.isNullOrEmpty(wifiName)) {
                if (hasWifi) {
                    initWifi();
                } else {
                    mWifiNameTv.setText(R.string.not_connect_wifi);
                }
            } else {
                mWifiNameTv.setText(wifiName);
            }
        }, 1500L);
    }

    private void initListener() {
    }
}
