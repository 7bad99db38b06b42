/*
 * Starts an activity, optionally with extras, using a scene transition where the platform allows
 * it, but only when the device is online.
 */
package com.taldato.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.netnuus.android.R;

public class AnimationUtils {

	public static void startActivityWithTransition(Activity context, Class<?> classToStart, Bundle bundle) {
		// When offline, a toast is shown and nothing is launched.
		if (!NetworkUtils.getInstance().isOnline()) {
			Toast.makeText(context, context.getResources().getString(R.string.user_offline), Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent(context, classToStart);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Strictly greater than LOLLIPOP, so API 21 itself takes the plain start.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(context);
			context.startActivity(intent, options.toBundle());
		}
		else {
			context.startActivity(intent);
		}
	}

}
