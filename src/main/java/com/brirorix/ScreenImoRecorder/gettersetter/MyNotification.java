/*
 * Posts an ongoing notification with a custom layout whose stop button opens HelperActivity,
 * carrying the recorder object and a "stop" action in the intent extras. The constructor builds
 * and posts it at once; notificationCancel removes it by the same id.
 */
package com.brirorix.ScreenImoRecorder.gettersetter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.ScreenRecorder;

public class MyNotification extends Notification {

	private NotificationManager mNotificationManager;
	private RemoteViews remoteView;
	private NotificationCompat.Builder nBuilder;
	private NotificationManager nManager;
	private ScreenRecorder mRecorder;
	private Context parent;

	public MyNotification(Context parent, ScreenRecorder myObj) {
		this.mRecorder = myObj;
		this.parent = parent;
		nBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(parent)
				.setContentTitle("Parking Meter")
				.setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
				.setAutoCancel(true);
		remoteView = new RemoteViews(parent.getPackageName(),
				R.layout.activity_helper);
		// Runs after mRecorder and parent are assigned, since the stop intent reads both.
		setListeners(remoteView);
		nBuilder.setContent(remoteView);
		nManager = (NotificationManager) parent
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 must match the one cancelled in notificationCancel.
		nManager.notify(2, nBuilder.build());

	}

	public void setListeners(RemoteViews view) {
		Intent StopIntent = new Intent(parent, HelperActivity.class);
		StopIntent.putExtra("DO", "stop");
		// putExtra only accepts an object that is Serializable or Parcelable, so ScreenRecorder
		// must be one of them.
		StopIntent.putExtra("myObj", mRecorder);
		PendingIntent pStopIntent = PendingIntent.getActivity(parent, 0,
				StopIntent, 0);
		view.setOnClickPendingIntent(R.id.stop, pStopIntent);
	}

	public void notificationCancel() {
		nManager.cancel(2);
	}
}
