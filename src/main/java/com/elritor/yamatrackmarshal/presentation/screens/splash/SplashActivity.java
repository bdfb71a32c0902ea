/*
 * Runs the splash screen: it shows the splash layout, gets a SplashViewModel from the injected
 * factory, and subscribes to the view model's loading and failure streams before doing anything
 * else. After a 2000 ms delay on the main thread, it either shows a loading dialog and starts
 * auto-login, or goes straight to LogInActivity when no credentials were stored. A successful
 * login event closes the dialog and opens DataListActivity. A failure event closes the dialog and
 * shows an error message whose dismiss action always calls handleNetworkError, which clears the
 * stored password and opens LogInActivity. The nested Function0 and Function1 classes bind those
 * callbacks to this activity instance.
 */
package com.elritor.yamatrackmarshal.presentation.screens.splash;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor.ApiErrorException;
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor.NoConnectionException;
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt;
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.login.LogInActivity;

import java.util.HashMap;

public final class SplashActivity extends BaseActivity {
    /**
     * Assigned in onCreate before anything can read it. The delayed runnable and
     * handleNetworkError both depend on it, so neither may run before onCreate.
     */
    private SplashViewModel splashViewModel;
    /**
     * Bound to the main looper so the delayed login check runs on the UI thread. onDestroy clears
     * this same handler's queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first findViewCached call; maps a view id, boxed as Integer, to its
     * View.
     */
    private HashMap viewCache;

    /**
     * Static accessor that lets the anonymous Runnable in onCreate read the private view model
     * field.
     */
    public static final SplashViewModel getSplashViewModel(SplashActivity activity) {
        return activity.splashViewModel;
    }

    /**
     * Acts only when the event yields TRUE. A null event, a FALSE value, or a consume() that
     * returns null all leave the screen unchanged.
     */
    private final void openDataListOnLogin(ConsumableEvent<Boolean> event) {
        boolean loggedIn = false;
        // areEqual tolerates null, so an event consumed earlier, whose consume() returns null,
        // compares unequal to TRUE and is ignored.
        if (event != null && (Intrinsics.areEqual(event.consume(), Boolean.valueOf(true)))) {
            loggedIn = true;
        }

        if (loggedIn) {
            // Closes the loading dialog that the delayed runnable opened before autoLogin.
            this.getDialogManager().dismissDialog();
            this.startActivity(new Intent(((Context) this), DataListActivity.class));
            // Finishing removes the splash from the back stack, so Back from the data list does
            // not return here.
            this.finish();
        }
    }

    /**
     * Static bridge that lets callers outside the instance reach the private openDataListOnLogin.
     */
    public static final void openDataListOnLoginFrom(SplashActivity activity, ConsumableEvent event) {
        activity.openDataListOnLogin(event);
    }

