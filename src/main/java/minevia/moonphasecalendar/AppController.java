/*
 * Keeps the running Application instance and one FirebaseAnalytics handle in static fields set in
 * onCreate, so any screen can log an event through sendAnalytics without holding a Context.
 */
package minevia.moonphasecalendar;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppController extends Application {
	public static final String TAG = AppController.class.getSimpleName();
	public static String AD_MANHINH_PHONE = "ca-app-pub-0000000000000000/0000000000";
	private static AppController mInstance;

	private static FirebaseAnalytics mAnal;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		mAnal = FirebaseAnalytics.getInstance(this);

	}

	public static void sendAnalytics(String activityName, String action) {
		Bundle b = new Bundle();
		b.putString("action", action);
		// The event takes the screen name given by the caller and carries one "action" string;
		// mAnal stays null until onCreate has run.
		mAnal.logEvent(activityName, b);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}
}
