/*
 * Screen showing the app version and a support address, with a toolbar back button, a sliding-menu
 * toggle and a tap-to-email action. onCreate injects dependencies, builds the AboutViewModel
 * through the injected factory and subscribes to its notification LiveData, which forwards each
 * notification to onMessageReceived. The view model starts listening for messages in onResume and
 * stops in onPause, so messages are heard only while the screen is in front. Views are looked up
 * through a lazily built id-to-view cache.
 */
package com.elritor.yamatrackmarshal.presentation.screens.about;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt;
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class AboutActivity extends BaseActivity {
    /**
     * Created on the first findViewCached call; maps view ids to the views found with
     * findViewById.
     */
    private HashMap viewCache;

    /**
     * Assigned in onCreate; onPause, onResume and navigateToLogIn read it afterwards.
     */
    public AboutViewModel aboutViewModel;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        getAppComponent().inject((BaseActivity) this);
        ViewModelProvider.Factory factory = getViewModelFactory();
        ViewModelProvider provider = ViewModelProviders.of((FragmentActivity) this, factory);
        ViewModel vm = provider.get(AboutViewModel.class);

        Intrinsics.checkExpressionValueIsNotNull(vm, "vm");
        AboutViewModel viewModel = (AboutViewModel) vm;
        LiveData notificationState = viewModel.getNotificationState();
        // The reference wraps this activity, so every emitted notification is passed to this
        // activity's onMessageReceived.
        LiveDataExtensionsKt.observe(this, notificationState, new AboutActivity.MessageReceivedReference(this));
        aboutViewModel = viewModel;
        AppCompatTextView versionTV = (AppCompatTextView)findViewCached(R.id.versionTV);
        Intrinsics.checkExpressionValueIsNotNull(versionTV, "versionTV");
        versionTV.setText("v1.0.2");
        ((ToolbarLayout)findViewCached(R.id.toolbarHeader)).setHeaderText(R.string.about);
        ((ToolbarLayout)findViewCached(R.id.toolbarHeader)).setBackPressListener((ToolbarLayout.BackPressListener)(new ToolbarLayout.BackPressListener() {
            @Override
            public void onBack() {
                AboutActivity.this.callSuperOnBackPressed();
            }
        }));

        initSlidingMenu();
        RelativeLayout menuButton = (RelativeLayout)findViewCached(R.id.menuButton);
        Intrinsics.checkExpressionValueIsNotNull(menuButton, "menuButton");
            menuButton.setVisibility(View.VISIBLE);
        ((RelativeLayout)findViewCached(R.id.menuButton)).setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutActivity.this.getMenu().toggle();
            }
        }));
        ((AppCompatTextView)findViewCached(R.id.igolfEmailTV)).setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutActivity.this.sendSupportEmail();
            }
        }));
    }

    // Log out from the menu clears the session here too, as the cart list and course summary do.
    @Override
    public void navigateToLogIn() {
        super.navigateToLogIn();
        aboutViewModel.clearSession();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AboutViewModel viewModel = this.aboutViewModel;
        // Throws Kotlin's uninitialized-property exception naming aboutViewModel if onCreate has
        // not set it.
        if(viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("aboutViewModel");
        }
        // Pairs with the start in onResume, so listening does not stay active while the screen is
        // paused.
        viewModel.stopMessageListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AboutViewModel viewModel = this.aboutViewModel;
        if(viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("aboutViewModel");
        }
        viewModel.startMessageListening();
    }

    public final void sendSupportEmail() {
        Intent iSend = new Intent("android.intent.action.SEND");
        iSend.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of recipients; here it holds the single support address
        // from resources.
        String[] saTosEmail = new String[]{getResources().getString(R.string.support_email)};
        iSend.putExtra("android.intent.extra.EMAIL", saTosEmail);
        try {
            // The chooser lets the user pick an app, and the message/rfc822 type narrows
            // candidates to email handlers. If no activity can handle it, the exception is caught
            // and the tap does nothing.
            startActivity(Intent.createChooser(iSend, (CharSequence)getResources().getString(R.string.send_email)));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public View findViewCached(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }

        // A view found as null is stored too, but get returns null for it, so such ids are
        // searched again on each call. Example: the first call for R.id.versionTV finds and stores
        // the view, and later calls return it without searching.
        View view = (View) this.viewCache.get(id);
        if(view == null) {
            View found = findViewById(id);
            this.viewCache.put(id, found);
            return found;
        }
        return view;
    }

    /**
     * Bound reference to {@code onMessageReceived}, handed to the notification observer.
     */
    final class MessageReceivedReference extends FunctionReference implements Function1 {
        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(AboutActivity.class);
        }

    @Override
    public Object invoke(Object p1) {
        this.invoke((MarshalMessageNotification)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(MarshalMessageNotification p1) {
        ((AboutActivity)this.receiver).onMessageReceived(p1);
    }

    @Override
    public final String getName() {
        return "onMessageReceived";
    }

        @Override
        public final String getSignature() {
            return "onMessageReceived(Lcom/elritor/yamatrackmarshal/data/socket/notifications/model/MarshalMessageNotification;)V";
        }

    MessageReceivedReference(AboutActivity activity) {
            // Arity 1 with this activity as receiver, which invoke casts back to AboutActivity.
            super(1, activity);
        }
    }
}
