/*
 * Runs the MinkPad session as a foreground service that keeps an ongoing low-importance
 * notification and ties the MinkPadController's lifetime to the service. onCreate creates the
 * notification channel, goes foreground with the notification from buildNotification, registers
 * updateReceiver and then starts or stops the controller based on API level and controller checks.
 * Taps on the notification's Stop and Reconnect buttons come back through onStartCommand as
 * intents aimed at this service. The receiverRegistered and sessionStarted flags record how far
 * onCreate got, so onDestroy undoes only those steps. buildNotification reads the controller's
 * current UI state, and getStatusText turns its status into the text shown.
 */
package com.symetec.openminilaunch.features.minkpad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import com.symetec.openminilaunch.R;
import com.symetec.openminilaunch.ui.minkpad.MinkPadActivity;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ConnectionStatus;
import unnamed.ContextUtils;
import unnamed.ControllerInitializer;
import unnamed.Errors;
import unnamed.Failures;
import unnamed.ForegroundCompat;
import unnamed.ForegroundCompat29;
import unnamed.ForegroundCompat34;
import unnamed.HostInfo;
import unnamed.IconConverter;
import unnamed.LazyHolder;
import unnamed.MinkPadController;
import unnamed.MinkPadState;
import unnamed.NotificationAction;
import unnamed.NotificationApi20;
import unnamed.NotificationApi21;
import unnamed.NotificationApi23;
import unnamed.NotificationApi24;
import unnamed.NotificationApi26;
import unnamed.NotificationApi28;
import unnamed.NotificationApi29;
import unnamed.NotificationApi31;
import unnamed.OrderedSet;
import unnamed.SessionUpdateReceiver;

public final class MinkPadSessionService extends Service {
    /**
     * Used both for the channel created in onCreate and for the builder in buildNotification, so
     * the two must stay equal or the notification targets a channel that does not exist.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "minkpad-session";

    /**
     * Shared by the foreground start in onCreate and the cancel in onDestroy, so both address the
     * same notification.
     */
    private static final int NOTIFICATION_ID = 7104;

    /**
     * Intent filter action for updateReceiver, registered in onCreate.
     */
    private static final String ACTION_UPDATE = "com.symetec.openminilaunch.minkpad.UPDATE";

    /**
     * Sent by the notification's Stop button through a service PendingIntent and handled in
     * onStartCommand.
     */
    private static final String ACTION_STOP = "com.symetec.openminilaunch.minkpad.STOP";

    /**
     * Sent by the Reconnect button, which buildNotification adds only while disconnected with a
     * known host.
     */
    private static final String ACTION_RECONNECT = "com.symetec.openminilaunch.minkpad.RECONNECT";

    /**
     * Holds the controller until first use; getController casts its value, so the controller is
     * built on the first getController call.
     */
    public final LazyHolder controllerLazy;

    public final SessionUpdateReceiver updateReceiver;

    /**
     * Set only after a successful registration, so onDestroy never unregisters a receiver that was
     * not registered, which the platform rejects with an exception.
     */
    public boolean receiverRegistered;

    /**
     * Stays false when going foreground fails, which keeps onDestroy from releasing the controller
     * or restoring its name.
     */
    public boolean sessionStarted;

    public MinkPadSessionService() {
        this.controllerLazy = new LazyHolder(new ControllerInitializer(this, 5));
        this.updateReceiver = new SessionUpdateReceiver(this, 5);
    }

    @Override
    @androidx.annotation.Nullable
    public final IBinder onBind(@androidx.annotation.Nullable Intent intent) {
        // Binding is not offered; clients must start the service, and a bind gets no binder.
        return null;
    }

