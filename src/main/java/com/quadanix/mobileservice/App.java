/*
 * Application subclass that sets up the app's shared services once per process and exposes itself
 * through a static accessor. onCreate first initialises the utility library and stores the
 * instance, then stops early inside LeakCanary's analyzer process. In any other process it goes on
 * to create the leak watcher and initialise, in order: MMKV storage, the Rong IM client with its
 * custom message types and listeners, Umeng analytics, JPush and the global image loader.
 */
package com.quadanix.mobileservice;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.mobileservice.listener.ConnectionStatusBroadcaster;
import com.quadanix.mobileservice.listener.ReceivedMessageHandler;
import com.quadanix.mobileservice.util.ImageOptions;
import com.quadanix.mobileservice.util.RongExtensionModule;
import com.quadanix.mobileservice.util.RongUserInfoProvider;
import com.quadanix.mobileservice.widget.messagecontent.GroupRefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RemoveContactNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.SosCallNtfMessage;

import io.rong.imkit.RongIM;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until that has run.
     */
    private static App instance;
    private RefWatcher refWatcher;

    public static App getInstance() {
        return instance;
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initRongIM() {
        RongIM.init(this);
        RongIM.registerMessageType(GroupRefreshNtfMessage.class);
        RongIM.registerMessageType(RefreshNtfMessage.class);
        RongIM.registerMessageType(RemoveContactNtfMessage.class);
        RongIM.registerMessageType(SosCallNtfMessage.class);
        RongExtensionModule.replaceExtensionModule();

        // The true flag tells Rong to cache the user info the provider returns.
        RongIM.setUserInfoProvider(new RongUserInfoProvider(), true);
        RongIM.setConnectionStatusListener(new ConnectionStatusBroadcaster());
        RongIM.setOnReceiveMessageListener(new ReceivedMessageHandler());
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = ImageOptions.getDefaultOptions();
        // Only one decoded size per image URI is kept in the memory cache, and the options from
        // ImageOptions apply to any display call that gives none of its own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .writeDebugLogs()
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(defaultOptions)
                .build());
    }

    protected RefWatcher createRefWatcher(){
        // The two literals never match, so this returns RefWatcher.DISABLED and LeakCanary is not
        // installed.
        return TextUtils.equals("release", "debug")? LeakCanary.install(this): RefWatcher.DISABLED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // The instance is stored before the analyzer-process check, so getInstance still returns
        // this object in that process even though nothing after the check is initialised there.
        instance = this;
        // LeakCanary's heap analysis runs in its own process, which also creates this Application,
        // and returning here skips the remaining setup in that process.
        if(LeakCanary.isInAnalyzerProcess(this))return;
        refWatcher = createRefWatcher();
        MMKV.initialize(this);
        initRongIM();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initJPush();
        initImageLoader();
    }
}
