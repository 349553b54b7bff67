// Stand-in for the support library's NotificationCompat: only the members this app calls.
// The builder hands everything to the framework Notification.Builder (API 26+, with a channel).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Passes each setter straight to the framework Notification.Builder. The support library's builder
 * also runs below API 26, where it drops the channel; this stub calls the two-argument
 * constructor, which the platform has only from API 26.
 */
public class NotificationCompat {

    public abstract static class Style {
        abstract Notification.Style toFramework();
    }

    public static class BigTextStyle extends Style {
        private CharSequence mText;

        public BigTextStyle bigText(CharSequence text) {
            mText = text;
            return this;
        }

        @Override
        Notification.Style toFramework() {
            return new Notification.BigTextStyle().bigText(mText);
        }
    }

    @SuppressWarnings("deprecation")
    public static class Builder {
        private final Notification.Builder mB;

        public Builder(Context context, String channelId) {
            mB = new Notification.Builder(context, channelId);
        }

        public Builder setSound(Uri sound) { mB.setSound(sound); return this; }
        public Builder setSmallIcon(int icon) { mB.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { mB.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { mB.setContentText(text); return this; }
        public Builder setStyle(Style style) { mB.setStyle(style == null ? null : style.toFramework()); return this; }
        public Builder setAutoCancel(boolean autoCancel) { mB.setAutoCancel(autoCancel); return this; }
        public Builder setLights(int argb, int onMs, int offMs) { mB.setLights(argb, onMs, offMs); return this; }
        public Builder setVibrate(long[] pattern) { mB.setVibrate(pattern); return this; }
        public Builder setContentIntent(PendingIntent intent) { mB.setContentIntent(intent); return this; }

        public Notification build() {
            return mB.build();
        }
    }
}