    public final MinkPadController getController() {
        return (MinkPadController) this.controllerLazy.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        final NotificationManager manager = this.getSystemService(NotificationManager.class);
        // The channel has to exist before the foreground start below, because the notification is
        // built for this channel id.
        manager.createNotificationChannel(
                new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        this.getString(R.string.minkpad_notification_channel),
                        NotificationManager.IMPORTANCE_LOW
                )
        );
        final Notification notification;
        try {
            notification = this.buildNotification();
            // A service type is passed only from API 29 on; older releases take the plain
            // two-argument startForeground.
            final int serviceType = ((Build.VERSION.SDK_INT >= 29) ? 16 : 0);
            if (!(Build.VERSION.SDK_INT >= 34)) {
                if (!(Build.VERSION.SDK_INT >= 29)) {
                    this.startForeground(NOTIFICATION_ID, notification);
                } else {
                    ForegroundCompat29.start(this, NOTIFICATION_ID, notification, serviceType);
                }
            } else {
                ForegroundCompat34.start(this, NOTIFICATION_ID, notification, serviceType);
            }
        } catch (Exception error) {
            // If building the notification or going foreground throws, the error is shown through
            // the controller and the service stops before registering anything, leaving both flags
            // false.
            final MinkPadController controller = this.getController();
            controller.setStatus(
                    controller.resolveString(R.string.minkpad_error_service_start),
                    ConnectionStatus.ERROR
            );
            this.stopSelf();
            return;
        }
        final IntentFilter filter = new IntentFilter(ACTION_UPDATE);
        // 4: register the receiver as not exported
        ContextUtils.registerReceiverCompat(
                this,
                this.updateReceiver,
                filter,
                4
        );
        // Flags are set only after the foreground start and registration succeed, and before the
        // controller is touched.
        this.receiverRegistered = true;
        this.sessionStarted = true;
        final MinkPadController controller = this.getController();
        // Marked running before start or stop runs.
        controller.serviceRunning = true;
        // Below API 28 the controller is always stopped; from 28 on it starts only when both
        // isSupported and isReady hold, and every other case falls through to stop.
        if (!(Build.VERSION.SDK_INT >= 28)) {
            controller.stop();
        } else {
            if (controller.isSupported()) {
                if (controller.isReady()) {
                    controller.start();
                    return;
                }
            }
            controller.stop();
        }
    }

    @Override
    public final int onStartCommand(@androidx.annotation.Nullable final Intent intent, final int flags, final int startId) {
        // A null intent or an action with no matching case does nothing and only returns the start
        // mode.
        String action = (intent != null) ? intent.getAction() : null;
        if (action != null) {
            // The switch picks a case by string hash, and each case still compares with equals, so
            // another string with the same hash is ignored.
            switch (action.hashCode()) {
                case 1238068983: {
                    if (action.equals(ACTION_STOP)) {
                        this.getController().stop();
                        break;
                    }
                    break;
                }
                case 1428180322: {
                    if (action.equals(ACTION_RECONNECT)) {
                        // The host comes from the current UI state snapshot; with no host known
                        // the reconnect request is dropped.
                        final HostInfo host = ((MinkPadState) this.getController().uiState.flow.getValue()).host;
                        if (host != null) {
                            this.getController().connect(host.address);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Unregisters only when onCreate got that far, then clears the flag.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.updateReceiver);
            this.receiverRegistered = false;
        }
        if (this.sessionStarted) {
            final MinkPadController controller = this.getController();
            controller.serviceRunning = false;
            // The controller is released after serviceRunning is cleared; if restoring the saved
            // name then fails, the state is replaced by a copy whose message reports that failure.
            controller.release();
            if (!controller.nameKeeper.restore()) {
                controller.setState(
                        MinkPadState.copy(
                                (MinkPadState) controller.state.getValue(),
                                null, null, null,
                                controller.resolveString(R.string.minkpad_stopped_name_restore_failed),
                                null, null, false,
                                false, false, false, 1015
                        )
                );
            }
        }
        // Leaves the foreground state and then cancels the notification by its shared id.
        ForegroundCompat.stop(this, 1);
        final NotificationManager manager = this.getSystemService(NotificationManager.class);
        manager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(@androidx.annotation.Nullable final Intent intent) {
        // Removing the app's task stops the controller before the platform handling runs.
        this.getController().stop();
        super.onTaskRemoved(intent);
    }

    /**
     * Builds the ongoing notification from the controller's current UI state. For example, with a
     * host and DISCONNECTED status it carries the host-aware text and three buttons (Open,
     * Reconnect, Stop); without a host it uses the host-free text and has only Open and Stop.
     * Sound, vibration and alerting are turned off at the end.
     */
    public final Notification buildNotification() {
        final MinkPadState state = (MinkPadState) this.getController().uiState.flow.getValue();
        final Intent openIntent = new Intent(this, MinkPadActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request codes 0, 1 and 2 keep the open, reconnect and stop PendingIntents distinct;
        // FLAG_UPDATE_CURRENT replaces an earlier one with the same code, and FLAG_IMMUTABLE stops
        // senders from altering the intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        final ArrayList<NotificationAction> actions = new ArrayList<>();
        final ArrayList<Object> people = new ArrayList<>();
        final ArrayList<NotificationAction> invisibleActions = new ArrayList<>();
        // A plain Notification is used as a holder of default field values that are copied into
        // the builder below; only when, icon, audioStreamType and the ongoing flag are changed.
        final Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList<String> personUris = new ArrayList<>();
        notification.icon = R.drawable.ic_minkpad_notification;

        // Titles and texts are cut to at most 5120 characters
        final String titleString = this.getString(R.string.minkpad_name);
        CharSequence title = titleString;
        // For example, a 6000-character title keeps its first 5120 characters; shorter titles pass
        // unchanged.
        if (title != null && titleString.length() > 5120) {
            title = titleString.subSequence(0, 5120);
        }
        final HostInfo host = state.host;
        final ConnectionStatus status = state.status;
        String textString = null;
        // With a known host the text is formatted from the status text and the host name;
        // otherwise the host-free format uses the status text alone.
        if (host != null) {
            textString = this.getString(
                    R.string.minkpad_notification_with_host,
                    this.getStatusText(status), host.name
            );
        }
        if (textString == null) {
            textString = this.getString(R.string.minkpad_notification_without_host, this.getStatusText(status));
        }
        CharSequence text = textString;
        if (textString.length() > 5120) {
            text = textString.subSequence(0, 5120);
        }
        // This ongoing bit is what the flag test on setOngoing below reads, keeping the
        // notification from being swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        actions.add(
                new NotificationAction(
                        this.getString(R.string.minkpad_notification_open),
                        contentIntent
                )
        );

        // Reconnect is offered only when the session is disconnected and a host is known, matching
        // the host check in onStartCommand.
        if (status == ConnectionStatus.DISCONNECTED && state.host != null) {
            final String reconnectLabel = this.getString(R.string.minkpad_reconnect);
            final PendingIntent reconnectIntent = PendingIntent.getService(
                    this,
                    1,
                    new Intent(this, MinkPadSessionService.class)
                            .setAction(ACTION_RECONNECT),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            actions.add(new NotificationAction(reconnectLabel, reconnectIntent));
        }

        final String stopLabel = this.getString(R.string.minkpad_notification_stop);
        final PendingIntent stopIntent = PendingIntent.getService(
                this,
                2,
                new Intent(this, MinkPadSessionService.class)
                        .setAction(ACTION_STOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        actions.add(new NotificationAction(stopLabel, stopIntent));

        final Bundle extras = new Bundle();
        final Notification.Builder builder = NotificationApi26.createBuilder(this, NOTIFICATION_CHANNEL_ID);
        // Each builder setting copies a field of the holder Notification, so nearly all of them
        // pass platform defaults.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 0x10) != 0).setDefaults(notification.defaults)
                .setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 0x80) != 0)
                .setNumber(0).setProgress(0, 0, false);
        NotificationApi23.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);

        final int actionCount = actions.size();
        // Each action becomes a platform action; the icon is converted only when present, and its
        // extras are copied into a new Bundle so the action's own extras are not modified.
        for (int index = 0; index < actionCount; index++) {
            final NotificationAction action = actions.get(index);
            final IconCompat icon = action.icon;
            final boolean allowGeneratedReplies = action.allowGeneratedReplies;
            final Bundle actionExtras = action.extras;
            final Notification.Action.Builder actionBuilder = NotificationApi23.createActionBuilder(
                    icon != null ? IconConverter.toIcon(icon, null) : null, action.title, action.actionIntent);
            final Bundle actionBundle;
            if (actionExtras != null) {
                actionBundle = new Bundle(actionExtras);
            } else {
                actionBundle = new Bundle();
            }
            actionBundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            NotificationApi24.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            actionBundle.putInt("android.support.action.semanticAction", 0);
            final int sdk = Build.VERSION.SDK_INT;
            // Semantic action, contextual and authentication settings are applied only on API
            // levels that have those setters; the extras bundle records the same values on every
            // level.
            if (sdk >= 28) {
                NotificationApi28.setSemanticAction(actionBuilder, 0);
            }
            if (sdk >= 29) {
                NotificationApi29.setContextual(actionBuilder, false);
            }
            if (sdk >= 31) {
                NotificationApi31.setAuthenticationRequired(actionBuilder, false);
            }
            actionBundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            NotificationApi20.addExtras(actionBuilder, actionBundle);
            NotificationApi20.addAction(builder, NotificationApi20.build(actionBuilder));
        }

        // Shows the timestamp taken from System.currentTimeMillis when the notification was built.
        builder.setShowWhen(true);
        NotificationApi20.setLocalOnly(builder, false);
        NotificationApi20.setGroup(builder, null);
        NotificationApi20.setSortKey(builder, null);
        NotificationApi20.setGroupSummary(builder, false);
        NotificationApi21.setCategory(builder, null);
        NotificationApi21.setColor(builder, 0);
        NotificationApi21.setVisibility(builder, 0);
        NotificationApi21.setPublicVersion(builder, null);
        NotificationApi21.setSound(builder, notification.sound, notification.audioAttributes);

        // Before API 28 people are passed as URI strings, merged without duplicates
        if (Build.VERSION.SDK_INT < 28) {
            final ArrayList<String> convertedPeople = new ArrayList<>(people.size());
            final Iterator<Object> iterator = people.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                Failures.fail();
                return null;
            }
            // Converted people come before personUris in the merged set, so the first occurrence
            // of a repeated URI decides its place.
            final OrderedSet merged = new OrderedSet(personUris.size() + convertedPeople.size());
            merged.addAll(convertedPeople);
            merged.addAll(personUris);
            personUris = new ArrayList<>(merged);
        }
        if (!personUris.isEmpty()) {
            final int personCount = personUris.size();
            for (int index = 0; index < personCount; index++) {
                NotificationApi21.addPerson(builder, personUris.get(index));
            }
        }

        final Bundle builderExtras;
        // Invisible actions go into a car-extensions bundle, each under its list index as a string
        // key ("0", "1", ...), with its icon resource id, title, intent, copied extras and flags.
        if (invisibleActions.size() > 0) {
            builderExtras = new Bundle();
            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            final Bundle carExtensionsCopy = new Bundle(carExtensions);
            final Bundle invisibleBundle = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index++) {
                final String key = Integer.toString(index);
                final NotificationAction action = invisibleActions.get(index);
                final Bundle actionBundle = new Bundle();
                final IconCompat icon = action.icon;
                final Bundle actionExtras = action.extras;
                final int iconId;
                if (icon != null) {
                    iconId = icon.getResId();
                } else {
                    iconId = 0;
                }
                actionBundle.putInt("icon", iconId);
                actionBundle.putCharSequence("title", action.title);
                actionBundle.putParcelable("actionIntent", action.actionIntent);
                final Bundle extrasCopy;
                if (actionExtras != null) {
                    extrasCopy = new Bundle(actionExtras);
                } else {
                    extrasCopy = new Bundle();
                }
                extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
                actionBundle.putBundle("extras", extrasCopy);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface);
                actionBundle.putInt("semanticAction", 0);
                invisibleBundle.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", invisibleBundle);
            carExtensionsCopy.putBundle("invisible_actions", invisibleBundle);
            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }
        builder.setExtras(builderExtras);
        NotificationApi24.setRemoteInputHistory(builder, null);
        NotificationApi26.setBadgeIconType(builder, 0);
        NotificationApi26.setSettingsText(builder, null);
        NotificationApi26.setShortcutId(builder, null);
        NotificationApi26.setTimeoutAfter(builder, 0L);
        NotificationApi26.setGroupAlertBehavior(builder, 0);
        // The channel id is a non-empty constant, so this always clears sound, defaults, lights
        // and vibration on the builder.
        if (!TextUtils.isEmpty(NOTIFICATION_CHANNEL_ID)) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            final Iterator<Object> iterator = people.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                Failures.fail();
                return null;
            }
        }
        if (sdk >= 29) {
            NotificationApi29.setAllowSystemGeneratedContextualActions(builder, true);
            NotificationApi29.setBubbleMetadata(builder, null);
        }

        // Silent notification: no sound or vibration
        builder.setVibrate(null);
        builder.setSound(null);
        builder.setDefaults(notification.defaults &= ~3);
        // isEmpty(null) is always true, so the notification is always put in the "silent" group.
        if (TextUtils.isEmpty(null)) {
            NotificationApi20.setGroup(builder, "silent");
        }
        NotificationApi26.setGroupAlertBehavior(builder, 1);
        return builder.build();
    }

    /**
     * Picks the label by the status's ordinal, so it depends on ConnectionStatus's declaration
     * order: reordering that enum silently changes which text appears. A null status fails at
     * ordinal(), and any ordinal above 10 is passed to Errors.noWhenBranch, after which null is
     * returned.
     */
    public final String getStatusText(final ConnectionStatus status) {
        final int resId;
        switch (status.ordinal()) {
            case 0: {
                resId = R.string.minkpad_notification_status_idle;
                break;
            }
            case 1: {
                resId = R.string.minkpad_notification_status_registering;
                break;
            }
            case 2: {
                resId = R.string.minkpad_notification_status_ready;
                break;
            }
            case 3: {
                resId = R.string.minkpad_notification_status_waiting;
                break;
            }
            case 4: {
                resId = R.string.minkpad_notification_status_connecting;
                break;
            }
            case 5: {
                resId = R.string.minkpad_notification_status_connected;
                break;
            }
            case 6: {
                resId = R.string.minkpad_notification_status_disconnecting;
                break;
            }
            case 7: {
                resId = R.string.minkpad_notification_status_disconnected;
                break;
            }
            case 8: {
                resId = R.string.minkpad_notification_status_stopping;
                break;
            }
            case 9: {
                resId = R.string.minkpad_notification_status_unsupported;
                break;
            }
            case 10: {
                resId = R.string.minkpad_notification_status_error;
                break;
            }
            default: {
                Errors.noWhenBranch();
                return null;
            }
        }
        final String string = this.getString(resId);
        return string;
    }
}
