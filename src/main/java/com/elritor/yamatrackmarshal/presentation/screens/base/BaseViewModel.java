/*
 * Base view model that keeps two repository streams, cart changes and marshal messages, and turns
 * them into LiveData values for the screen. Each stream is subscribed on the io scheduler and
 * observed on the main thread, so its observer can call setValue directly. Stream errors are
 * wrapped as ResponseFailure with RequestType.NONE and posted to failureState. Each stream's
 * subscription is held in its own CompositeDisposable. A non-empty container means "already
 * subscribed", so repeated start calls do nothing until the matching clear runs. While the cart
 * action dialog is showing, incoming messages are stored in the repository instead of being
 * posted.
 */
package com.elritor.yamatrackmarshal.presentation.screens.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.data.cart.CartMapNotification;
import com.elritor.yamatrackmarshal.data.cart.CartRoster;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.cart.CourseCart;
import com.elritor.yamatrackmarshal.data.cart.CourseDataChangeEvent;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent;

public abstract class BaseViewModel extends ViewModel {

    /**
     * Loading and failure values are wrapped in a new ConsumableEvent on every post; change events
     * and notifications are stored as they are.
     */
    private MutableLiveData<ConsumableEvent<Boolean>> loadingState = new MutableLiveData();
    private MutableLiveData<CourseDataChangeEvent> dataResult = new MutableLiveData();
    private MutableLiveData<CartMapNotification> cartData = new MutableLiveData();
    private MutableLiveData<MarshalMessageNotification> notificationState = new MutableLiveData();
    private MutableLiveData<ConsumableEvent<ResponseFailure>> failureState = new MutableLiveData();
    private final CompanyData repository;
    private final SharedPrefsSessionStore preferences;
    private final CartActionDialog cartActionDialog;

    /**
     * Holds at most the one cart-stream subscription. clear() disposes it but keeps the container
     * usable. After dispose() in onCleared, any later add disposes the new subscription at once.
     */
    private CompositeDisposable updateSubscriptions = new CompositeDisposable();
    private CompositeDisposable messageSubscriptions = new CompositeDisposable();

    // Accessors used by the inner observers
    public static final void dispatchData(BaseViewModel model, CourseDataChangeEvent data) {
        model.postData(data);
    }

    public static final void dispatchNotification(BaseViewModel model, MarshalMessageNotification notification) {
        model.handleNotification(notification);
    }

    /**
     * Every change event goes to dataResult. cartData only receives a value when the event carries
     * a non-null notification type; it is set at once (this runs on the main thread), so no cart
     * event of a batch is lost.
     */
    private final void postData(CourseDataChangeEvent data) {
        this.dataResult.setValue(data);
        CartMapNotification notification = data.getMapNotification();
        if (notification != null) {
            cartData.setValue(notification);
        }
    }

    private final void handleNotification(MarshalMessageNotification notification) {
        // While the dialog is showing, the message is stored in the repository instead of being posted
        if (cartActionDialog.isDialogShowing()) {
            this.addNotification(notification);
        } else {
            // Runs on the main thread through NewMessageObserver, so setValue delivers right away.
            this.notificationState.setValue(notification);
        }
    }

    private final boolean addUpdateSubscription(Disposable subscription) {
        return this.updateSubscriptions.add(subscription);
    }

    private final void addNotification(MarshalMessageNotification notification) {
        // Inserting at index 0 keeps the newest message first: A then B arriving during the dialog
        // gives [B, A].
        this.repository.getPendingMessages().add(0, notification);
    }

    private final boolean addMessageSubscription(Disposable subscription) {
        return this.messageSubscriptions.add(subscription);
    }

    private final void clearMessageSubscriptions() {
        this.messageSubscriptions.clear();
    }

