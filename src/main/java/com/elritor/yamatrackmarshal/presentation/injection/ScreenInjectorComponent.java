/*
 * Builds the dependency graph for the screens once, from a single AppModule, and injects
 * activities from it. build() checks that the module is set, then the constructor runs initialize.
 * initialize wires factories in dependency order: preferences, session store, network configs and
 * API services, data source, repository, use cases, sockets, company data, and finally one factory
 * per view model, collected into a class-keyed map. Providers wrapped in DoubleCheck create their
 * object on the first get() and return that same object afterwards for this component's lifetime.
 * The inject methods then hand the shared view-model factory, dialog and formatter to each
 * activity.
 */
package com.elritor.yamatrackmarshal.presentation.injection;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import android.arch.lifecycle.ViewModel;
import android.content.SharedPreferences;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.cart.CartManager;
import com.elritor.yamatrackmarshal.data.network.NetworkConfig;
import com.elritor.yamatrackmarshal.data.network.CourseGPSVectorApiService;
import com.elritor.yamatrackmarshal.data.network.CourseGPSVectorApiServiceFactory;
import com.elritor.yamatrackmarshal.data.network.DataSourceFactory;
import com.elritor.yamatrackmarshal.data.network.DnaApiService;
import com.elritor.yamatrackmarshal.data.network.DnaApiServiceFactory;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStoreFactory;
import com.elritor.yamatrackmarshal.presentation.di.MessageSocketFactory;
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.usecase.AutoLoginUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.CartLastLocationUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.CartMessageListUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.ShutdownRestoreUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.CourseUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.LoginUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCaseFactory;
import com.elritor.yamatrackmarshal.domain.usecase.ResetPasswordUseCaseFactory;
import com.elritor.yamatrackmarshal.presentation.di.ApiClientFactory;
import com.elritor.yamatrackmarshal.presentation.di.AppModule;
import com.elritor.yamatrackmarshal.presentation.di.CartActionDialogFactory;
import com.elritor.yamatrackmarshal.presentation.di.CartsListAdapterFactory;
import com.elritor.yamatrackmarshal.presentation.di.CompanyDataFactory;
import com.elritor.yamatrackmarshal.presentation.di.SocketClientFactory;
import com.elritor.yamatrackmarshal.presentation.di.NetworkConfigFactory;
import com.elritor.yamatrackmarshal.presentation.di.FlagCartHelperFactory;
import com.elritor.yamatrackmarshal.presentation.di.NetworkRepositoryFactory;
import com.elritor.yamatrackmarshal.presentation.di.NotificationSocketFactory;
import com.elritor.yamatrackmarshal.presentation.di.PaceValueFormatterFactory;
import com.elritor.yamatrackmarshal.presentation.di.PlatformHelperFactory;
import com.elritor.yamatrackmarshal.presentation.di.SharedPrefsRepositoryFactory;
import com.elritor.yamatrackmarshal.presentation.di.SharedPreferencesFactory;
import com.elritor.yamatrackmarshal.presentation.di.viewmodel.factory.ViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.di.viewmodel.factory.ViewModelFactoryProvider;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;
import com.elritor.yamatrackmarshal.presentation.screens.about.AboutViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.about.AboutViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivityMembersInjector;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivityMembersInjector;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartsListAdapter;
import com.elritor.yamatrackmarshal.presentation.screens.cartview.CartViewViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.cartview.CartViewViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.coursesummary.CourseSummaryViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.coursesummary.CourseSummaryViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.login.LoginViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.login.LoginViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.messagecustom.CustomMessageViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.messagecustom.CustomMessageViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.MessageListViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.MessageListViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.privacy.PrivacyViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.privacy.PrivacyViewModelFactory;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashViewModelFactory;

import retrofit2.Retrofit;

import java.util.Map;

import javax.inject.Provider;

/**
 * All fields are assigned in initialize and never reassigned. Each component owns its own set of
 * DoubleCheck singletons, so two components built from the same module share none of them.
 */
