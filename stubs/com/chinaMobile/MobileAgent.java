// Stand-in for the MobileAgent analytics service: logs each call under the tag "MobileAgent".
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	private static final String TAG = "MobileAgent";

	/**
	 * Only logs in this stub, while the analytics service itself reports the data.
	 */
	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init(" + context + ", " + appId + ", " + channelId + ")");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume(" + context + ")");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause(" + context + ")");
	}
}