    /**
     * Maps a failure to a message and a dismiss action. A null event, or a consume() that returns
     * null (the event was already shown, as when the splash is recreated), is left alone.
     */
    private final void showNetworkError(ConsumableEvent<BaseViewModel.ResponseFailure> event) {
        Throwable failure;
        if (event != null) {
            BaseViewModel.ResponseFailure responseFailure = event.consume();
            if (responseFailure != null) {
                failure = responseFailure.getFailure();
            } else {
                return;
            }
        } else {
            return;
        }

        // The loading dialog is closed before classification, so it is gone even on the default
        // branch that shows nothing.
        this.getDialogManager().dismissDialog();

        int messageRes;
        Function0 onDismiss;
        // Order matters. NoConnectionException is tested first, any other non-ApiErrorException
        // falls to the generic message, and only ApiErrorException reaches the error-type switch.
        if (failure instanceof NoConnectionException) {
            messageRes = R.string.no_internet_connection;
            onDismiss = new NoInternetHandler(this);
        } else if (!(failure instanceof ApiErrorException)) {
            messageRes = R.string.internal_system_error;
            onDismiss = new SystemErrorHandler(this);
        } else {
            // Example: an ApiErrorException whose model reports INVALID_USERNAME_OR_PASS yields
            // the invalid_username_or_pass message with InvalidCredentialsHandler. INTERNAL,
            // SIGNATURE_EXPIRED and FORGOT_PASS_ERROR all share the internal_system_error message.
            ErrorModel.ErrorType errorType = ((ApiErrorException) failure).getErrorModel().getErrorType();
            switch (errorType) {
                case INVALID_USERNAME_OR_PASS:
                    messageRes = R.string.invalid_username_or_pass;
                    onDismiss = new InvalidCredentialsHandler(this);
                    break;
                case NO_ACCESS_MARSHALL:
                    messageRes = R.string.no_access_to_marshal;
                    onDismiss = new NoAccessHandler(this);
                    break;
                case INTERNAL:
                    messageRes = R.string.internal_system_error;
                    onDismiss = new InternalErrorHandler(this);
                    break;
                case SIGNATURE_EXPIRED:
                    messageRes = R.string.internal_system_error;
                    onDismiss = new SignatureExpiredHandler(this);
                    break;
                case FORGOT_PASS_ERROR:
                    messageRes = R.string.internal_system_error;
                    onDismiss = new ForgotPasswordErrorHandler(this);
                    break;
                // Any other error type returns without showing a dialog. The splash stays open
                // with no loading dialog.
                default:
                    return;
            }
        }
        // Every handler chosen above calls handleNetworkError, so dismissing any of these dialogs
        // logs out and opens the login screen.
        this.getDialogManager().showDialogWithCancel(messageRes, this, onDismiss);
    }

    /**
     * Static bridge to the private showNetworkError.
     */
    public static final void showNetworkErrorFrom(SplashActivity activity, ConsumableEvent event) {
        activity.showNetworkError(event);
    }

    /**
     * Looks up the view once, then serves it from viewCache. A null lookup is stored, but the next
     * call reads it as a miss and calls findViewById again.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Clears the stored password through the view model, then replaces this screen with
     * LogInActivity. The view model's loggedIn snapshot is not updated.
     */
    public final void handleNetworkError() {
        this.splashViewModel.logout();
        this.startActivity(new Intent(((Context) this), LogInActivity.class));
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        ViewModelProvider.Factory factory = this.getViewModelFactory();
        // The view model is scoped to this activity through ViewModelProviders, so a recreated
        // activity receives the same instance and its pending state.
        ViewModel viewModel = ViewModelProviders.of(this, factory).get(SplashViewModel.class);
        // Throws if the provider returned null, so the cast below never yields null.
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "vm");
        this.splashViewModel = (SplashViewModel) viewModel;
        // Loading-state events reach openDataListOnLogin through LoggedInHandler.
        LiveDataExtensionsKt.observe(this, this.splashViewModel.getLoadingState(), new LoggedInHandler(this));
        // Failure-state events reach showNetworkError through NetworkErrorHandler. Both observers
        // are registered before autoLogin can post anything.
        LiveDataExtensionsKt.observeWithBody(this, this.splashViewModel.getFailureState(), new NetworkErrorHandler(this));
        // The 2000 ms delay keeps the splash visible. Because the handler uses the main looper,
        // the branch below runs on the UI thread.
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                // isLoggedIn reports whether credentials existed when the view model was built,
                // not whether they exist now.
                if (SplashActivity.getSplashViewModel(SplashActivity.this).isLoggedIn()) {
                    // The loading dialog must be open before autoLogin starts, because both result
                    // paths begin by dismissing it.
                    SplashActivity.this.getDialogManager().showLoadingDialog(SplashActivity.this);
                    SplashActivity.getSplashViewModel(SplashActivity.this).autoLogin();
                } else {
                    SplashActivity.this.startActivity(new Intent(((Context) SplashActivity.this), LogInActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }, 2000);
    }

