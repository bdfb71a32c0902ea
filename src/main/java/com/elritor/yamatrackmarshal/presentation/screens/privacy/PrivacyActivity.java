/*
 * Shows a web page behind a loading spinner, but only after checking that the session is online.
 * onCreate injects dependencies, gets PrivacyViewModel from the factory and observes its
 * notification LiveData through MessageReceivedFunction. If the view model reports offline, it
 * clears local data, restarts at the splash screen in a fresh task and returns before any view
 * setup. Otherwise it sets up the toolbar and sliding menu, hides the web view behind a tinted
 * spinner until the page finishes, and loads the page. Message listening runs only between
 * onResume and onPause.
 */
package com.elritor.yamatrackmarshal.presentation.screens.privacy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt;
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {

    /**
     * Set in onCreate; navigateToLogIn, onPause and onResume all call through it.
     */
    private PrivacyViewModel privacyViewModel;

    /**
     * Looks up each id with findViewById once and serves later calls from the map; a null result
     * is stored but still triggers a fresh lookup next time.
     */
    @Override
    public View findViewCached(int id) {
        // Created lazily, on the first view request.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getAppComponent().inject((BaseActivity) this);
        ViewModelProvider.Factory factory = this.getViewModelFactory();

        // ViewModelProviders keeps one instance per activity across configuration changes, so the
        // factory builds a view model only when none exists yet.
        ViewModel vm = ViewModelProviders.of((FragmentActivity) this, factory).get((Class) PrivacyViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(vm, "vm");
        PrivacyViewModel viewModel = (PrivacyViewModel)vm;

        // Observation starts before the online check, so it is registered even on the path that
        // finishes right away.
        LiveDataExtensionsKt.observe(this, (LiveData)viewModel.getNotificationState(), (Function1)(new MessageReceivedFunction(this)));
        // Stored before the offline branch because clearLocalData is called through this field.
        this.privacyViewModel = viewModel;
        if (!privacyViewModel.isOnline()) {
            privacyViewModel.clearLocalData();
            Intent intent = new Intent((Context)this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // back cannot return here or to screens beneath.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
            // Skips all view setup below on an activity that is already finishing.
            return;
        }

        ((ToolbarLayout)this.findViewCached(R.id.toolbarHeader)).setHeaderText(R.string.privacy_policy);
        ((ToolbarLayout)this.findViewCached(R.id.toolbarHeader)).setBackPressListener((ToolbarLayout.BackPressListener)(new ToolbarLayout.BackPressListener() {
            @Override
            public void onBack() {
                PrivacyActivity.this.callSuperOnBackPressed();
            }
        }));
        // The menu is set up before the button below is wired to toggle it.
        this.initSlidingMenu();
        RelativeLayout menuButton = (RelativeLayout)this.findViewCached(R.id.menuButton);
        Intrinsics.checkExpressionValueIsNotNull(menuButton, "menuButton");
        menuButton.setVisibility(View.VISIBLE);
        ((RelativeLayout)this.findViewCached(R.id.menuButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyActivity.this.getMenu().toggle();
            }
        }));
        ProgressBar progressBar = (ProgressBar)this.findViewCached(R.id.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor((Context)this, R.color.dialog_progress_fg_color), PorterDuff.Mode.MULTIPLY);
        progressBar = (ProgressBar)this.findViewCached(R.id.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        // The spinner stays visible and the web view hidden until onPageFinished swaps them;
        // INVISIBLE keeps the web view's layout space, so nothing shifts when it appears.
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = (WebView)this.findViewCached(R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setVisibility(View.INVISIBLE);
        webView = (WebView)this.findViewCached(R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setWebViewClient((WebViewClient)(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressBar progressBar = (ProgressBar)PrivacyActivity.this.findViewCached(R.id.progressBar);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
                progressBar.setVisibility(View.INVISIBLE);
                WebView webView = (WebView)PrivacyActivity.this.findViewCached(R.id.webView);
                Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
                webView.setVisibility(View.VISIBLE);
            }
        }));
        webView = (WebView)this.findViewCached(R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings, "webView.settings");
        // With built-in zoom off there are no on-screen zoom buttons; turning display controls off
        // as well keeps them hidden if built-in zoom is later enabled.
        webSettings.setBuiltInZoomControls(false);
        webView = (WebView)this.findViewCached(R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webSettings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings, "webView.settings");
        webSettings.setDisplayZoomControls(false);

        ((WebView)this.findViewCached(R.id.webView)).loadUrl("https://vendor.example/app-privacy-policy");
    }

    // Log out from the menu clears the session here too, as the cart list and course summary do.
    @Override
    public void navigateToLogIn() {
        super.navigateToLogIn();
        privacyViewModel.clearSession();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so notifications are listened for only while the activity is in
        // the foreground.
        privacyViewModel.stopMessageListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        privacyViewModel.startMessageListening();
    }

    /**
     * Keys are view ids and values the found views; the map is declared raw, so each call site
     * casts the result.
     */
    private HashMap viewCache;

    // Function reference to onMessageReceived, used to observe incoming notifications.
    static final class MessageReceivedFunction extends FunctionReference implements Function1 {


        /**
         * Called by the observer with each posted value; the cast throws ClassCastException if a
         * value of another type arrives.
         */
        @Override
        public Object invoke(Object notification) {
            this.dispatchNotification((MarshalMessageNotification)notification);
            return Unit.INSTANCE;
        }

        /**
         * receiver is the activity passed to the constructor and handed to FunctionReference
         * through super.
         */
        public final void dispatchNotification(MarshalMessageNotification p1) {
            ((PrivacyActivity)this.receiver).onMessageReceived(p1);
        }

        /**
         * getName, getOwner and getSignature together describe the referenced activity method for
         * Kotlin reflection.
         */
        @Override
        public final String getName() {
            return "onMessageReceived";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(PrivacyActivity.class);
        }

        @Override
        public final String getSignature() {
            return "onMessageReceived(Lcom/elritor/yamatrackmarshal/data/socket/notifications/model/MarshalMessageNotification;)V";
        }



        MessageReceivedFunction(PrivacyActivity receiver) {
            // Arity 1 matches the single notification argument that invoke accepts.
            super(1, receiver);
        }
    }
}
