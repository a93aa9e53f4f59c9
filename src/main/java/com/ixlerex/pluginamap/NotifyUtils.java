/*
 * Builds high-priority, sound-playing notifications on a channel that is created on demand, using
 * one NotificationManager cached from the first Context passed in. One overload returns an
 * unposted builder for an ongoing notification whose tap reopens the caller's own class. The other
 * posts an auto-cancelling notification under a given id and returns it. On Android O and later
 * each call registers the channel with high importance; on older versions the priority is set on
 * the builder instead.
 */
package com.ixlerex.pluginamap;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotifyUtils {
    /**
     * Filled lazily by whichever buildNotify runs first and reused by both overloads afterwards,
     * so the service is looked up from that first context only.
     */
    private static NotificationManager mNotificationManager;
    private static final String defaultChannel_ID = "default_channel_id";
    private static final String defaultChannel_Name = "default_channel_name";

    /**
     * Returns the builder rather than posting, leaving the caller to post it; setOngoing(true)
     * with setAutoCancel(false) keeps it shown after a tap.
     */
    public static NotificationCompat.Builder buildNotify(Context context, String tickerText, String content, String channelId, String channelName) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Registering a channel id that already exists does not add a second channel, so repeated
        // calls reuse the same one; on O and later the channel importance governs and setPriority
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // The tap target is the runtime class of the passed context, so the intent names an
        // Activity only when an Activity is passed; FLAG_IMMUTABLE keeps the intent from being
        // filled in by the receiver.
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()), PendingIntent.FLAG_IMMUTABLE);

        builder.setTicker(tickerText).setContentTitle(tickerText).setContentText(content).setSmallIcon(getAppIconResId(context)).
                setContentIntent(activity).setWhen(System.currentTimeMillis()).setAutoCancel(false).setOngoing(true).setDefaults(Notification.DEFAULT_SOUND).build();
        return builder;
    }

    // Falls back to the bundled logo when the app has no "icon" drawable
    private static int getAppIconResId(Context context) {
        // getIdentifier returns 0 when the package has no drawable with that name, and 0 is what
        // selects the fallback.
        int identifier = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        return identifier == 0 ? R.drawable.ic_small_logo : identifier;
    }


    //Notification--------------------------------------------
    public static Notification buildNotify(Context context, int smallIcon, String tickerText, String content, int notifyId, Class<?> cls) {

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannel_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(defaultChannel_ID, defaultChannel_Name, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // Built once without a tap action; when cls is given, the builder is built again below
        // after the content intent is attached, so the posted object reflects the final builder
        // state.
        Notification notification = builder.setTicker(tickerText).setContentTitle(tickerText).setContentText(content).setSmallIcon(smallIcon).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_SOUND).build();
        if (cls != null) {
            Intent targetIntent = new Intent(context, cls);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means calls for the same target class share
            // one PendingIntent, whose extras are replaced each time.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        // Posting again with the same notifyId replaces the notification already shown instead of
        // adding another.
        mNotificationManager.notify(notifyId, notification);
        return notification;
    }


}
