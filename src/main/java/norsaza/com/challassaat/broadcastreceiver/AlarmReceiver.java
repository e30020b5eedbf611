/*
 * Posts a reminder notification each time this receiver gets a broadcast; tapping it opens
 * MenuActivity and dismisses the notification. On Android O and later it first registers a
 * high-importance channel and builds the notification with the platform builder. Older versions
 * use NotificationCompat and set vibration and sound on the notification itself.
 */
package norsaza.com.challassaat.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import norsaza.com.challassaat.MenuActivity;
import norsaza.com.challassaat.R;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken when the broadcast arrives, so the notification shows the time it was posted.
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MenuActivity.class);
        // CLEAR_TOP finishes any activities above an existing MenuActivity in the task instead of
        // stacking another copy on top of them.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated alarms reuse one PendingIntent
        // rather than creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon);

        // Notification channels exist only from API 26, and notifications there must name a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = "MyApp";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setShowBadge(false);
            // The pattern alternates wait and vibrate: no wait, vibrate 1000 ms, then pause 200
            // ms.
            mChannel.setVibrationPattern(new long[]{ 0, 1000, 200});
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            notificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(Color.TRANSPARENT)
                    .setContentTitle("Norsaza Aath")
                    .setContentText("Time to refresh yourself. Play the game.")
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setWhen(when)
                    .setContentIntent(pendingIntent).build();
            // A fixed id of 1 makes each later alarm replace the earlier notification instead of
            // adding another.
            notificationManager.notify(1, notification);
        }
        else {
            NotificationCompat.Builder notificationBuilder;

            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_icon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle("Norsaza Aath")
                    .setContentText("Time to refresh yourself. Play the game.")
                    .setSound(defaultSound)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{ 1000, 1000, 1000, 1000, 1000});

            // This branch uses id 0, but a device only ever takes one branch, so repeats still
            // replace each other.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
