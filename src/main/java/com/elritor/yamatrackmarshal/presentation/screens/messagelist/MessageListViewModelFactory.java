package com.elritor.yamatrackmarshal.presentation.screens.messagelist;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.CartMessageListUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new MessageListViewModel on every get(). Nothing is cached here.
 */
public final class MessageListViewModelFactory implements Factory<MessageListViewModel> {

    private final Provider<CartMessageListUseCase> messageListUseCaseProvider;
    private final Provider<SendCartMessageUseCase> messageSentUseCaseProvider;

    /**
     * These three supply, in order, the CompanyData, session store and dialog passed on to
     * BaseViewModel, whatever their field names suggest.
     */
    private final Provider<CompanyData> schedulerProvider;
    private final Provider<SharedPrefsSessionStore> userSessionProvider;
    private final Provider<CartActionDialog> platformResourcesProvider;

    public MessageListViewModelFactory(Provider<CartMessageListUseCase> useCaseMessageList, Provider<SendCartMessageUseCase> useCaseMessageSent, Provider<CompanyData> r, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> p) {
        messageListUseCaseProvider = useCaseMessageList;
        messageSentUseCaseProvider = useCaseMessageSent;
        schedulerProvider = r;
        userSessionProvider = sessionStore;
        platformResourcesProvider = p;
    }

    public MessageListViewModel createViewModel() {
        // Providers are passed rather than values, so each dependency is resolved at the moment a
        // view-model is created.
        return newInstance(this.messageListUseCaseProvider, this.messageSentUseCaseProvider, schedulerProvider, userSessionProvider, platformResourcesProvider);
    }

    @Override
    public MessageListViewModel get() {
        return createViewModel();
    }

    public static MessageListViewModelFactory create(Provider<CartMessageListUseCase> messageListUseCase, Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> r, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> p) {
        return new MessageListViewModelFactory(messageListUseCase, messageSentUseCase, r, sessionStore, p);
    }

    /**
     * Calls get() on each provider once per view-model. The argument order must match the
     * MessageListViewModel constructor.
     */
    public static MessageListViewModel newInstance(Provider<CartMessageListUseCase> messageListUseCase, Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> r, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> p) {
        return new MessageListViewModel(messageListUseCase.get(), messageSentUseCase.get(), r.get(), sessionStore.get(), p.get());
    }
}
