/*
 * Loads a company's cart message list and sends a chosen message for a cart, and publishes each
 * result through LiveData that the screen observes. loadMessageList and sendMessage each start a
 * use case with a fresh inner callback. On success, the callback casts the domain response,
 * converts it to a presentation model and posts it to the matching LiveData. On error, it reports
 * a failure through the base class, tagged with the request type, so observers can tell which
 * request failed.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist;

import android.arch.lifecycle.MutableLiveData;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.usecase.CartMessageListUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.model.CartMessageListResponse;

public final class MessageListViewModel extends BaseViewModel {

    private final CartMessageListUseCase messageListUseCase;
    private final SendCartMessageUseCase messageSentUseCase;

    /**
     * Both LiveData objects are created once in the constructor and returned by their getters as
     * the same mutable instances, so observers attached at any time see the latest posted value.
     */
    private MutableLiveData<CartMessageListResponse> messageListData;
    private MutableLiveData<SimpleData> messageSentData;

    public MessageListViewModel(CartMessageListUseCase useCaseMessageList, SendCartMessageUseCase useCaseMessageSent, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);

        messageListUseCase = useCaseMessageList;
        messageSentUseCase = useCaseMessageSent;

        messageListData = new MutableLiveData<>();
        messageSentData = new MutableLiveData<>();
    }

    /**
     * postValue hands the value to the main thread, so the use case callbacks may call this from a
     * background thread; if several posts land before the main thread runs, observers get only the
     * last.
     */
    private final void setMessageList(CartMessageListResponse response) {
        this.messageListData.postValue(response);
    }

    private final void setSentResult(SimpleData data) {
        this.messageSentData.postValue(data);
    }

    public final void loadMessageList() {
        // The company id is read from the base class repository on each call, not cached, so a
        // later call uses whatever company is current then.
        messageListUseCase.execute(new MessageListViewModel.MessageListCallback(), new CartMessageListUseCase.CartMessageListParams(this.getRepositoryForSubclass().getCompanyId()));
    }

    public final void sendMessage(int idCart, Integer idMessage) {
        // idMessage is passed through unchanged and may be null; the third parameter is always
        // null from this method.
        messageSentUseCase.execute(new MessageSentCallback(), new SendCartMessageUseCase.SendCartMessageParams(idCart, idMessage, null));
    }

    public final MutableLiveData<CartMessageListResponse> getMessageListData() {
        return this.messageListData;
    }

    public final MutableLiveData<SimpleData> getMessageSentData() {
        return this.messageSentData;
    }

    /**
     * onNext casts the untyped response to the domain list type, so a response of any other type
     * throws ClassCastException instead of reaching the LiveData.
     */
    private final class MessageListCallback extends DefaultObserver {

        public void handleMessageList(com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse t) {
            MessageListViewModel.this.setMessageList(CartMessageListResponse.Companion.transformToPresentation(t));
        }

        @Override
        public void onError(Throwable e) {
            MessageListViewModel.this.postFailure(new BaseViewModel.ResponseFailure(e, RequestType.CartMessageList));
        }

        @Override
        public void onNext(Object response) {
            handleMessageList((com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse)response);
        }
    }

    /**
     * Mirrors MessageListCallback for the send request, converting a SimpleResponse into
     * SimpleData and tagging failures with CartMessageSent.
     */
    private final class MessageSentCallback extends DefaultObserver {

        public void handleSentResponse(SimpleResponse t) {
            MessageListViewModel.this.setSentResult(SimpleData.Companion.transformToPresentation(t));
        }

        @Override
        public void onError(Throwable e) {
            MessageListViewModel.this.postFailure(new BaseViewModel.ResponseFailure(e, RequestType.CartMessageSent));
        }

        @Override
        public void onNext(Object response) {
            handleSentResponse((SimpleResponse)response);
        }
    }
}
