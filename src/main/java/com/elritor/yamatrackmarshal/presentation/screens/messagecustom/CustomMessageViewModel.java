/*
 * Sends a text to one cart through SendCartMessageUseCase and reports the outcome through
 * LiveData. sendMessage starts the use case with a fresh callback. A reply is converted to
 * SimpleData and posted to messageSentData, while an error is wrapped and handed to the base
 * class's postFailure. Screens watch both streams to learn the result.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagecustom;

import android.arch.lifecycle.MutableLiveData;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData;

/**
 * Sends a typed message to a cart. The send result goes to its own holder and a failure to the
 * shared failure stream, tagged CartMessageSent.
 */
public final class CustomMessageViewModel extends BaseViewModel {

    private final SendCartMessageUseCase messageSentUseCase;
    /**
     * Created once with the view model and never replaced, so an observer attached early sees
     * every later result.
     */
    private final MutableLiveData<SimpleData> messageSentData = new MutableLiveData<>();

    public CustomMessageViewModel(SendCartMessageUseCase useCaseMessageSent, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        messageSentUseCase = useCaseMessageSent;
    }

    /**
     * The holder for send results.
     */
    public final MutableLiveData<SimpleData> getMessageSentData() {
        return messageSentData;
    }

    public final void sendMessage(int idCart, String text) {
        // The middle parameter is always null here. Each call gets its own callback, so
        // overlapping sends report separately.
        messageSentUseCase.execute(new MessageSentCallback(), new SendCartMessageUseCase.SendCartMessageParams(idCart, null, text));
    }

    private final class MessageSentCallback extends DefaultObserver<SimpleResponse> {
        @Override
        public void onError(Throwable e) {
            // The request type lets failure observers tell this failure apart from other requests'
            // failures on the shared stream.
            CustomMessageViewModel.this.postFailure(new BaseViewModel.ResponseFailure(e, RequestType.CartMessageSent));
        }

        @Override
        public void onNext(SimpleResponse response) {
            // postValue may be called from a background thread and delivers on the main thread. If
            // several replies are posted before it runs, observers see only the latest.
            messageSentData.postValue(SimpleData.Companion.transformToPresentation(response));
        }
    }
}
