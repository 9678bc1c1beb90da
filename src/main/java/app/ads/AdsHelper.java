/*
 * Gathers static one-call wrappers over Android platform APIs. They cover notification channel
 * creation and lookup, the colour fields of BitmapFactory.Options, broadcast receiver registration
 * with flags or a sender permission, and an autofill callback cast. The class has no fields, so no
 * state is kept between calls. The offline and availability channels are looked up later by the
 * same ID string they are created with, so each create and get pair must keep its IDs equal.
 */
package app.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.view.autofill.AutofillManager;

public abstract class AdsHelper {
    /**
     * Returns null when no channel with this ID has been registered yet, so the channel from
     * createOfflineChannel must be handed to the NotificationManager first.
     */
    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    /**
     * i is passed straight through as the channel importance, one of the NotificationManager
     * IMPORTANCE_ constants.
     */
    public static NotificationChannel createOfflineChannel(int i) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", i);
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        // The ID must match getAvailabilityChannel.
        return new NotificationChannel("com.google.android.gms.availability", str, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The decoder writes outColorSpace and outConfig on each decode, so clearing them only removes
     * the result of an earlier decode.
     */
    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    /**
     * With null, the decoder falls back to its default colour space instead of a requested one.
     */
    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Only senders holding the named permission can deliver to this receiver. The null scheduler
     * runs onReceive on the main thread, and i carries the export flag.
     */
    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, i);
    }

    public static void registerNotExportedReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only the system and this app
        // can reach the receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        context.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * With a null receiver nothing is registered. The call only returns the current sticky
     * broadcast matching the filter, or null if there is none.
     */
    public static Intent registerStickyReceiver(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Throws ClassCastException when obj is not an AutofillCallback.
     */
    public static AutofillManager.AutofillCallback toAutofillCallback(Object obj) {
        return (AutofillManager.AutofillCallback) obj;
    }

    public static void noOp() {
    }
}
