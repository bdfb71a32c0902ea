/*
 * Asks the module for a MessageSocket on every get, handing it the session store the provider
 * returns at that moment. A null from provideMessageSocket becomes a NullPointerException with the
 * fixed message below instead of being returned.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessageSocketFactory implements Factory<MessageSocket> {
  private final AppModule module;

  private final Provider<SessionStore> sharedPrefsRepositoryProvider;

  public MessageSocketFactory(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    this.module = module;
    this.sharedPrefsRepositoryProvider = sharedPrefsRepositoryProvider;
  }

  @Override
  public MessageSocket get() {
    return Preconditions.checkNotNull(
        module.provideMessageSocket(sharedPrefsRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MessageSocketFactory create(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    // No provider is resolved until get is called.
    return new MessageSocketFactory(module, sharedPrefsRepositoryProvider);
  }
}
