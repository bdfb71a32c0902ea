/*
 * Runs a countdown for each cart. scheduleCart flags a cart, stores its expiry time in the session
 * preferences under the cart id, and after the timeout clears both the flag and the stored value,
 * telling the listener when the timer starts and ends. isCartPending reads that stored expiry, so
 * a countdown can be resumed with its remaining time or cleared once it has passed. Each cart's
 * running timer is kept as a CartSubscription, so scheduling the same cart again disposes the old
 * timer first. Listener calls are skipped while no listener is set.
 */
package com.elritor.yamatrackmarshal.data.cart;

import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.NotificationParser;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class CartManager {
    private CartManager.CartListener listener;
    private final SharedPrefsSessionStore prefs;
    /**
     * Timer handles tagged with a cart id; the lookup in scheduleCart takes the first entry whose
     * id matches.
     */
    private ArrayList<CartManager.CartSubscription> subscriptions;
    public static final CartManager.Defaults DEFAULTS;
    /**
     * Default countdown length: 1800000 ms, which is 30 minutes.
     */
    private static long DEFAULT_TIMEOUT;

    public final CartManager.CartListener getListener() {
        return this.listener;
    }

    public final void setListener(CartManager.CartListener listener) {
        this.listener = listener;
    }

    public final SharedPrefsSessionStore getPrefs() {
        return this.prefs;
    }

    /**
     * Returns whether the cart still has a stored flag expiry in the future and, if so, schedules its remaining time.
     */
    public final boolean isCartPending(final CartData cart) {
        // The preference key is the cart id as a string; -1 is what this class writes when no
        // timer is pending.
        Long cartExpiry = Long.valueOf(this.prefs.getLongValue(String.valueOf(cart.getIdCart())));
        boolean out;
        if (cartExpiry.longValue() > System.currentTimeMillis()) {
            out = true;
        } else {
            out = false;
        }

        // Example: a stored expiry 600000 ms ahead gives true and reschedules about 600000 ms; a
        // value in the past, or -1, resets the key to -1 and returns false.
        if (!out) {
            this.prefs.setLongValue(String.valueOf(cart.getIdCart()), -1L);
        } else {
            // The remaining time uses a second clock read, so it can be a few milliseconds shorter
            // than the difference checked above; scheduleCart then rewrites the expiry as its own
            // now plus that remaining time.
            this.scheduleCart(cartExpiry.longValue() - System.currentTimeMillis(), cart);
        }

        return out;
    }

    /**
     * Flags the cart now and clears the flag after the given timeout in milliseconds.
     */
    public final void scheduleCart(final long timeout, final CartData cart) {
        CartManager.CartSubscription existing = null;
        Iterator<CartManager.CartSubscription> subscriptionIterator = this.subscriptions.iterator();

        while (subscriptionIterator.hasNext()) {
            CartManager.CartSubscription it = subscriptionIterator.next();
            if (it.getCartId() == cart.getIdCart()) {
                existing = it;
                break;
            }
        }

        // A still-running timer for this cart is cancelled before the new one starts; if the entry
        // found was already disposed, the else branch creates a fresh entry and the old one stays
        // in the list.
        if (existing != null && !existing.getDisposable().isDisposed()) {
            existing.getDisposable().dispose();
            // Same chain as the branch below: the first map flags the cart and stores the expiry
            // when the stream runs on the io scheduler, delay waits the timeout, the second map
            // clears the stored expiry and the flag, and the cart is delivered on the main thread
            // to a CartSubscriber.
            Observer<CartData> flagObserver = Observable.just(cart).map(new Function<CartData, CartData>() {
                @Override
                public CartData apply(CartData it) {
                    it.setFlagCart(true);
                    CartManager.this.getPrefs().setLongValue(String.valueOf(cart.getIdCart()), System.currentTimeMillis() + timeout);
                    CartManager.CartListener cartListener = CartManager.this.getListener();
                    if (cartListener != null) {
                        cartListener.onCartTimerStarted(cart);
                    }

                    return it;
                }
            }).delay(timeout, TimeUnit.MILLISECONDS).map(new Function<CartData, CartData>() {
                @Override
                public CartData apply(CartData it) {
                    CartManager.this.getPrefs().setLongValue(String.valueOf(cart.getIdCart()), -1L);
                    NotificationParser.Companion.addErrorLog("map evemt");
                    it.setFlagCart(false);
                    return it;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CartSubscriber());
            // subscribeWith returns the CartSubscriber itself, cast to Disposable and kept as the
            // handle used to cancel this timer later.
            existing.setDisposable((Disposable) flagObserver);
            // The reused entry is appended again, so the list can hold several entries for one
            // cart; lookups stop at the first.
            this.subscriptions.add(existing);
        } else {
            CartManager.CartSubscription subscription = new CartSubscription(cart.getIdCart());
            Observer<CartData> flagObserver = Observable.just(cart).map(new Function<CartData, CartData>() {
                @Override
                public CartData apply(CartData it) {
                    it.setFlagCart(true);
                    // Expiry is the time this map runs plus the timeout, the absolute value
                    // isCartPending later compares with the clock.
                    CartManager.this.getPrefs().setLongValue(String.valueOf(cart.getIdCart()), System.currentTimeMillis() + timeout);
                    CartManager.CartListener cartListener = CartManager.this.getListener();
                    if (cartListener != null) {
                        cartListener.onCartTimerStarted(cart);
                    }

                    NotificationParser.Companion.addErrorLog("cart pre " + cart.describe());
                    return it;
                }
            }).delay(timeout, TimeUnit.MILLISECONDS).map(new Function<CartData, CartData>() {
                @Override
                public CartData apply(CartData it) {
                    CartManager.this.getPrefs().setLongValue(String.valueOf(cart.getIdCart()), -1L);
                    it.setFlagCart(false);
                    return it;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CartSubscriber());
            subscription.setDisposable((Disposable) flagObserver);
            this.subscriptions.add(subscription);
        }

    }

    public CartManager(SharedPrefsSessionStore prefs) {
        this.prefs = prefs;
        this.subscriptions = new ArrayList<>();
    }

    public static final long getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    static {
        DEFAULTS = new CartManager.Defaults();
        DEFAULT_TIMEOUT = 1800000L;
    }

    public final class CartSubscription {
        private int cartId;
        public Disposable disposable;

        public final Disposable getDisposable() {
            return this.disposable;
        }

        public final void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public final int getCartId() {
            return this.cartId;
        }

        public CartSubscription(int cartId) {
            this.cartId = cartId;
        }
    }

    /**
     * Receives each finished timer on the main thread, resets the stored expiry again and reports
     * the end to the listener; errors are only printed.
     */
    private final class CartSubscriber extends DefaultObserver<CartData> {
        public void handleTimerCompleted(CartData t) {
            CartManager.this.getPrefs().setLongValue(String.valueOf(t.getIdCart()), -1L);
            CartManager.CartListener cartListener = CartManager.this.getListener();
            if (cartListener != null) {
                cartListener.onCartTimerEnded(t);
            }

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(CartData t) {
            this.handleTimerCompleted(t);
        }
    }

    /**
     * Gives static access to the default timeout through a single instance.
     */
    public static final class Defaults {
        public final long getTimeout() {
            return CartManager.getDefaultTimeout();
        }

        private Defaults() {
        }
    }

    public interface CartListener {
        void onCartTimerStarted(CartData cart);

        void onCartTimerEnded(CartData cart);
    }
}
