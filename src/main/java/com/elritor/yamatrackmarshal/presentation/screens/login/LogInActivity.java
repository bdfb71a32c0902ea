/*
 * Drives the login screen. onCreate obtains LoginViewModel from the factory, subscribes three
 * function-reference observers to its loading, reset-result and failure streams, and pre-fills a
 * stored username. The login button and the keyboard's Done action both read the two fields and
 * call verifyInput. Its callback lands in handleDataStatus, which either shows a validation dialog
 * or opens a loading dialog and starts login. A logged-in event closes that dialog and replaces
 * this screen with DataListActivity; network failures close it and show a message. The viewModel
 * field is set in onCreate, and every later handler that reads it throws if it is still unset.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor;
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;
import com.elritor.yamatrackmarshal.presentation.extensions.ActivityExtensionsKt;
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt;
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent;
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData;

import java.util.HashMap;

/**
 * Shows the login form for the user and after successful login redirects the user to the home activity.
 */
public final class LogInActivity extends BaseActivity {
    /**
     * Created lazily by findViewCached and keyed by view id.
     */
    private HashMap viewCache;
    /**
     * Null until onCreate assigns it; each reader throws UninitializedPropertyAccessException
     * rather than returning null.
     */
    private LoginViewModel viewModel;

    @Override
    public void onBackPressed() {
        // Hands the back press to the goHome extension instead of the default behaviour of
        // finishing this activity.
        ActivityExtensionsKt.goHome(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final ViewModelProvider.Factory factory;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        factory = getViewModelFactory();
        // ViewModelProviders returns the same LoginViewModel across configuration changes of this
        // activity, so observers reattach to existing state.
        ViewModel vm = ViewModelProviders.of(this, factory).get(LoginViewModel.class);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) vm, "vm");
        LoginViewModel model = (LoginViewModel) vm;
        LiveDataExtensionsKt.observe(this, model.getLoadingState(), new LoggedInObserver(this));
        LiveDataExtensionsKt.observe(this, model.getSimpleData(), new PasswordResetObserver(this));
        LiveDataExtensionsKt.observeWithBody(this, model.getFailureState(), new NetworkErrorObserver(this));
        this.viewModel = model;
        LoginViewModel loginViewModel = this.viewModel;
        if (loginViewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
        }
        // Comes from stored preferences; when null the username field keeps its layout default.
        String username = loginViewModel.getUsername();
        if (username != null) {
            ((AppCompatEditText) findViewCached(R.id.usernameEditText)).setText(username);
        }
        ((AppCompatEditText) findViewCached(R.id.passEditText)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action leaves the event to the editor's default
                // handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                ActivityExtensionsKt.hideKeyboard(LogInActivity.this);
                LoginViewModel loginViewModel = LogInActivity.getViewModel(LogInActivity.this);
                AppCompatEditText usernameEditText = (AppCompatEditText) LogInActivity.this.findViewCached(R.id.usernameEditText);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) usernameEditText, "usernameEditText");
                String username = usernameEditText.getText().toString();
                AppCompatEditText passEditText = (AppCompatEditText) LogInActivity.this.findViewCached(R.id.passEditText);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) passEditText, "passEditText");
                // Same path as onLoginClick, but with the top-level DataVerifiedFunction; both
                // forward to handleDataStatusFrom.
                loginViewModel.verifyInput(username, passEditText.getText().toString(), new DataVerifiedFunction(LogInActivity.this));

                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Method to handle forgot password button click
     *
     * @param v the view itself
     */
    public final void onForgotPassClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(v, "v");
        // The dialog hands the entered username to ForgotPassHandler, which ends in resetPassword
        // below.
        getDialogManager().showForgotPasswordDialog(this, new ForgotPassHandler(this));
    }

    /**
     * Method to handle login button click. Data validation will be done and once the data is
     * verified user will be redirect to home.
     *
     * @param v the view
     */
    public final void onLoginClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(v, "v");
        ActivityExtensionsKt.hideKeyboard(this);
        LoginViewModel loginViewModel = this.viewModel;
        if (loginViewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
        }
        AppCompatEditText usernameEditText = (AppCompatEditText) findViewCached(R.id.usernameEditText);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) usernameEditText, "usernameEditText");
        String username = usernameEditText.getText().toString();
        AppCompatEditText passEditText = (AppCompatEditText) findViewCached(R.id.passEditText);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) passEditText, "passEditText");
        loginViewModel.verifyInput(username, passEditText.getText().toString(), new DataVerifiedHandler(this));
    }

    /**
     * Example: username "" and password "x" give USERNAME_FAILED and show only that dialog. The
     * three failure cases return before any network call.
     */
    private final void handleDataStatus(LoginResult status) {
        switch (status) {
            case BOTH_FAILED:
                getDialogManager().showDialog(R.string.all_fields_required, this);
                return;
            case USERNAME_FAILED:
                getDialogManager().showDialog(R.string.username_is_required, this);
                return;
            case PASSWORD_FAILED:
                getDialogManager().showDialog(R.string.password_is_required, this);
                return;
            case SUCCESS:
                // The loading dialog stays open until handleLoggedIn or handleNetworkError
                // dismisses it.
                getDialogManager().showLoadingDialog(this);
                LoginViewModel loginViewModel = this.viewModel;
                if (loginViewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
                }
                // Reads the fields again here instead of reusing the verified values, so login
                // gets whatever text the fields hold now.
                AppCompatEditText usernameEditText = (AppCompatEditText) findViewCached(R.id.usernameEditText);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) usernameEditText, "usernameEditText");
                String username = usernameEditText.getText().toString();
                AppCompatEditText passEditText = (AppCompatEditText) findViewCached(R.id.passEditText);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) passEditText, "passEditText");
                loginViewModel.login(username, passEditText.getText().toString());
                return;
            default:
                return;
        }
    }

    private final void handleLoggedIn(ConsumableEvent<Boolean> e) {
        Boolean loggedIn;

        // consume yields null for an event already handled, so a redelivered event after
        // recreation does not navigate twice; a false value is ignored too.
        if (e != null && (loggedIn = e.consume()) != null && loggedIn.booleanValue()) {
            getDialogManager().dismissDialog();
            startActivity(new Intent(this, DataListActivity.class));
            // Finishing removes the login screen, so back from DataListActivity does not return
            // here.
            finish();
        }
    }

    private final void resetPassword(String username) {
        LoginViewModel loginViewModel = this.viewModel;
        if (loginViewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
        }
        loginViewModel.resetPassword(username);
    }

    private final void showPasswordResetSuccess(SimpleData data) {
        // Closes the loading or forgot-password dialog before showing the success message; the
        // data argument is not read.
        getDialogManager().dismissDialog();
        getDialogManager().showDialog(R.string.pass_reset_success, this);
    }

    /**
     * The current dialog is always dismissed first. A null event, or one already consumed (as
     * when the screen is recreated after showing it), is left alone; any other error fails both
     * instanceof checks and falls through to the internal-system-error message.
     */
    private final void handleNetworkError(ConsumableEvent<BaseViewModel.ResponseFailure> e) {
        DialogManager dialogManager;
        int messageRes;
        BaseViewModel.ResponseFailure responseFailure;
        Throwable error;
        if (e != null && (responseFailure = e.consume()) != null) {
            error = responseFailure.getFailure();
        } else {
            return;
        }
        // Runs only for a fresh event, so the loading dialog from handleDataStatus is closed
        // before any message.
        getDialogManager().dismissDialog();
        if (error instanceof ApiResponseInterceptor.NoConnectionException) {
            dialogManager = getDialogManager();
            messageRes = R.string.no_internet_connection;
        } else if (error instanceof ApiResponseInterceptor.ApiErrorException) {
            switch (((ApiResponseInterceptor.ApiErrorException) error).getErrorModel().getErrorType()) {
                case INVALID_USERNAME_OR_PASS:
                    dialogManager = getDialogManager();
                    messageRes = R.string.invalid_username_or_pass;
                    break;
                case NO_ACCESS_MARSHALL:
                    dialogManager = getDialogManager();
                    messageRes = R.string.no_access_to_marshal;
                    break;
                case INTERNAL:
                case SIGNATURE_EXPIRED:
                    getDialogManager().showDialog(R.string.internal_system_error, this);
                    return;
                case FORGOT_PASS_ERROR:
                    dialogManager = getDialogManager();
                    messageRes = R.string.forgot_pass_username_not_found;
                    break;
                // Other error types leave the dialog dismissed and show nothing.
                default:
                    return;
            }
        } else {
            getDialogManager().showDialog(R.string.internal_system_error, this);
            return;
        }
        // Reached only from branches that assign both dialogManager and messageRes.
        dialogManager.showDialog(messageRes, this);
    }

    /**
     * Static accessor that the anonymous editor listener uses to read the private field with the
     * same uninitialized check.
     */
    public static final LoginViewModel getViewModel(LogInActivity $this) {
        LoginViewModel loginViewModel;
        loginViewModel = $this.viewModel;
        if (loginViewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
        }
        return loginViewModel;
    }

    /**
     * Each of these nested classes wraps the LogInActivity passed as receiver, read back as
     * this.receiver, and forwards its single argument to one handler. invoke(Object) returns Unit after
     * forwarding.
     */
    static final class NetworkErrorObserver extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
        NetworkErrorObserver(LogInActivity receiver) {
            super(1, receiver);
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogInActivity.class);
        }

        @Override
        public Object invoke(Object p1) {
            // Raw cast: an argument of any other type throws ClassCastException here.
            forwardNetworkError((ConsumableEvent) p1);
            return kotlin.Unit.INSTANCE;
        }

        public final void forwardNetworkError(ConsumableEvent<BaseViewModel.ResponseFailure> p1) {
            LogInActivity.handleNetworkErrorFrom((LogInActivity) this.receiver, p1);
        }

        @Override
        public final String getName() {
            // getName and getSignature in these classes only return fixed strings reported to
            // Kotlin reflection; the forwarding does not use them.
            return "onNetworkError";
        }

        @Override
        public final String getSignature() {
            return "onNetworkError(Lcom/elritor/yamatrackmarshal/presentation/platform/Event;)V";
        }
    }

    static final class PasswordResetObserver extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
        PasswordResetObserver(LogInActivity receiver) {
            super(1, receiver);
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogInActivity.class);
        }

        @Override
        public Object invoke(Object p1) {
            forwardPasswordReset((SimpleData) p1);
            return kotlin.Unit.INSTANCE;
        }

        public final void forwardPasswordReset(SimpleData p1) {
            LogInActivity.handlePasswordResetFrom((LogInActivity) this.receiver, p1);
        }

        @Override
        public final String getName() {
            return "onUserPasswordReset";
        }

        @Override
        public final String getSignature() {
            return "onUserPasswordReset(Lcom/elritor/yamatrackmarshal/presentation/screens/login/model/SimpleData;)V";
        }
    }

    static final class LoggedInObserver extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
        LoggedInObserver(LogInActivity receiver) {
            super(1, receiver);
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogInActivity.class);
        }

        @Override
        public Object invoke(Object p1) {
            forwardLoggedIn((ConsumableEvent) p1);
            return kotlin.Unit.INSTANCE;
        }

        public final void forwardLoggedIn(ConsumableEvent<Boolean> p1) {
            LogInActivity.handleLoggedInFrom((LogInActivity) this.receiver, p1);
        }

        @Override
        public final String getName() {
            return "onLoggedIn";
        }

        @Override
        public final String getSignature() {
            return "onLoggedIn(Lcom/elritor/yamatrackmarshal/presentation/platform/Event;)V";
        }
    }

    static final class DataVerifiedHandler extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
        DataVerifiedHandler(LogInActivity receiver) {
            super(1, receiver);
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogInActivity.class);
        }

        @Override
        public Object invoke(Object p1) {
            forwardDataStatus((LoginResult) p1);
            return kotlin.Unit.INSTANCE;
        }

        public final void forwardDataStatus(LoginResult p1) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(p1, "p1");
            LogInActivity.handleDataStatusFrom((LogInActivity) this.receiver, p1);
        }

        @Override
        public final String getName() {
            return "onDataVerified";
        }

        @Override
        public final String getSignature() {
            return "onDataVerified(Lcom/elritor/yamatrackmarshal/domain/extension/InputDataStatus;)V";
        }
    }

    static final class ForgotPassHandler extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
        ForgotPassHandler(LogInActivity receiver) {
            super(1, receiver);
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogInActivity.class);
        }

        @Override
        public Object invoke(Object p1) {
            forwardResetPassword((String) p1);
            return kotlin.Unit.INSTANCE;
        }

        public final void forwardResetPassword(String p1) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(p1, "p1");
            LogInActivity.resetPasswordFrom((LogInActivity) this.receiver, p1);
        }

        @Override
        public final String getName() {
            return "onResetPassword";
        }

        @Override
        public final String getSignature() {
            return "onResetPassword(Ljava/lang/String;)V";
        }
    }

    /**
     * These static bridges let the nested function objects reach the private handlers of the
     * activity they hold.
     */
    public static final void handleDataStatusFrom(LogInActivity $this, LoginResult status) {
        $this.handleDataStatus(status);
    }

    public static final void resetPasswordFrom(LogInActivity $this, String username) {
        $this.resetPassword(username);
    }

    public static final void handleNetworkErrorFrom(LogInActivity $this, ConsumableEvent e) {
        $this.handleNetworkError(e);
    }

    public static final void handleLoggedInFrom(LogInActivity $this, ConsumableEvent e) {
        $this.handleLoggedIn(e);
    }

    public static final void handlePasswordResetFrom(LogInActivity $this, SimpleData data) {
        $this.showPasswordResetSuccess(data);
    }

    /**
     * Caches found views by id. A null lookup is stored as null too, so the next call for that id
     * sees null again and calls findViewById again.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
