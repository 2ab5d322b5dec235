/*
 * Listens for screen-on, screen-off and user-present broadcasts through a receiver registered on
 * the given context, and asks the application to dismiss its dialogs when the screen turns off.
 * getInstance stores the context and registers the receiver, so it must run before unregister.
 */
package com.zd.myd.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zd.myd.app.MaiyaApplication;

public class ScreenStateMonitor {
	private static Context appContext;
	private ScreenReceiver receiver;

	private void register() {
		receiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		appContext.registerReceiver(receiver, filter);
	}
	
	private static ScreenStateMonitor instance;
	private ScreenStateMonitor() {}
	
	/**
	 * Each call builds a new monitor and registers a new receiver rather than reusing the stored
	 * instance.
	 */
	public static ScreenStateMonitor getInstance(Context context) {
		appContext = context;
		instance = new ScreenStateMonitor();
		instance.register();
		return instance;
	}
	
	public void unregister() {
		appContext.unregisterReceiver(receiver);
	}
	
	private class ScreenReceiver extends BroadcastReceiver {
		private String lastAction = null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen-off has an effect; screen-on and user-present are recorded in lastAction
			// and otherwise ignored.
			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {

			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				MaiyaApplication.getInstance().dismissDialogs();
			} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {

			}
		}
	
	}
}
