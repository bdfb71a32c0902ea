/*
 * Dagger factory that builds MessageListViewModel from five providers: the two message use cases
 * plus the company data, session store and dialog that the base view model needs. The providers
 * are stored at construction and resolved only when get is called. get goes through
 * createViewModel to the static newInstance, which calls get on every provider and passes the
 * results to the view model constructor.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.CartMessageListUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListViewModelFactory implements Factory<MessageListViewModel> {

    /**
     * Providers are kept rather than resolved values, so every view model built by this factory
     * asks each provider again.
     */
    private final Provider<CartMessageListUseCase> messageListUseCaseProvider;
    private final Provider<SendCartMessageUseCase> messageSentUseCaseProvider;

    private final Provider<CompanyData> companyDataProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;
    private final Provider<CartActionDialog> dialogProvider;

    public MessageListViewModelFactory(Provider<CartMessageListUseCase> useCaseMessageList, Provider<SendCartMessageUseCase> useCaseMessageSent, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        messageListUseCaseProvider = useCaseMessageList;
        messageSentUseCaseProvider = useCaseMessageSent;
        companyDataProvider = companyData;
        sessionStoreProvider = sessionStore;
        dialogProvider = dialog;
    }

    /**
     * Delegates to the static newInstance so that the instance path and the static path build the
     * view model the same way.
     */
    public MessageListViewModel createViewModel() {
        return newInstance(this.messageListUseCaseProvider, this.messageSentUseCaseProvider, companyDataProvider, sessionStoreProvider, dialogProvider);
    }

    @Override
    public MessageListViewModel get() {
        return createViewModel();
    }

    /**
     * Static entry point that only wraps the providers; nothing is resolved until get is called.
     */
    public static MessageListViewModelFactory create(Provider<CartMessageListUseCase> messageListUseCase, Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        return new MessageListViewModelFactory(messageListUseCase, messageSentUseCase, companyData, sessionStore, dialog);
    }

    /**
     * Resolves each provider once, in the view model constructor's argument order, and builds a
     * new view model on every call.
     */
    public static MessageListViewModel newInstance(Provider<CartMessageListUseCase> messageListUseCase, Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        return new MessageListViewModel(messageListUseCase.get(), messageSentUseCase.get(), companyData.get(), sessionStore.get(), dialog.get());
    }
}
