/*
 * Helpers for notifications: clearing this app's notifications, checking whether the app is in the
 * foreground, and playing the default notification sound. The two static helpers take their own
 * Context and need no instance. The sound uses the Context given to the constructor.
 */
package com.oblavo.housefull.pushNotication.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.List;

public class NotificationUtils {

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only notifications posted by this app.
        notificationManager.cancelAll();
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // A null process list is treated as background.
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // A process counts only at IMPORTANCE_FOREGROUND; at IMPORTANCE_VISIBLE, for example,
            // the result stays true.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // pkgList names every package loaded in that process, and a match with this
                // package marks the app as foreground. The loop goes on after a match, which does
                // not change the result.
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    public void playNotificationSound() {
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, notificationSound);
            // getRingtone returns null when the URI cannot be resolved. The exception that follows
            // is caught below, so no sound plays and nothing is thrown.
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