public final class ScreenInjectorComponent implements ScreenInjector {
   private MessageListViewModelFactory messageListViewModelFactory;
   private CustomMessageViewModelFactory customMessageViewModelFactory;
   private CourseUseCaseFactory courseUseCaseFactory;
   private OsmMapViewModelFactory osmMapViewModelFactory;
   private CartLastLocationUseCaseFactory cartLastLocationUseCaseFactory;
   private CartViewViewModelFactory cartViewViewModelFactory;
   private AboutViewModelFactory aboutViewModelFactory;
   private PrivacyViewModelFactory privacyViewModelFactory;
   /**
    * Holds ten entries, one per view-model factory below. A view model class that is not put into
    * this map has no provider here.
    */
   private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
   /**
    * Wrapped in DoubleCheck, so every activity injected by this component receives the same
    * ViewModelFactory.
    */
   private Provider<ViewModelFactory> viewModelFactoryProvider;
   private Provider<PaceFormatter> paceFormatterProvider;
   /**
    * Read only by the injection-time calls for the platform helper and the carts adapter; copied
    * from the builder near the end of initialize.
    */
   private AppModule presentationModule;
   private Provider<SharedPreferences> sharedPreferencesProvider;
   /**
    * Not wrapped in DoubleCheck. It is handed as a provider to many view model factories, to the
    * data source and to the cart manager, and sessionStoreProvider builds on it.
    */
   private SharedPrefsSessionStoreFactory sharedPrefsSessionStoreFactory;
   private Provider<SessionStore> sessionStoreProvider;
   /**
    * Despite the field names, this provider is built by NetworkConfigFactory. The two Retrofit
    * providers below come from ApiClientFactory and SocketClientFactory respectively.
    */
   private Provider<NetworkConfig> apiClientProvider;
   private Provider<Retrofit> dnaNetworkConfigProvider;
   private Provider<DnaApiService> dnaApiServiceProvider;
   private Provider<Retrofit> courseGpsVectorNetworkConfigProvider;
   private Provider<CourseGPSVectorApiService> courseGpsVectorApiServiceProvider;
   /**
    * Not wrapped in DoubleCheck. It combines the network config, both API services and the session
    * store factory, and feeds both the repository and CompanyData.
    */
   private DataSourceFactory dataSourceFactory;
   private Provider<TrackingRepository> trackingRepositoryProvider;
   private LoginUseCaseFactory loginUseCaseFactory;
   private ResetPasswordUseCaseFactory resetPasswordUseCaseFactory;
   private Provider<NotificationSocket> notificationSocketProvider;
   /**
    * Not wrapped in DoubleCheck, unlike the notification socket provider above it.
    */
   private MessageSocketFactory messageSocketFactory;
   /**
    * Supplies a CartManager built by FlagCartHelperFactory, over the session store factory.
    */
   private Provider<CartManager> flagCartHelperProvider;
   /**
    * Wrapped in DoubleCheck and passed to every view model factory, to the dialog provider and to
    * each carts adapter, so they all share one CompanyData.
    */
   private Provider<CompanyData> companyDataProvider;
   private Provider<CartActionDialog> cartActionDialogProvider;
   private LoginViewModelFactory loginViewModelFactory;
   private AutoLoginUseCaseFactory autoLoginUseCaseFactory;
   private SplashViewModelFactory splashViewModelFactory;
   private CourseSummaryViewModelFactory courseSummaryViewModelFactory;
   private ShutdownRestoreUseCaseFactory shutdownRestoreUseCaseFactory;
   private DataListViewModelFactory dataListViewModelFactory;
   private CartMessageListUseCaseFactory cartMessageListUseCaseFactory;
   private SendCartMessageUseCaseFactory sendCartMessageUseCaseFactory;

   /**
    * Reachable only through ComponentBuilder.build(), which has already rejected a missing module.
    */
   private ScreenInjectorComponent(ScreenInjectorComponent.ComponentBuilder builder) {
      this.initialize(builder);
   }

   public static ScreenInjectorComponent.ComponentBuilder builder() {
      return new ScreenInjectorComponent.ComponentBuilder();
   }