    private final void subscribeToMessages() {
        // A second start while subscribed returns here, which also skips the pending-message flush
        // below.
        if(this.messageSubscriptions.size() > 0) {
            return;
        }
        Disposable observable = this.repository.getMessagesObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new NewMessageObserver());
        // Throws if subscribeWith returned null, before the disposable is stored.
        Intrinsics.checkExpressionValueIsNotNull(observable, "observable.subscribeWith(NewMessageObserver())");
        this.addMessageSubscription(observable);
        // A stored message is only flushed when no dialog is showing; otherwise it waits in the
        // repository.
        if (!this.cartActionDialog.isDialogShowing()) {
            this.repository.dispatchPendingMessage();
        }

    }

    public final CartData getCart(int cartId) {
        // The int is boxed because the repository's findCart takes an Integer.
        return repository.findCart(Integer.valueOf(cartId));
    }

    public final CartRoster findCourseItem(int holeNumber, String courseId) {
      return repository.findCourseItem(holeNumber, courseId);
    }


    protected final void postFailure(ResponseFailure failure) {
        Intrinsics.checkParameterIsNotNull(failure, "failure");
        // postValue works from any thread, but several posts before the main thread runs deliver
        // only the last value.
        this.failureState.postValue(new ConsumableEvent<>(failure));
    }


    public final void setCourseId(String courseId) {
        this.repository.setCourseId(courseId);
    }

    public final void postLoading(boolean loading) {
        // Same postValue rule: true then false posted quickly may reach observers as false alone.
        this.loadingState.postValue(new ConsumableEvent<Boolean>(loading));
    }



    public final MutableLiveData<ConsumableEvent<Boolean>> getLoadingState() {
        return this.loadingState;
    }


    public final CourseCart findCourse(String courseId) {
        return repository.findCourse(courseId);
    }

    public final MutableLiveData<CourseDataChangeEvent> getDataResult() {
        return this.dataResult;
    }

    public final MutableLiveData<CartMapNotification> getCartData() {
        return this.cartData;
    }

    public final MutableLiveData<MarshalMessageNotification> getNotificationState() {
        return this.notificationState;
    }

    public final MutableLiveData<ConsumableEvent<ResponseFailure>> getFailureState() {
        return this.failureState;
    }

    public final void clearUpdateSubscriptions() {
        // Disposes the cart subscription and empties the container, so the next subscribeToUpdates
        // subscribes again.
        this.updateSubscriptions.clear();
    }

    /**
     * The screen is gone for good, so both groups are disposed, whatever it left running.
     */
    @Override
    protected void onCleared() {
        this.updateSubscriptions.dispose();
        this.messageSubscriptions.dispose();
    }

    public final void subscribeToUpdates() {
        // Unlike subscribeToMessages, there is no pending flush here; an existing subscription
        // just ends the call.
        if(this.updateSubscriptions.size() > 0) {
            return;
        }
        Disposable observable = this.repository.getCartsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new UpdateDataObserver());
        Intrinsics.checkExpressionValueIsNotNull(observable, "observable.subscribeWith(UpdateDataObserver())");
        this.addUpdateSubscription(observable);


    }

    public final void startMessageListening() {
        subscribeToMessages();
    }

    public final void stopMessageListening() {
        // Only the message stream stops; cart updates keep flowing.
        clearMessageSubscriptions();
    }

    public final boolean isOnline() {
        // Online means the repository reports that it is not incomplete.
        return !this.repository.isIncomplete();
    }

    /**
     * Reads the repository course id. setCourseId writes it.
     */
    public final String getCourseId() {
        return this.repository.getCourseId();
    }

    /**
     * Pairs the error with the request that failed; the constructor rejects a null throwable or a
     * null action.
     */
    public static final class ResponseFailure {
        private Throwable failure;
        private RequestType action;

        public final Throwable getFailure() {
            return this.failure;
        }

        public final RequestType getAction() {
            return this.action;
        }

         public ResponseFailure(Throwable failture, RequestType action) {
            super();
            Intrinsics.checkParameterIsNotNull(failture, "failture");
            Intrinsics.checkParameterIsNotNull(action, "action");
            this.failure = failture;
            this.action = action;
        }

        @Override
        public String toString() {
            return "ResponseFailure(failture=" + this.failure + ", action=" + this.action + ")";
        }
    }

    public final CompanyData getRepository() {
        return repository;
    }

    public final void clearSession() {
        // The repository reset comes first, then preferences, then the cart subscription; the
        // message subscription is left running.
        this.repository.reset();
        this.preferences.clear();
        this.clearUpdateSubscriptions();
    }

    public final void clearLocalData() {
        // Same as clearSession but keeps stored preferences.
        this.repository.reset();
        this.clearUpdateSubscriptions();
    }

    protected final CompanyData getRepositoryForSubclass() {
        return this.repository;
    }

    public final SharedPrefsSessionStore getPreferences() {
        return this.preferences;
    }

    public BaseViewModel(CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super();
        // Each null argument throws here, before any field is assigned.
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(p, "p");
        Intrinsics.checkParameterIsNotNull(d, "d");
        this.repository = c;
        this.preferences = p;
        this.cartActionDialog = d;
    }

    /**
     * onNext passes through onDataLoaded and dispatchData to postData. After onError the stream
     * has ended, but its disposable stays in updateSubscriptions. subscribeToUpdates then returns
     * early until clearUpdateSubscriptions empties the container.
     */
    private final class UpdateDataObserver extends DefaultObserver<CourseDataChangeEvent> {
        public void onDataLoaded(CourseDataChangeEvent t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            BaseViewModel.dispatchData(BaseViewModel.this,t);
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            BaseViewModel.this.postFailure(new ResponseFailure(e, RequestType.NONE));
        }

        @Override
        public void onNext(CourseDataChangeEvent data) {
            onDataLoaded(data);
        }
    }

    /**
     * Mirrors UpdateDataObserver for messages. After an error, startMessageListening does nothing
     * until stopMessageListening clears the container.
     */
    private final class NewMessageObserver extends DefaultObserver<MarshalMessageNotification> {
        public void onNotificationReceived(MarshalMessageNotification t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            BaseViewModel.dispatchNotification(BaseViewModel.this, t);
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            BaseViewModel.this.postFailure(new ResponseFailure(e, RequestType.NONE));
        }

        @Override
        public void onNext(MarshalMessageNotification notification) {
            onNotificationReceived(notification);
        }
    }
}
