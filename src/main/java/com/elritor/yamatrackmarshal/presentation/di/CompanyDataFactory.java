/*
 * Dagger factory for CompanyData, which AppModule assembles from two sockets, the network
 * repository and the cart manager. get() calls provideInstance, which pulls one value from each of
 * the four providers, and then proxyProvideCompanyData, which calls the module and throws if it
 * returns null. The module constructs a new CompanyData on each call, so each get() yields a new
 * one. Whether its sockets and helpers are shared depends on what the providers return.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.cart.CartManager;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.NetworkRepository;
import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CompanyDataFactory implements Factory<CompanyData> {
  private final AppModule module;

  /**
   * NotificationSocket source, which the module receives under the name socket.
   */
  private final Provider<NotificationSocket> socketProvider;

  private final Provider<MessageSocket> messageSocketProvider;

  private final Provider<NetworkRepository> networkClientProvider;

  private final Provider<CartManager> flagCartHelperProvider;

  public CompanyDataFactory(
      AppModule module,
      Provider<NotificationSocket> socketProvider,
      Provider<MessageSocket> messageSocketProvider,
      Provider<NetworkRepository> networkClientProvider,
      Provider<CartManager> flagCartHelperProvider) {
    this.module = module;
    this.socketProvider = socketProvider;
    this.messageSocketProvider = messageSocketProvider;
    this.networkClientProvider = networkClientProvider;
    this.flagCartHelperProvider = flagCartHelperProvider;
  }

  @Override
  public CompanyData get() {
    return provideInstance(
        module,
        socketProvider,
        messageSocketProvider,
        networkClientProvider,
        flagCartHelperProvider);
  }

  public static CompanyData provideInstance(
      AppModule module,
      Provider<NotificationSocket> socketProvider,
      Provider<MessageSocket> messageSocketProvider,
      Provider<NetworkRepository> networkClientProvider,
      Provider<CartManager> flagCartHelperProvider) {
    // Arguments are evaluated left to right, so the notification socket is resolved first and the
    // cart manager last. An exception from one provider skips the rest.
    return proxyProvideCompanyData(
        module,
        socketProvider.get(),
        messageSocketProvider.get(),
        networkClientProvider.get(),
        flagCartHelperProvider.get());
  }

  /**
   * Static alternative to the constructor with the same effect.
   */
  public static CompanyDataFactory create(
      AppModule module,
      Provider<NotificationSocket> socketProvider,
      Provider<MessageSocket> messageSocketProvider,
      Provider<NetworkRepository> networkClientProvider,
      Provider<CartManager> flagCartHelperProvider) {
    return new CompanyDataFactory(
        module, socketProvider, messageSocketProvider, networkClientProvider, flagCartHelperProvider);
  }

  public static CompanyData proxyProvideCompanyData(
      AppModule instance,
      NotificationSocket socket,
      MessageSocket messageSocket,
      NetworkRepository networkClient,
      CartManager flagCartHelper) {
    // Throws NullPointerException with this message if the module returns null. The module itself
    // also rejects null arguments through Intrinsics before constructing.
    return Preconditions.checkNotNull(
        instance.provideCompanyData(socket, messageSocket, networkClient, flagCartHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
