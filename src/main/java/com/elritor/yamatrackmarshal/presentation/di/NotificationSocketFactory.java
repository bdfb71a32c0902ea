/*
 * Dagger factory for NotificationSocket. get() resolves a SessionStore through the interface
 * binding and hands it to AppModule.provideNotificationSocket, which constructs a new socket
 * object on each call. Two get() calls therefore give two separate NotificationSocket instances,
 * each built around whatever SessionStore the provider returns.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationSocketFactory implements Factory<NotificationSocket> {
  private final AppModule module;

  /**
   * Interface-typed provider, so changing the SessionStore binding changes which store the socket
   * is given.
   */
  private final Provider<SessionStore> sharedPrefsRepositoryProvider;

  public NotificationSocketFactory(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    this.module = module;
    this.sharedPrefsRepositoryProvider = sharedPrefsRepositoryProvider;
  }

  @Override
  public NotificationSocket get() {
    return provideInstance(module, sharedPrefsRepositoryProvider);
  }

  public static NotificationSocket provideInstance(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    // The SessionStore is resolved on each call and never held by this factory.
    return proxyProvideNotificationSocket(module, sharedPrefsRepositoryProvider.get());
  }

  public static NotificationSocketFactory create(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    return new NotificationSocketFactory(module, sharedPrefsRepositoryProvider);
  }

  public static NotificationSocket proxyProvideNotificationSocket(
      AppModule instance, SessionStore sharedPrefsRepository) {
    // Throws NullPointerException with this message on a null return.
    return Preconditions.checkNotNull(
        instance.provideNotificationSocket(sharedPrefsRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
