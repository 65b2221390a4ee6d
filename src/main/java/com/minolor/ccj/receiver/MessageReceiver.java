/*
 * Handles push-message broadcasts. Each message is stored in EddApplication.messageInfos. If
 * BaseWebActivity reports no foreground activity, the message is shown as a system notification;
 * otherwise it is forwarded to the app's own dialog receiver as an ordered broadcast. The
 * notification path parses the message as JSON and needs a "title" field, and tapping the
 * notification opens MainTabActivity with the raw message attached.
 */
package com.minolor.ccj.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;
import com.minolor.ccj.app.BaseWebActivity;
import com.minolor.ccj.app.MainTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息监听广播接收器
 *
 */
public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTIVITY_RECEIVER = "ACTIVITY_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {

    	System.out.println("receive接收到消息");
        if ("PUSH_NOTIFY_MESSAGE_RECEIVED".equals(intent.getAction())) {
                // 获取消息内容
            String message = intent.getStringExtra("PUSH_NOTIFY_KEY_MESSAGE");
            // Other actions are ignored. The message is recorded before the branch, so it is kept
            // even if the notification step later fails to parse it.
            EddApplication.messageInfos.add(message);
            
            if(BaseWebActivity.getForegroundActivity() == null)
            	initNotification(context,message);
            else{
    			// setPackage keeps the dialog broadcast inside this app. Sending it ordered lets
    			// receivers handle it one at a time by priority.
    			Intent bdintent = new Intent("com.minolor.dialogReceiver");
    			bdintent.setPackage(context.getPackageName());
    			bdintent.putExtra("dialoginfo", message);
    			context.sendOrderedBroadcast(bdintent,null);
            }

        }
    }

	private void initNotification(Context context, String message) {
		try {
			// A message that is not JSON, or that lacks "title", throws JSONException here, and
			// then no notification is shown.
			JSONObject jsonobj = new JSONObject(message);
			String title = jsonobj.getString("title");
			NotificationManager mNotificationManager = (NotificationManager) EddApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(EddApplication.getAppContext());
			mBuilder.setContentTitle("投资东城").setContentText(title)
					.setNumber(1).setTicker(title).setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
					.setOngoing(false).setDefaults(Notification.DEFAULT_ALL)
					.setSmallIcon(R.drawable.ic_launcher);
			Notification notify = mBuilder.build();
			notify.flags = Notification.FLAG_ONGOING_EVENT;
	    	Intent mintent = new Intent(context,
	    			MainTabActivity.class);
	    	mintent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	mintent.putExtra("notification", message);
	    	mintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
	    	// extras, so tapping always opens with the newest message.
	    	PendingIntent pintent = PendingIntent.getActivity(context, 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pintent);
			// The fixed id 0 makes each new notification replace the previous one instead of
			// stacking.
			mNotificationManager.notify(0, mBuilder.build());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

}
