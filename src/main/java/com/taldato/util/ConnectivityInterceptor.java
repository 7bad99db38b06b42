package com.taldato.util;

import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Interceptor to check the connectivity. If offline, proceed and post event to Eventbus
 */

public class ConnectivityInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {

		if (!NetworkUtils.getInstance().isOnline()) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Log.e("Calling this", "On timer");
					EventBus.getDefault().post("Connection Error");
					timer.cancel(); // ends the timer's thread once the event is posted
				}
			};
			timer.schedule(task, 1000);
		}

		Request.Builder builder = chain.request().newBuilder();

		Request request = builder.build();
		return chain.proceed(request);
	}
}
