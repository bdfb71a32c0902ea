/*
 * Tracks one cart's round and alert state and turns incoming data into change reports for the rest
 * of the app. The constructor takes the fixed cart details, and then two streams update the
 * object. `applyNotifications` takes batches of socket notifications. `applyRoundDetails` or
 * `updateRoundDetails` take polled round records. Both update paths write the same shared fields,
 * such as the course, hole, pace, trip id and start time, and the stored pace, fence and battery
 * alerts. Hole, net pace and location go through observable delegates that call the
 * `CourseChangeListener` on a change. The two update methods return a `CartNotificationUpdate`
 * that lists the flags and alert actions the caller should act on.
 */
package com.elritor.yamatrackmarshal.data.cart;

import android.location.Location;

import com.elritor.yamatrackmarshal.data.socket.notifications.model.BatteryAlertNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.EndTripNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.FenceNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.OffPathNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.PaceNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.ReturnAreaNotification;
import com.elritor.yamatrackmarshal.domain.timezone.DateFormat;
import com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListItem;
import com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * A cart is in use only while it holds both a trip id other than -1 and a start time. Several
 * derived values, such as the net pace used for alert thresholds, read as zero or null outside
 * that state.
 */
public final class CartData {

    // Property references handed to the observable delegates below.
    static final KProperty<?>[] properties = {
            (KProperty<?>) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CartData.class), "totalNetPace",
                    "getTotalNetPace()Ljava/lang/Integer;")),
            (KProperty<?>) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CartData.class), "currentHole", "getCurrentHole()I")),
            (KProperty<?>) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CartData.class), "location", "getLocation()Landroid/location/Location;")),
            (KProperty<?>) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CartData.class), "flagCart", "getFlagCart()Z"))};

    /**
     * Lower-case constants are compared by identity in `getState` and in the pace getters.
     */
    public enum CartState {
        inUse,
        notInUse,
    }

    /**
     * The state is computed on each call from `idTrip` and `startTime`, not read from the `state`
     * field. A pace notification sets `idTrip` to 0, so the cart counts as in use once it also has
     * a start time. An end-trip notification sets `idTrip` back to -1, which returns the cart to
     * not in use.
     */
    public final CartState getState() {
        if (this.idTrip != -1 && this.startTime != null) {
            return CartState.inUse;
        }

        return CartState.notInUse;
    }

    /**
     * Returns 0 when the cart is not in use or no pace is known. This value is what the 600 alert
     * threshold is compared against. For example, a total net pace of 700 with no start time
     * yields 0, so no pace alert is added.
     */
    public final int getNetPace() {
        return getState() == CartState.inUse ? (getTotalNetPace() == null ? 0 : getTotalNetPace().intValue()) : 0;
    }

    /**
     * Differs from `getNetPace` in one case: a cart that is not in use yields null instead of 0,
     * so a caller can tell "no pace to show" from "on pace". An in-use cart with no pace yet
     * yields 0.
     */
    public final Integer getDisplayPace() {
        return getState() == CartState.inUse ? (getTotalNetPace() == null ? 0 : getTotalNetPace()) : null;
    }

    public final int getIdCart() {
        return this.idCart;
    }

    private int idCart;

    public final String getIdDevice() {
        return this.idDevice;
    }

    private String idDevice;

    public final String getCartName() {
        return this.cartName;
    }

    private String cartName;

    public final String getCartStatus() {
        return this.cartStatus;
    }

    private String cartStatus;

    public final boolean isMessagingAvailable() {
        return this.messagingAvailable;
    }

    private boolean messagingAvailable;

    public final boolean isCartInShutdownMode() {
        return this.cartInShutdownMode;
    }

    private boolean cartInShutdownMode;

    public final Date getStartTime() {
        return this.startTime;
    }

    /**
     * Null until a round start time arrives from a pace notification or round details; `getState`
     * needs it to be non-null.
     */
    private Date startTime;
    /**
     * Set only from round details and read only by `toString`.
     */
    private Integer totalElapsedTime;
    /**
     * Written from each pace notification; `toString` is its only reader.
     */
    private Integer holePace;
    /**
     * Compared against each pace notification to decide whether the data changed.
     */
    private Integer currentPace;

    public final Integer getTotalNetPace() {
        return totalNetPace.getValue(this, properties[0]);
    }

    /**
     * Read and written only through `properties[0]`, so that the observable callback fires on
     * every write.
     */
    private final ReadWriteProperty<Object, Integer> totalNetPace;

    public final int getCurrentHole() {
        return currentHole.getValue(this, properties[1]).intValue();
    }

    /**
     * Starts at -1, which is also the value written when a trip ends or round details carry no
     * hole.
     */
    private final ReadWriteProperty<Object, Integer> currentHole;

    public final String getIdCourse() {
        return this.idCourse;
    }

    private String idCourse;
    /**
     * -1 means no trip. A pace notification sets it to 0, and round details set the server's trip
     * id or -1 when none is given.
     */
    private int idTrip = -1;

    public final int getReturnAreaStatus() {
        return this.returnAreaStatus;
    }

    /**
     * 0 is the value that makes `isBehindPaceOffCourse` return false. It is reset to 0 at trip end
     * and when round details omit the destination value.
     */
    private int returnAreaStatus;

    public final Integer getHolesPlayed() {
        return this.holesPlayed;
    }

    private Integer holesPlayed;

    public final Integer getTotalHoles() {
        return this.totalHoles;
    }

    private Integer totalHoles;

    public final Location getLocation() {
        return location.getValue(this, properties[2]);
    }

    /**
     * Fires `ChangedLocation` on every write, including a write of the same or a null value.
     */
    private final ReadWriteProperty<Object, Location> location;

    public final boolean isFlagCart() {
        return flagCart.getValue(this, properties[3]).booleanValue();
    }

    /**
     * A change in the flag is copied onto every alert that `collectNotifications` returns at that
     * moment.
     */
    private final ReadWriteProperty<Object, Boolean> flagCart;
    /**
     * Set by `startShutdown` and cleared by `endShutdown`, and copied onto the alerts both times.
     */
    private Date shutDownDate;
    /**
     * The last pace notification received. Stored even below the 600 threshold, because later
     * updates compare against its net pace.
     */
    private PaceNotification paceNotification;
    /**
     * The last fence notification. An id of -1 keeps it stored but hides it from
     * `collectNotifications` and `getActiveFence`.
     */
    private FenceNotification fenceNotification;
    /**
     * Stored and printed only; no alert action is ever produced for it.
     */
    private OffPathNotification offPathNotification;
    private BatteryAlertNotification batteryNotification;
    /**
     * Kept for `toString` after a trip ends; `clearNotifications` also resets it.
     */
    private EndTripNotification endTripNotification;
    private CartData.CartState state;
    private CourseChangeListener listener;
    /**
     * Derived once in the constructor from the controller access value, and copied onto every
     * notification this cart handles.
     */
    private boolean hasControlAccess;

    /**
     * Copies the fixed cart details and wires up the four observable properties. Each callback
     * uses the `listener` argument, so a null listener silently disables the map notifications.
     */
    public CartData(CartDetailsListItem item, CourseChangeListener listener) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.state = CartData.CartState.notInUse;
        // `Intrinsics.areEqual` handles nulls, so a change from null to a value, or back to null,
        // also notifies.
        this.totalNetPace = new ObservableProperty<Integer>(null) {
            @Override
            protected void afterChange(KProperty<?> property, Integer oldValue, Integer newValue) {
                if (!Intrinsics.areEqual(oldValue, newValue)) {
                    if (listener != null) {
                        listener.onCartMapNotification(new CartMapNotification(CartData.this, CartMapNotification.CartMapNotificationType.ChangedCurrentPace));
                    }
                }
            }
        };
        // The old and new values are unboxed. Since `setCurrentHole` takes an int, the value is
        // never null after the initial -1.
        this.currentHole = new ObservableProperty<Integer>(-1) {
            @Override
            protected void afterChange(KProperty<?> property, Integer oldValue, Integer newValue) {
                if (oldValue.intValue() != newValue.intValue()) {
                    if (listener != null) {
                        listener.onCartMapNotification(new CartMapNotification(CartData.this, CartMapNotification.CartMapNotificationType.ChangedHole));
                    }
                }
            }
        };
        // Unlike the other properties, this callback does not compare the old and new values.
        this.location = new ObservableProperty<Location>(null) {
            @Override
            protected void afterChange(KProperty<?> property, Location oldValue, Location newValue) {
                if (listener != null) {
                    listener.onCartMapNotification(new CartMapNotification(CartData.this, CartMapNotification.CartMapNotificationType.ChangedLocation));
                }
            }
        };
        // Only the alerts do anything with the flag, so no map notification is sent. A write of
        // the same value changes nothing.
        this.flagCart = new ObservableProperty<Boolean>(false) {
            @Override
            protected void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
                boolean flagged = newValue;
                if (oldValue.booleanValue() != flagged) {
                    for (MarshalNotification notification : collectNotifications()) {
                        notification.setFlagCart(flagged);
                    }
                }
            }
        };
        this.listener = listener;
        this.idCart = item.getIdCart();
        this.cartName = item.getCartName();
        this.cartStatus = item.getCartStatus();
        // When the controller access value is absent, `hasControlAccess` keeps its default of
        // false.
        if (item.getControllerAccess() != null) {
            Integer controllerAccess = item.getControllerAccess();
            this.hasControlAccess = controllerAccess != null && controllerAccess.intValue() == 1;
        }

        if (item.getIdDeviceModel() != null) {
            Integer idDeviceModel = item.getIdDeviceModel();
            // Messaging is available only for device model values 3 or 6; any other or missing
            // model leaves it false.
            boolean messagingModel = idDeviceModel != null && idDeviceModel.intValue() == 3 || ((idDeviceModel = item.getIdDeviceModel()) != null && idDeviceModel.intValue() == 6);
            this.messagingAvailable = messagingModel;
        }

        this.idDevice = item.getIdDevice();
        if (item.getAssetControlOverride() != null) {
            Integer assetControlOverride = item.getAssetControlOverride();
            // An override value of 1 or 2 puts the cart in shutdown mode, and any other value
            // clears it. An absent override leaves the default of false. Both round-details
            // methods use the same rule.
            boolean shutdown = assetControlOverride != null && assetControlOverride.intValue() == 1 || ((assetControlOverride = item.getAssetControlOverride()) != null && assetControlOverride.intValue() == 2);
            this.cartInShutdownMode = shutdown;
        }
    }

    public final void setTotalHoles(Integer totalHoles) {
        this.totalHoles = totalHoles;
    }

    public final void setTotalNetPace(Integer totalNetPace) {
        this.totalNetPace.setValue(this, properties[0], totalNetPace);
    }

    public final void setCurrentHole(int currentHole) {
        this.currentHole.setValue(this, properties[1], currentHole);
    }

    public final void setLocation(Location location) {
        this.location.setValue(this, properties[2], location);
    }

    public final void setFlagCart(boolean flagCart) {
        this.flagCart.setValue(this, properties[3], flagCart);
    }

    /**
     * Behind pace means fewer than 65% of the holes have been played. For example, 11 of 18 gives
     * 0.611, which returns true, while 12 of 18 gives 0.667, which returns false. A null total, a
     * null count or a total of zero all give false, and the zero check avoids dividing by zero.
     */
    public final boolean isBehindPace() {
        Integer totalHoles = this.totalHoles;
        if (totalHoles != null) {
            int holes = totalHoles.intValue();
            Integer holesPlayed = this.holesPlayed;
            if (holesPlayed != null) {
                int played = holesPlayed.intValue();
                if (holes != 0 && (float) played / holes < 0.65) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Applies the same 65% rule as `isBehindPace`, but only while the return-area status is
     * non-zero. A status of 0 returns false before any hole counts are read.
     */
    public final boolean isBehindPaceOffCourse() {
        if (this.returnAreaStatus == 0) {
            return false;
        }

        Integer totalHoles = this.totalHoles;
        if (totalHoles != null) {
            int holes = totalHoles.intValue();
            Integer holesPlayed = this.holesPlayed;
            if (holesPlayed != null) {
                int played = holesPlayed.intValue();
                if (holes != 0 && (float) played / holes < 0.65) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drops every stored alert but leaves the trip, course and pace fields as they are, so the
     * next notification for each kind is treated as new and gets an Add action.
     */
    public final void clearNotifications() {
        this.paceNotification = null;
        this.fenceNotification = null;
        this.offPathNotification = null;
        this.batteryNotification = null;
        this.endTripNotification = null;
    }

    /**
     * Applies a batch of notifications in list order, so a later item sees the state that earlier
     * items left. It stamps each notification with this cart's details and returns one update with
     * all flags and actions. Only pace, fence, battery and return-area items produce actions.
     */
    public final CartNotificationUpdate applyNotifications(ArrayList<MarshalNotification> notifications) {
        Intrinsics.checkParameterIsNotNull(notifications, "notifications");
        // Any batch, even an empty one, marks the cart active.
        this.cartStatus = "active";
        // The update is built with the course id held before this batch. Its change flags start
        // false and its action list starts empty.
        CartNotificationUpdate update = new CartNotificationUpdate(false, this.idCourse, false, false, new ArrayList<>(), false, false, this);
        boolean holeChanged = false;

        // A list with no items returns the untouched update, apart from the status change above.
        for (MarshalNotification notification : notifications) {
            notification.setCartName(this.cartName);
            notification.setDevice(this.idDevice);
            notification.setMessagingAvailable(this.messagingAvailable);
            notification.setHasControlAccess(this.hasControlAccess);
            notification.setCartInShutdownMode(this.cartInShutdownMode);
            notification.setFlagCart(this.isFlagCart());

            CartNotificationUpdate.NotificationAction action;
            if (notification instanceof PaceNotification) {
                PaceNotification pace = (PaceNotification) notification;
                action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Pace);
                // A course change is recorded here, with the course held before this notification
                // as the previous course. In a batch with two course changes, the later one
                // overwrites the previous course.
                if (!Intrinsics.areEqual(this.idCourse, notification.getIdCourse())) {
                    update.setChangedCourse(true);
                    update.setPreviousCourse(this.idCourse);
                }

                this.idCourse = notification.getIdCourse();
                // The old hole is read before it is overwritten, so that the battery hole refresh
                // after the loop can be triggered.
                if (this.getCurrentHole() != pace.getCurrentHole()) {
                    update.setChangedData(true);
                    holeChanged = true;
                }

                // Writing the hole fires `ChangedHole` through the observable, but only when the
                // value actually differs.
                this.setCurrentHole(pace.getCurrentHole());
                if (this.currentPace == null || this.currentPace.intValue() != pace.getCurrentPace()) {
                    update.setChangedData(true);
                }

                this.currentPace = pace.getCurrentPace();
                this.holePace = pace.getHolePace();
                Integer netPace = this.getTotalNetPace();
                if (netPace == null || netPace.intValue() != pace.getTotalPace()) {
                    update.setChangedData(true);
                }

                this.setTotalNetPace(Integer.valueOf(pace.getTotalPace()));
                if (!Intrinsics.areEqual(this.startTime, pace.getRoundStartTime())) {
                    update.setChangedData(true);
                }

                this.startTime = pace.getRoundStartTime();
                // Any pace notification sets `idTrip` to 0, so `getState` reads in use as soon as
                // a start time is also present.
                if (this.idTrip != 0) {
                    update.setChangedData(true);
                }

                // This write must come before the threshold checks below, which call `getNetPace`
                // and therefore depend on `getState`.
                this.idTrip = 0;
                if (this.holesPlayed == null || this.holesPlayed.intValue() != pace.getHolesPlayed()) {
                    update.setChangedData(true);
                }

                this.holesPlayed = pace.getHolesPlayed();

                // A pace alert is shown from a net pace of 600.
                if (this.paceNotification == null) {
                    // The new net pace is compared with the net pace stored on the previous pace
                    // alert. For example, no previous alert and a total of 620 with a start time
                    // give Add. A previous 650 and a new 590 give Remove. A previous 650 and a new
                    // 700 give Update. With no start time, `getNetPace` is 0, so no Add occurs.
                    if (this.getNetPace() >= 600) {
                        action.setActionType(CartNotificationUpdate.ActionType.Add);
                    }
                } else if (this.paceNotification.getNetPace() >= 600 && this.getNetPace() < 600) {
                    action.setActionType(CartNotificationUpdate.ActionType.Remove);
                } else if (this.getNetPace() >= 600 && this.paceNotification.getNetPace() != this.getNetPace()) {
                    action.setActionType(CartNotificationUpdate.ActionType.Update);
                }

                Integer updatedNetPace = this.getTotalNetPace();
                if (updatedNetPace == null || updatedNetPace.intValue() != pace.getTotalPace()) {
                    update.setChangedData(true);
                }

                // The new notification replaces the stored one and records the thresholded net
                // pace, which the next comparison and `collectNotifications` read.
                this.paceNotification = pace;
                this.paceNotification.setNetPace(this.getNetPace());
                update.setChangedAlerts(true);
            } else if (!(notification instanceof FenceNotification)) {
                if (notification instanceof OffPathNotification) {
                    // No action and no change flag are produced for an off-path notification.
                    this.offPathNotification = (OffPathNotification) notification;
                } else if (notification instanceof BatteryAlertNotification) {
                    action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Battery);
                    update.setChangedAlerts(true);
                    // A first battery alert gives Add. Otherwise the action stays Update, whether
                    // or not the hole changed.
                    if (this.batteryNotification == null) {
                        action.setActionType(CartNotificationUpdate.ActionType.Add);
                    } else if (this.batteryNotification.getCurrentHole() != this.getCurrentHole()) {
                        action.setActionType(CartNotificationUpdate.ActionType.Update);
                    }

                    // The stored alert is stamped with the cart's current hole. Because items are
                    // applied in order, this is the hole after any pace items earlier in the
                    // batch.
                    this.batteryNotification = (BatteryAlertNotification) notification;
                    this.batteryNotification.setCurrentHole(this.getCurrentHole());
                    update.getActions().add(action);
                } else if (notification instanceof EndTripNotification) {
                    this.endTripNotification = (EndTripNotification) notification;
                    // Ending a trip clears `idTrip`, the course and the hole, so `getState` turns
                    // to not in use. The course change is always reported, even when `idCourse`
                    // was already null. No alert action is added.
                    this.idTrip = -1;
                    update.setChangedCourse(true);
                    update.setPreviousCourse(this.idCourse);
                    update.setChangedData(true);
                    this.idCourse = null;
                    // Setting the hole to -1 fires `ChangedHole` only if the cart was on some
                    // other hole.
                    this.setCurrentHole(-1);
                    this.returnAreaStatus = 0;
                } else if (notification instanceof ReturnAreaNotification) {
                    // An action is produced only when the status actually changes. Repeating the
                    // same status adds nothing.
                    if (this.returnAreaStatus != ((ReturnAreaNotification) notification).getStatus()) {
                        update.setChangedData(true);
                        this.returnAreaStatus = ((ReturnAreaNotification) notification).getStatus();
                        action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.ReturnArea);
                        update.getActions().add(action);
                    }
                }
                // Needed because `action` is unassigned on the off-path and end-trip paths, and
                // battery and return-area already added their own actions.
                continue;
            } else {
                // Any fence notification marks the alerts as changed. The action type depends on
                // whether the stored and new fence ids are active.
                FenceNotification fence = (FenceNotification) notification;
                action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Geofence);
                update.setChangedAlerts(true);
                // The four branches cover these cases: first fence active gives Add; active to
                // cleared gives Remove; active to a different active id gives Update; cleared to
                // active gives Add. Any remaining case, such as cleared to cleared or the same
                // active id again, keeps the default Update.
                if (this.fenceNotification == null) {
                    // A non-negative fence id marks an active fence, and a negative one clears it.
                    if (fence.getIdFence() >= 0) {
                        action.setActionType(CartNotificationUpdate.ActionType.Add);
                    }
                } else if (this.fenceNotification.getIdFence() >= 0 && fence.getIdFence() < 0) {
                    action.setActionType(CartNotificationUpdate.ActionType.Remove);
                } else if (this.fenceNotification.getIdFence() >= 0 && fence.getIdFence() >= 0
                        && this.fenceNotification.getIdFence() != fence.getIdFence()) {
                    action.setActionType(CartNotificationUpdate.ActionType.Update);
                } else if (this.fenceNotification.getIdFence() < 0 && fence.getIdFence() >= 0) {
                    action.setActionType(CartNotificationUpdate.ActionType.Add);
                }

                // The fence alert records the current hole, just as the battery alert does.
                this.fenceNotification = fence;
                this.fenceNotification.setCurrentHole(this.getCurrentHole());
            }

            // Pace and fence actions are added here; the other types never reach this line.
            update.getActions().add(action);
        }

        // After the whole batch, the battery alert is restamped with the final hole, even when the
        // batch contained no battery item.
        if (this.batteryNotification != null) {
            this.batteryNotification.setCurrentHole(this.getCurrentHole());

            // The battery alert shows the current hole, so refresh it when the hole changed.
            if (holeChanged) {
                CartNotificationUpdate.NotificationAction batteryAction = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Battery);
                boolean hasBatteryAction = false;
                for (CartNotificationUpdate.NotificationAction existing : update.getActions()) {
                    if (existing.getNotificationType() == CartNotificationUpdate.NotificationType.Battery) {
                        hasBatteryAction = true;
                        break;
                    }
                }

                // A battery action from earlier in the batch is not duplicated; only one Battery
                // action appears per update.
                if (!hasBatteryAction) {
                    update.getActions().add(batteryAction);
                }
            }
        }

        // A cart without a device id keeps no alerts. They are dropped after the batch, but the
        // actions already in the update are still returned.
        if (this.idDevice == null) {
            this.clearNotifications();
        }

        // The update refers to this same mutable cart, not a copy.
        update.setCart(this);
        return update;
    }

    /**
     * Overwrites the round fields from a polled record, but only when the record's asset id
     * matches this cart. Unlike `updateRoundDetails`, it reports nothing back, and only the
     * observable listeners hear of the changes.
     */
    public final void applyRoundDetails(CompanyCartsRoundDetailsItem item, String timezoneOffset) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Server times are parsed as GMT. Both calendars are read in the course offset.
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.shortServer.getPattern());
        // The pattern comes from `DateFormat.shortServer`, and server times are read as GMT.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar roundStartCalendar = Calendar.getInstance();
        Integer idAsset = item.getIdAsset();
        // A null or different asset id returns with no change at all.
        if (idAsset != null && idAsset.intValue() == this.idCart) {
            Date roundStartTime = null;
            // An unparseable start time is swallowed. The start time then stays null, which also
            // skips the date check and later clears `startTime`.
            if (item.getRoundStartTime() != null) {
                try {
                    roundStartTime = formatter.parse(item.getRoundStartTime());
                } catch (Exception ignored) {
                }
            }

            // Ignore round details when today's date differs from the round start date.
            if (roundStartTime != null) {
                Calendar today = Calendar.getInstance();
                // A null offset skips the day check, so stale records are then applied.
                if (timezoneOffset != null) {
                    // The offset is appended to "GMT". For example, "+02:00" gives the zone
                    // "GMT+02:00".
                    TimeZone timeZone = TimeZone.getTimeZone("GMT" + timezoneOffset);
                    if (timeZone != null) {
                        Intrinsics.checkExpressionValueIsNotNull(today, "today");
                        today.setTimeZone(timeZone);
                    }

                    Intrinsics.checkExpressionValueIsNotNull(roundStartCalendar, "roundStartCalendar");
                    // The time is set before the zone, and the instant is kept and then read in
                    // the course zone. For example, a start of 23:30 GMT on one day and an offset
                    // of "+02:00" reads as 01:30 the next day, and that next day is what gets
                    // compared with today.
                    roundStartCalendar.setTime(roundStartTime);
                    roundStartCalendar.setTimeZone(today.getTimeZone());
                    // Year and day of year are compared in the course zone. Without a timezone
                    // offset no date check is made at all.
                    if (today.get(Calendar.YEAR) != roundStartCalendar.get(Calendar.YEAR) || today.get(Calendar.DAY_OF_YEAR) != roundStartCalendar.get(Calendar.DAY_OF_YEAR)) {
                        return;
                    }
                }
            }

            // Every field below is overwritten, including to null, so a record without a start
            // time ends the in-use state.
            this.startTime = roundStartTime;
            this.setTotalNetPace(item.getTotalNetPace());
            Integer value = item.getCurrPosHole();
            // Both hole and net pace go through their setters, so their listeners fire on a
            // change.
            this.setCurrentHole(value != null ? value : -1);
            this.idCourse = item.getIdCourse();
            this.totalElapsedTime = item.getTotalElapsedTime();
            value = item.getIdTrip();
            // A missing trip id becomes -1, which `getState` treats as not in use.
            this.idTrip = value != null ? value : -1;
            this.holesPlayed = item.getHolesPlayed();
            value = item.getOnDest();
            this.returnAreaStatus = value != null ? value : 0;
            // Position is updated only when both coordinates are present. Otherwise the location
            // is set to null, and listeners are still notified.
            if (item.getCurrPosLon() != null && item.getCurrPosLat() != null) {
                // Setting the new `Location` fires `ChangedLocation` right away, before its
                // latitude and longitude are written on the lines below. A listener that reads the
                // location during that call does not yet see the new coordinates.
                this.setLocation(new Location(""));
                Location currentLocation = this.getLocation();
                if (currentLocation == null) {
                    Intrinsics.throwNpe();
                }

                currentLocation.setLatitude(item.getCurrPosLat().doubleValue());
                currentLocation = this.getLocation();
                if (currentLocation == null) {
                    Intrinsics.throwNpe();
                }

                currentLocation.setLongitude(item.getCurrPosLon().doubleValue());
            } else {
                this.setLocation(null);
            }

            // Uses the same 1-or-2 shutdown rule as the constructor; an absent override keeps the
            // current mode.
            if (item.getAssetControlOverride() != null) {
                value = item.getAssetControlOverride();
                boolean shutdown = value != null && value.intValue() == 1 || ((value = item.getAssetControlOverride()) != null && value.intValue() == 2);
                this.cartInShutdownMode = shutdown;
            }
        }
    }

    /**
     * Applies a polled record just as `applyRoundDetails` does, but compares each field first and
     * returns an update that records data and course changes. It also re-stamps every stored alert
     * and queues Update, or Remove for pace, actions for them.
     */
    public final CartNotificationUpdate updateRoundDetails(CompanyCartsRoundDetailsItem item, String timezoneOffset) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // When the asset id does not match, or the day check fails, this empty update is returned
        // unchanged.
        CartNotificationUpdate update = new CartNotificationUpdate(false, this.idCourse, false, false, new ArrayList<>(), false, false, this);
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.shortServer.getPattern());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar roundStartCalendar = Calendar.getInstance();
        Integer idAsset = item.getIdAsset();
        if (idAsset != null && idAsset.intValue() == this.idCart) {
            Date roundStartTime = null;
            if (item.getRoundStartTime() != null) {
                try {
                    roundStartTime = formatter.parse(item.getRoundStartTime());
                } catch (ParseException e) {
                    // An unparseable start time propagates unchecked out of this method, unlike in
                    // `applyRoundDetails`.
                    throw sneakyThrow(e);
                }
            }

            // Ignore round details when today's date differs from the round start date.
            if (roundStartTime != null) {
                Calendar today = Calendar.getInstance();
                if (timezoneOffset != null) {
                    TimeZone timeZone = TimeZone.getTimeZone("GMT" + timezoneOffset);
                    if (timeZone != null) {
                        Intrinsics.checkExpressionValueIsNotNull(today, "today");
                        today.setTimeZone(timeZone);
                    }

                    Intrinsics.checkExpressionValueIsNotNull(roundStartCalendar, "roundStartCalendar");
                    roundStartCalendar.setTime(roundStartTime);
                    roundStartCalendar.setTimeZone(today.getTimeZone());
                    // This is the same day check as in applyRoundDetails. On a mismatch
                    // the still-empty update is returned and no cart field is touched.
                    if (today.get(Calendar.YEAR) != roundStartCalendar.get(Calendar.YEAR) || today.get(Calendar.DAY_OF_YEAR) != roundStartCalendar.get(Calendar.DAY_OF_YEAR)) {
                        return update;
                    }
                }
            }

            // Each field is compared before it is overwritten. The order matters, because the
            // comparison needs the old value.
            if (!Intrinsics.areEqual(this.startTime, roundStartTime)) {
                update.setChangedData(true);
            }

            this.startTime = roundStartTime;
            // `areEqual` is null-safe, so null to null counts as unchanged.
            if (!Intrinsics.areEqual(this.getTotalNetPace(), item.getTotalNetPace())) {
                update.setChangedData(true);
            }

            this.setTotalNetPace(item.getTotalNetPace());
            int hole = this.getCurrentHole();
            Integer currPosHole = item.getCurrPosHole();
            // A missing hole always counts as changed, even when the cart's hole is already -1.
            if (currPosHole == null || hole != currPosHole.intValue()) {
                update.setChangedData(true);
            }

            // The hole is read again from the record; a null becomes -1.
            currPosHole = item.getCurrPosHole();
            this.setCurrentHole(currPosHole != null ? currPosHole : -1);
            // A course change records the course held before this record as the previous course,
            // just as the pace path does.
            if (!Intrinsics.areEqual(this.idCourse, item.getIdCourse())) {
                update.setChangedCourse(true);
                update.setPreviousCourse(this.idCourse);
            }

            this.idCourse = item.getIdCourse();
            this.totalElapsedTime = item.getTotalElapsedTime();
            Integer idTripValue = item.getIdTrip();
            int newIdTrip = idTripValue != null ? idTripValue : -1;
            // The trip id is compared after null is mapped to -1, so a missing id against a stored
            // -1 is no change.
            if (this.idTrip != newIdTrip) {
                update.setChangedData(true);
            }

            idTripValue = item.getIdTrip();
            this.idTrip = idTripValue != null ? idTripValue : -1;
            if (!Intrinsics.areEqual(this.holesPlayed, item.getHolesPlayed())) {
                update.setChangedData(true);
            }

            this.holesPlayed = item.getHolesPlayed();
            Integer onDest = item.getOnDest();
            int newReturnAreaStatus = onDest != null ? onDest : 0;
            if (this.returnAreaStatus != newReturnAreaStatus) {
                update.setChangedData(true);
            }

            // The status is compared after null is mapped to 0.
            this.returnAreaStatus = newReturnAreaStatus;

            // The battery alert is restamped with this cart's details and hole. It gets an Update
            // action whenever it exists, even when nothing changed.
            if (this.batteryNotification != null) {
                this.batteryNotification.setCurrentHole(this.getCurrentHole());
                CartNotificationUpdate.NotificationAction action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Battery);
                this.batteryNotification.setDevice(this.idDevice);
                this.batteryNotification.setCartName(this.cartName);
                this.batteryNotification.setMessagingAvailable(this.messagingAvailable);
                this.batteryNotification.setHasControlAccess(this.hasControlAccess);
                this.batteryNotification.setCartInShutdownMode(this.cartInShutdownMode);
                this.batteryNotification.setFlagCart(this.isFlagCart());
                this.batteryNotification.setCurrentHole(this.getCurrentHole());
                boolean hasAction = false;
                for (CartNotificationUpdate.NotificationAction existing : update.getActions()) {
                    if (existing.getNotificationType() == CartNotificationUpdate.NotificationType.Battery) {
                        hasAction = true;
                        break;
                    }
                }

                if (!hasAction) {
                    update.getActions().add(action);
                }

                update.setChangedAlerts(true);
            }

            if (this.paceNotification != null) {
                // There is no Add case here: the action is Remove when the pace drops below 600
                // and otherwise Update. For example, a stored 620 and a new 580 give Remove.
                CartNotificationUpdate.NotificationAction action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Pace);
                // This comparison must run before `setNetPace` below overwrites the stored net
                // pace.
                if (this.paceNotification.getNetPace() >= 600 && this.getNetPace() < 600) {
                    action.setActionType(CartNotificationUpdate.ActionType.Remove);
                } else if (this.getNetPace() >= 600 && this.paceNotification.getNetPace() != this.getNetPace()) {
                    action.setActionType(CartNotificationUpdate.ActionType.Update);
                }

                this.paceNotification.setDevice(this.idDevice);
                this.paceNotification.setCartName(this.cartName);
                this.paceNotification.setMessagingAvailable(this.messagingAvailable);
                this.paceNotification.setHasControlAccess(this.hasControlAccess);
                this.paceNotification.setCartInShutdownMode(this.cartInShutdownMode);
                this.paceNotification.setFlagCart(this.isFlagCart());
                // After this call, the stored net pace drives `collectNotifications`. A value
                // below 600 removes the pace alert from that list.
                this.paceNotification.setNetPace(this.getNetPace());
                this.paceNotification.setCurrentHole(this.getCurrentHole());
                boolean hasAction = false;
                for (CartNotificationUpdate.NotificationAction existing : update.getActions()) {
                    if (existing.getNotificationType() == CartNotificationUpdate.NotificationType.Pace) {
                        hasAction = true;
                        break;
                    }
                }

                if (!hasAction) {
                    update.getActions().add(action);
                }

                update.setChangedAlerts(true);
            }

            // The fence alert is always queued as Update here. The fence id is not re-checked, so
            // a cleared fence also gets an action.
            if (this.fenceNotification != null) {
                CartNotificationUpdate.NotificationAction action = new CartNotificationUpdate.NotificationAction(CartNotificationUpdate.ActionType.Update, CartNotificationUpdate.NotificationType.Geofence);
                this.fenceNotification.setDevice(this.idDevice);
                this.fenceNotification.setCartName(this.cartName);
                this.fenceNotification.setMessagingAvailable(this.messagingAvailable);
                this.fenceNotification.setHasControlAccess(this.hasControlAccess);
                this.fenceNotification.setCartInShutdownMode(this.cartInShutdownMode);
                this.fenceNotification.setFlagCart(this.isFlagCart());
                this.fenceNotification.setCurrentHole(this.getCurrentHole());
                boolean hasAction = false;
                for (CartNotificationUpdate.NotificationAction existing : update.getActions()) {
                    if (existing.getNotificationType() == CartNotificationUpdate.NotificationType.Geofence) {
                        hasAction = true;
                        break;
                    }
                }

                if (!hasAction) {
                    update.getActions().add(action);
                }

                update.setChangedAlerts(true);
            }

            // The location is written after the alerts, with the same early `ChangedLocation`
            // notification as in `applyRoundDetails`.
            if (item.getCurrPosLon() != null && item.getCurrPosLat() != null) {
                this.setLocation(new Location(""));
                Location currentLocation = this.getLocation();
                if (currentLocation == null) {
                    Intrinsics.throwNpe();
                }

                currentLocation.setLatitude(item.getCurrPosLat().doubleValue());
                currentLocation = this.getLocation();
                if (currentLocation == null) {
                    Intrinsics.throwNpe();
                }

                currentLocation.setLongitude(item.getCurrPosLon().doubleValue());
            } else {
                this.setLocation(null);
            }

            // Only a real change in shutdown mode counts as changed data.
            if (item.getAssetControlOverride() != null) {
                Integer assetControlOverride = item.getAssetControlOverride();
                boolean shutdown = assetControlOverride != null && assetControlOverride.intValue() == 1 || ((assetControlOverride = item.getAssetControlOverride()) != null && assetControlOverride.intValue() == 2);
                if (this.cartInShutdownMode != shutdown) {
                    update.setChangedData(true);
                }

                this.cartInShutdownMode = shutdown;
            }
        }

        return update;
    }

    /**
     * A short form that shows only the id, name and flag.
     */
    public final String describe() {
        return "CartData(idCart=" + this.idCart + ", cartName=" + this.cartName + ", flagCart=" + this.isFlagCart() + ')';
    }

    public final Date getShutDownDate() {
        return this.shutDownDate;
    }

    /**
     * Records the time shutdown began and copies the mode and date onto each alert that
     * `collectNotifications` returns at that moment. Alerts stored later do not get them until
     * they are stamped.
     */
    public final void startShutdown() {
        this.shutDownDate = new Date();
        this.cartInShutdownMode = true;
        // The list is built fresh, so hidden alerts, such as a fence with id -1 or a pace below
        // 600, keep their old shutdown values.
        Iterator<MarshalNotification> iterator = this.collectNotifications().iterator();

        while (iterator.hasNext()) {
            MarshalNotification notification = iterator.next();
            notification.setCartInShutdownMode(this.cartInShutdownMode);
            notification.setShutDownDate(this.shutDownDate);
        }

    }

    /**
     * Reverses `startShutdown`: it clears the date and the mode and pushes both onto the currently
     * visible alerts.
     */
    public final void endShutdown() {
        this.shutDownDate = null;
        this.cartInShutdownMode = false;
        Iterator<MarshalNotification> iterator = this.collectNotifications().iterator();

        while (iterator.hasNext()) {
            MarshalNotification notification = iterator.next();
            notification.setCartInShutdownMode(this.cartInShutdownMode);
            notification.setShutDownDate(this.shutDownDate);
        }

    }

    /**
     * Builds a new list of the alerts currently shown, in fence, battery, pace order. Off-path and
     * end-trip notifications are never included.
     */
    public final ArrayList<MarshalNotification> collectNotifications() {
        ArrayList<MarshalNotification> list = new ArrayList<>();
        // Only an id of exactly -1 hides the fence; any other negative id is still listed.
        if (this.fenceNotification != null && this.fenceNotification.getIdFence() != -1) {
            list.add(this.fenceNotification);
        }

        if (this.batteryNotification != null) {
            list.add(this.batteryNotification);
        }

        // The pace alert is listed only at or above the 600 threshold, using the net pace last
        // stored on it.
        if (this.paceNotification != null && this.paceNotification.getNetPace() >= 600) {
            list.add(this.paceNotification);
        }

        return list;
    }

    /**
     * Uses the same -1 rule as `collectNotifications`.
     */
    public final MarshalNotification getActiveFence() {
        return this.fenceNotification != null && this.fenceNotification.getIdFence() != -1 ? this.fenceNotification : null;
    }

    /**
     * Unlike `collectNotifications`, the pace alert is returned whatever its net pace.
     */
    public final MarshalNotification getActivePace() {
        return this.paceNotification != null ? this.paceNotification : null;
    }

    public final MarshalNotification getActiveBattery() {
        return this.batteryNotification != null ? this.batteryNotification : null;
    }

    @Override
    public String toString() {
        // The full dump includes fields that only this method reads, such as `holePace` and the
        // off-path and end-trip notifications.
        return "CartData(idCart=" + this.idCart + ", idDevice=" + this.idDevice + ", cartName=" + this.cartName + ", cartStatus=" + this.cartStatus + ", totalElapsedTime=" + this.totalElapsedTime + ", hasControlAccess=" + this.hasControlAccess + ", isMessagingAvailable=" + this.messagingAvailable + ", isCartInShutdownMode=" + this.cartInShutdownMode + ", startTime=" + this.startTime + ", totalNetPace=" + this.getTotalNetPace() + ", currentHole=" + this.getCurrentHole() + ", currentPace=" + this.currentPace + ", holePace=" + this.holePace + ", idCourse=" + this.idCourse + ", idTrip=" + this.idTrip + ", location=" + this.getLocation() + ", paceNotification=" + this.paceNotification + ", fenceNotification=" + this.fenceNotification + ", offPathNotification=" + this.offPathNotification + ", batteryNotification=" + this.batteryNotification + ", endTripNotification=" + this.endTripNotification + ')';
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type is inferred as `RuntimeException` at the call site, so a checked exception
        // escapes without being declared. The declared return lets callers write `throw
        // sneakyThrow(e)`, which satisfies the compiler's flow checks, although the method never
        // returns.
        throw (T) thrown;
    }
}
