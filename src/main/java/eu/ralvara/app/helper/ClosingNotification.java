/*
 * Builds the notification from resource ids stored by chained setters, each returning this, so one
 * call chain ends in build(). Each build on Android O and later (re)creates the low-importance
 * channel, named with the content text. The close action is an immutable broadcast PendingIntent
 * aimed at this package. The content intent opens the launcher activity when one exists. Only the
 * large icon is optional; the small icon and both texts must be set before build.
 */
package eu.ralvara.app.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Ongoing notification of a running service with a close action. The action broadcasts
 * ACTION_KILL to the own package, on which the service stops itself; tapping the notification
 * opens the app.
 */
public class ClosingNotification {
    /**
     * Receivers must filter on this exact action string to react to the close button.
     */
    public static final String ACTION_KILL = "com.idemtelematics.action.kill";
    static final String CHANNEL_ID = "service";

    private final Context mContext;
    /**
     * Ids default to 0; only mLargeIcon is checked for that, and getString with 0 for either text
     * throws Resources.NotFoundException.
     */
    private int mLargeIcon;
    private int mSmallIcon;
    private int mContentText;
    private int mActionIcon;
    private int mActionCloseText;

    public ClosingNotification(Context context) {
        mContext = context;
    }

    public ClosingNotification setLargeIcon(int drawableResId) {
        mLargeIcon = drawableResId;
        return this;
    }

    public ClosingNotification setSmallIcon(int drawableResId) {
        mSmallIcon = drawableResId;
        return this;
    }

    public ClosingNotification setContentText(int stringResId) {
        mContentText = stringResId;
        return this;
    }

    public ClosingNotification setActionIcon(int drawableResId) {
        mActionIcon = drawableResId;
        return this;
    }

    /**
     * Sets the close text and also overwrites any icon set earlier through setActionIcon.
     */
    public ClosingNotification setActionCloseTextRessourceAndActionIconRessource(int stringResId, int drawableResId) {
        mActionCloseText = stringResId;
        mActionIcon = drawableResId;
        return this;
    }

    public Notification build() {
        String text = mContext.getString(mContentText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating an existing channel again does not fail; it updates the channel's name.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, text, NotificationManager.IMPORTANCE_LOW));
        }
        // setPackage limits the kill broadcast to this app's own receivers.
        Intent kill = new Intent(ACTION_KILL).setPackage(mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means a later build reuses and updates the same
        // pending intent. FLAG_IMMUTABLE satisfies newer Android versions, which require a
        // mutability flag.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mSmallIcon)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(text)
                .setOngoing(true)
                .addAction(mActionIcon, mContext.getString(mActionCloseText),
                        PendingIntent.getBroadcast(mContext, 0, kill, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Null when the package has no launcher activity; then tapping the notification does
        // nothing.
        Intent open = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The large icon is decoded to a bitmap only when one was set.
        if (mLargeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mLargeIcon));
        }
        return builder.build();
    }
}