   /**
    * Order matters: each create call reads provider fields that were assigned on earlier lines, so
    * moving a line above one of its inputs would hand null to that factory. No get() is called
    * here, so no dependency object is built until an inject method asks for one.
    */
   private void initialize(ScreenInjectorComponent.ComponentBuilder builder) {
      // A single SharedPreferences per component, which the session store factory, the session
      // store and the cart manager all build on.
      this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.presentationModule));
      this.sharedPrefsSessionStoreFactory = SharedPrefsSessionStoreFactory.create(this.sharedPreferencesProvider);
      // The session store is produced by SharedPrefsRepositoryFactory over the store factory and
      // wrapped in DoubleCheck. The network config, both sockets and the login use cases share it.
      this.sessionStoreProvider = DoubleCheck.provider(SharedPrefsRepositoryFactory.create(builder.presentationModule, this.sharedPrefsSessionStoreFactory));
      // Must follow the session store line because this network config takes sessionStoreProvider
      // as input.
      this.apiClientProvider = DoubleCheck.provider(NetworkConfigFactory.create(builder.presentationModule, this.sessionStoreProvider));
      // Two independent Retrofit chains follow, each made by its own module factory and feeding
      // its own API service; neither depends on the session store.
      this.dnaNetworkConfigProvider = DoubleCheck.provider(ApiClientFactory.create(builder.presentationModule));
      this.dnaApiServiceProvider = DoubleCheck.provider(DnaApiServiceFactory.create(this.dnaNetworkConfigProvider));
      this.courseGpsVectorNetworkConfigProvider = DoubleCheck.provider(SocketClientFactory.create(builder.presentationModule));
      this.courseGpsVectorApiServiceProvider = DoubleCheck.provider(CourseGPSVectorApiServiceFactory.create(this.courseGpsVectorNetworkConfigProvider));
      // Needs all three network providers, so it comes after the four lines above.
      this.dataSourceFactory = DataSourceFactory.create(this.apiClientProvider, this.dnaApiServiceProvider, this.courseGpsVectorApiServiceProvider, this.sharedPrefsSessionStoreFactory);
      // Wrapped in DoubleCheck; every use case factory below takes this one repository.
      this.trackingRepositoryProvider = DoubleCheck.provider(NetworkRepositoryFactory.create(builder.presentationModule, this.dataSourceFactory));
      // Login and password reset both use the repository and the session store.
      this.loginUseCaseFactory = LoginUseCaseFactory.create(this.trackingRepositoryProvider, this.sessionStoreProvider);
      this.resetPasswordUseCaseFactory = ResetPasswordUseCaseFactory.create(this.trackingRepositoryProvider, this.sessionStoreProvider);
      // The notification socket is wrapped in DoubleCheck. The message socket on the next line
      // comes from a plain factory.
      this.notificationSocketProvider = DoubleCheck.provider(NotificationSocketFactory.create(builder.presentationModule, this.sessionStoreProvider));
      this.messageSocketFactory = MessageSocketFactory.create(builder.presentationModule, this.sessionStoreProvider);
      this.flagCartHelperProvider = DoubleCheck.provider(FlagCartHelperFactory.create(builder.presentationModule, this.sharedPrefsSessionStoreFactory));
      // CompanyData needs both sockets, the data source and the cart manager, so it must come
      // after all of them.
      this.companyDataProvider = DoubleCheck.provider(CompanyDataFactory.create(builder.presentationModule, this.notificationSocketProvider, this.messageSocketFactory, this.dataSourceFactory, this.flagCartHelperProvider));
      // The dialog depends on CompanyData and is wrapped in DoubleCheck, so every view model
      // factory and every activity shares one dialog.
      this.cartActionDialogProvider = DoubleCheck.provider(CartActionDialogFactory.create(builder.presentationModule, this.companyDataProvider));
      // From here on, each view model factory takes the same trio of company data, session store
      // factory and dialog provider, plus its own use cases.
      this.loginViewModelFactory = LoginViewModelFactory.create(this.loginUseCaseFactory, this.resetPasswordUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.autoLoginUseCaseFactory = AutoLoginUseCaseFactory.create(this.trackingRepositoryProvider, this.sessionStoreProvider);
      this.splashViewModelFactory = SplashViewModelFactory.create(this.autoLoginUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.courseSummaryViewModelFactory = CourseSummaryViewModelFactory.create(this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      // Like the other use case factories below, this one needs only the repository.
      this.shutdownRestoreUseCaseFactory = ShutdownRestoreUseCaseFactory.create(this.trackingRepositoryProvider);
      this.dataListViewModelFactory = DataListViewModelFactory.create(this.shutdownRestoreUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.cartMessageListUseCaseFactory = CartMessageListUseCaseFactory.create(this.trackingRepositoryProvider);
      this.sendCartMessageUseCaseFactory = SendCartMessageUseCaseFactory.create(this.trackingRepositoryProvider);
      this.messageListViewModelFactory = MessageListViewModelFactory.create(this.cartMessageListUseCaseFactory, this.sendCartMessageUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.customMessageViewModelFactory = CustomMessageViewModelFactory.create(this.sendCartMessageUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      // This course use case factory is shared by the map view model and the cart view view model.
      this.courseUseCaseFactory = CourseUseCaseFactory.create(this.trackingRepositoryProvider);
      this.osmMapViewModelFactory = OsmMapViewModelFactory.create(this.courseUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.cartLastLocationUseCaseFactory = CartLastLocationUseCaseFactory.create(this.trackingRepositoryProvider);
      // The only view model factory that takes two use case factories besides the shared trio.
      this.cartViewViewModelFactory = CartViewViewModelFactory.create(this.cartLastLocationUseCaseFactory, this.courseUseCaseFactory, this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      // About and privacy take only the shared trio, with no use case.
      this.aboutViewModelFactory = AboutViewModelFactory.create(this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      this.privacyViewModelFactory = PrivacyViewModelFactory.create(this.companyDataProvider, this.sharedPrefsSessionStoreFactory, this.cartActionDialogProvider);
      // Maps each view model class to the provider that creates it
      this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(10).put(LoginViewModel.class, (Provider) this.loginViewModelFactory).put(SplashViewModel.class, (Provider) this.splashViewModelFactory).put(CourseSummaryViewModel.class, (Provider) this.courseSummaryViewModelFactory).put(DataListViewModel.class, (Provider) this.dataListViewModelFactory).put(MessageListViewModel.class, (Provider) this.messageListViewModelFactory).put(CustomMessageViewModel.class, (Provider) this.customMessageViewModelFactory).put(OsmMapViewModel.class, (Provider) this.osmMapViewModelFactory).put(CartViewViewModel.class, (Provider) this.cartViewViewModelFactory).put(AboutViewModel.class, (Provider) this.aboutViewModelFactory).put(PrivacyViewModel.class, (Provider) this.privacyViewModelFactory).build();
      // Wraps the map built above; the ViewModelFactory receives the provider map itself.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryProvider.create(this.viewModelMapProvider));
      // Assigned after the factory wiring, which reads only builder.presentationModule; the
      // injection methods read this field.
      this.presentationModule = builder.presentationModule;
      // Takes only the module and is wrapped in DoubleCheck, so every activity and every carts
      // adapter get the same formatter.
      this.paceFormatterProvider = DoubleCheck.provider(PaceValueFormatterFactory.create(builder.presentationModule));
   }

   /**
    * Makes a new SharedPrefsSessionStore on every call over the single SharedPreferences, so each
    * adapter gets its own store but the same preferences.
    */
   private SharedPrefsSessionStore createSharedPrefsSessionStore() {
      return new SharedPrefsSessionStore(this.sharedPreferencesProvider.get());
   }

   /**
    * Sets four members. The view-model factory, dialog and formatter are component-wide
    * singletons, while the platform helper comes from a fresh module call on each injection.
    */
   private BaseActivity injectBaseActivity(BaseActivity activity) {
      BaseActivityMembersInjector.injectViewModelFactory(activity, this.viewModelFactoryProvider.get());
      BaseActivityMembersInjector.injectPlatformHelper(activity, PlatformHelperFactory.proxyProvidePlatformHelper(this.presentationModule));
      BaseActivityMembersInjector.injectCartActionDialog(activity, this.cartActionDialogProvider.get());
      BaseActivityMembersInjector.injectPaceFormatter(activity, this.paceFormatterProvider.get());
      return activity;
   }

   /**
    * Sets the same four base members as injectBaseActivity, then a carts adapter that is newly
    * built for this activity.
    */
   private DataListActivity injectDataListActivity(DataListActivity activity) {
      BaseActivityMembersInjector.injectViewModelFactory(activity, this.viewModelFactoryProvider.get());
      BaseActivityMembersInjector.injectPlatformHelper(activity, PlatformHelperFactory.proxyProvidePlatformHelper(this.presentationModule));
      BaseActivityMembersInjector.injectCartActionDialog(activity, this.cartActionDialogProvider.get());
      BaseActivityMembersInjector.injectPaceFormatter(activity, this.paceFormatterProvider.get());
      DataListActivityMembersInjector.injectAdapter(activity, this.createCartsListAdapter());
      return activity;
   }

   /**
    * Each call builds a new adapter with its own session store, but with the shared CompanyData
    * and formatter.
    */
   private CartsListAdapter createCartsListAdapter() {
      return CartsListAdapterFactory.proxyProvideCartsListAdapter(this.presentationModule, this.createSharedPrefsSessionStore(), this.companyDataProvider.get(), this.paceFormatterProvider.get());
   }

   /**
    * Java picks the overload by the argument's static type, so a DataListActivity passed as a
    * BaseActivity ends up here and gets no adapter.
    */
   @Override
   public void inject(BaseActivity activity) {
      this.injectBaseActivity(activity);
   }

   /**
    * Goes through injectDataListActivity, which sets the base members as well as the adapter.
    */
   @Override
   public void inject(DataListActivity activity) {
      this.injectDataListActivity(activity);
   }

   /**
    * Collects the one required input; no other module can be supplied.
    */
   public static final class ComponentBuilder {
      private AppModule presentationModule;

      private ComponentBuilder() {
      }

      /**
       * Each call makes a separate component with its own singletons.
       */
      public ScreenInjector build() {
         if(this.presentationModule == null) {
            // The message names AppModule by its canonical class name, followed by " must be set".
            throw new IllegalStateException((new StringBuilder()).append(AppModule.class.getCanonicalName()).append(" must be set").toString());
         } else {
            return new ScreenInjectorComponent(this);
         }
      }

      public ScreenInjectorComponent.ComponentBuilder presentationModule(AppModule appModule) {
         // Preconditions.checkNotNull throws on null, so presentationModule stays null only when
         // this method was never called, which is the case build() rejects.
         this.presentationModule = Preconditions.checkNotNull(appModule);
         return this;
      }
   }
}
