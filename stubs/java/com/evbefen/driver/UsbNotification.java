/*
 * Stand-in for the iris camera's USB driver helper (not served): shows and
 * clears one status-bar notification with the given text. Only the members
 * the app calls.
 */
package com.evbefen.driver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class UsbNotification {

    private static final int ID = 1;

    private final Context context;

    private UsbNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UsbNotification getInstance(Context context) {
        return new UsbNotification(context);
    }

    public void createNotification(String text) {
        manager().notify(ID, new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(text)
                .getNotification());
    }

    public void cancelNofitications() {
        manager().cancel(ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
