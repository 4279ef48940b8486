/*
 * Shows notifications built from a custom RemoteViews layout with a title and content text. Every
 * notification uses the same ID 101, so each new one replaces the one before. The first overload
 * makes a tap broadcast ACTION_BUTTON carrying reqURL as "message"; the second attaches an
 * activity PendingIntent. The layout views and the NotificationManager are created on first use
 * and then reused.
 */
package org.galdarix.housekeeper.com.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import org.galdarix.housekeeper.com.R;

public class NotificationUtil {

    private Context context;
    private NotificationCompat.Builder builder;
    /**
     * One fixed ID for every notification from this class, so only the latest one is visible at a
     * time.
     */
    private static int NOTIFICATION_ID = 101;
    private NotificationManager mNotificationManager;

    private boolean isVoice = true;
    public static final String ACTION_HIDE = "com.hide.intent.action.msg";
    public static final String ACTION_UPDATEH5 = "com.updateh5.intent.action.msg";
    public static final String ACTION_PAY = "com.pay.intent.action.msg";
    public static final String ACTION_SCAN = "com.scan.intent.action.msg";
    public static final String ACTION_BUTTON = "com.notification.intent.action.msg";
    private RemoteViews mRemoteViews;

    public NotificationUtil(Context context){
        this.context = context;
    }

    public  void sendNotification(String contentTitle, String contentText,boolean isVoice,String reqURL){
        this.isVoice = isVoice;
        Intent intent_builder = new Intent(ACTION_BUTTON);
        intent_builder.putExtra("message",reqURL);
        // With request code 0 and FLAG_UPDATE_CURRENT the system keeps one PendingIntent for this
        // action and replaces its extras, so a tap carries the most recent reqURL.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent_builder, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).
                setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher);

        //拿到notification视图
        if(mRemoteViews == null){
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        }

        mRemoteViews.setTextViewText(R.id.tv_title, contentTitle);
        mRemoteViews.setTextViewText(R.id.content, contentText);
        Notification notification = builder.build();
        if(isVoice){
            // defaults and flags are assigned with "=", which replaces whatever build() set in
            // these fields.
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        //将自定义的layout赋值给自定义的notification，最后使用该notification发送通知
        notification.contentView = mRemoteViews;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void sendNotification(String contentTitle, String contentText){
        this.isVoice = isVoice;
        Bundle extras = new Bundle();
        Intent rIntent = new Intent();
        rIntent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, rIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).
                setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher);

        //拿到notification视图
        if(mRemoteViews == null){
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        }

        mRemoteViews.setTextViewText(R.id.tv_title, contentTitle);
        mRemoteViews.setTextViewText(R.id.content, contentText);
        Notification notification = builder.build();
        // isVoice here is the field, which keeps the value from the last four-argument call, or
        // true if there was none.
        if(isVoice){
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        //将自定义的layout赋值给自定义的notification，最后使用该notification发送通知
        notification.contentView = mRemoteViews;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

}