    /**
     * A splash left within the two seconds drops its pending check; a recreated one posts its own.
     */
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed login check.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Function0 that calls handleNetworkError on the activity given to its constructor. It is
     * chosen for NO_ACCESS_MARSHALL. getOwner, getName and getSignature only describe that target,
     * and invoke returns Unit.INSTANCE.
     */
    static final class NoAccessHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        NoAccessHandler(SplashActivity splashActivity) {
            // The arity of 0 matches Function0. The activity becomes the receiver that
            // invokeReceiver casts back.
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Function1 passed to the failure-state observer. invoke casts its argument to ConsumableEvent
     * and forwards it to showNetworkError. The strings from getName and getSignature are metadata
     * that invoke does not use.
     */
    static final class NetworkErrorHandler extends FunctionReference implements Function1 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "onNetworkError";
        }

        public final String getSignature() {
            return "onNetworkError(Lcom/elritor/yamatrackmarshal/presentation/platform/Event;)V";
        }

        NetworkErrorHandler(SplashActivity splashActivity) {
            // The arity of 1 matches Function1. The receiver is the activity whose
            // showNetworkError is called.
            super(1, splashActivity);
        }

        public Object invoke(Object event) {
            // The cast is unchecked, so an argument that is not a ConsumableEvent fails with
            // ClassCastException here.
            this.invoke(((ConsumableEvent<BaseViewModel.ResponseFailure>)event));
            return Unit.INSTANCE;
        }

        public final void invoke(ConsumableEvent event) {
            ((SplashActivity)this.receiver).showNetworkError(event);
        }
    }

    /**
     * Same shape as NoAccessHandler. It is chosen for the INTERNAL error type and ends in
     * handleNetworkError.
     */
    static final class InternalErrorHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        InternalErrorHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Same shape as NoAccessHandler. It is chosen for FORGOT_PASS_ERROR and ends in
     * handleNetworkError.
     */
    static final class ForgotPasswordErrorHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        ForgotPasswordErrorHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Same shape as NoAccessHandler. It is chosen when the failure is a NoConnectionException.
     */
    static final class NoInternetHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        NoInternetHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Same shape as NoAccessHandler. It is chosen for INVALID_USERNAME_OR_PASS.
     */
    static final class InvalidCredentialsHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        InvalidCredentialsHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Same shape as NoAccessHandler. It is chosen for SIGNATURE_EXPIRED.
     */
    static final class SignatureExpiredHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        SignatureExpiredHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Same as NoAccessHandler, used for failures that are neither NoConnectionException nor
     * ApiErrorException.
     */
    static final class SystemErrorHandler extends FunctionReference implements Function0 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "handleNetworkError";
        }

        public final String getSignature() {
            return "handleNetworkError()V";
        }

        SystemErrorHandler(SplashActivity splashActivity) {
            super(0, splashActivity);
        }

        public Object invoke() {
            this.invokeReceiver();
            return Unit.INSTANCE;
        }

        public final void invokeReceiver() {
            ((SplashActivity)this.receiver).handleNetworkError();
        }
    }

    /**
     * Function1 passed to the loading-state observer. It casts each value to ConsumableEvent and
     * forwards it to openDataListOnLogin on the receiving activity.
     */
    static final class LoggedInHandler extends FunctionReference implements Function1 {
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(SplashActivity.class);
        }

        public final String getName() {
            return "onLoggedIn";
        }

        public final String getSignature() {
            return "onLoggedIn(Lcom/elritor/yamatrackmarshal/presentation/platform/Event;)V";
        }

        LoggedInHandler(SplashActivity splashActivity) {
            super(1, splashActivity);
        }

        public Object invoke(Object event) {
            this.invoke(((ConsumableEvent<Boolean>)event));
            return Unit.INSTANCE;
        }

        public final void invoke(ConsumableEvent event) {
            ((SplashActivity)this.receiver).openDataListOnLogin(event);
        }
    }

}
