/*
 * An Application subclass that installs multidex and attaches the ad manager before anything else
 * runs. onCreate stores the singleton, sets up channel tracking and initializes the ad manager in
 * every process. Only in the main process does it run the onAppReady hook and register the
 * receiver for the join-notification broadcast. Static getters expose the instance and its
 * application context. Overridden startActivity routes each launch through IntentWrapper on API 29
 * and up.
 */
package com.quadavel.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.zentafen.utils.JoinedNotificationUtils;
import com.snail.utilsdk.DeviceUtils;
import com.snail.utilsdk.ProcessUtils;
import com.st.channeltrack.ChannelTrack;
import com.st.core.IntentWrapper;

import unnamed.SdkConfig;
import unnamed.SdkLauncher;
import unnamed.AdManager;

public class MainApp extends Application {
	private static MainApp instance;
	

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, before any class from a secondary dex file is loaded;
		// AdManager.attach comes after it so whatever it loads is available.
		MultiDex.install(this);
		AdManager.attach(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before AdManager.init below, which receives getAppContext(); calling
		// getAppContext before this line would dereference a null instance.
		instance = this;
		prepareStartup();
		ChannelTrack.init(this);
        ChannelTrack.setEnabled(true);
        ChannelTrack.setTrackType("ga_s2s");
        ChannelTrack.setChannel("vivo");//渠道
        AdManager.init(this, getAppContext());
		// Tracking and ad setup above run in every process, while the hook and receiver below run
		// only in the main process.
		if (!ProcessUtils.isMainProcess(this)) return;
		onAppReady();
		registerJoinReceiver();
	}

	/**
	 * It listens for the same action that the alarm from
	 * JoinedNotificationUtils.scheduleJoinNotification fires, and it receives only while this
	 * process is alive.
	 */
	private void registerJoinReceiver() {
		JoinedNotificationUtils.JoinTimerBroadcast joinTimerBroadcast = new JoinedNotificationUtils.JoinTimerBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.join.notification");
		registerReceiver(joinTimerBroadcast, filter);
	}

	protected void onAppReady() {
	}

    /**
     * It sets both the AppsFlyer customer user id and the SdkConfig user id to the same device id,
     * and it needs MainApp.onCreate to have run because getAppContext reads the instance.
     */
    public static void initTracking(String appsFlyerDevId, Context context){
		AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getDeviceId(context));
		
		// 1.add data to config builder
		SdkConfig config = new SdkConfig.SdkConfigBuilder()
				.setKeys(new String[]{appsFlyerDevId})
				.setAppId(AdManager.getConfig().getAppId())
				.setChannel(AdManager.getConfig().getChannel())
				.setUserId(DeviceUtils.getDeviceId(context))
				.setAppsFlyerUid(AppsFlyerLib.getInstance().getAppsFlyerUID(getAppContext()))
				.build();
		
		// 2. init with config
		SdkLauncher.getInstance().init(getAppContext(), config);
	}

   private void prepareStartup() {
	}

	public static MainApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void startActivity(Intent intent) {
		// On API 29 (Q) and above the intent is replaced by IntentWrapper.wrap's result; on lower
		// versions it is passed on unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			intent = IntentWrapper.wrap(intent);
		}
		super.startActivity(intent);
	}
}
