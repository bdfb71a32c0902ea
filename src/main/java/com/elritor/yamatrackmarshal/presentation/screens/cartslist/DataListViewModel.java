/*
 * Cart-list view model built on BaseViewModel. It adds shutdown and restore requests and cart
 * lookups. Each request runs ShutdownRestoreUseCase with its own ShutdownRestoreObserver. A
 * response is posted to shutdownRestoreData. An error goes to the inherited failureState tagged
 * RequestType.CartShutdown, for restore requests as well as shutdown. Cart lookups and
 * notification reloads go straight to the repository exposed by the base class.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.domain.usecase.ShutdownRestoreUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

public final class DataListViewModel extends BaseViewModel {

    private final ShutdownRestoreUseCase useCase;
    /**
     * Created in the constructor, so the getter never returns null.
     */
    private MutableLiveData<ShutdownRestoreResponse> shutdownRestoreData;


    // Accessors used by the inner observer
    public static final void dispatchShutdownRestore(DataListViewModel model, ShutdownRestoreResponse response) {
        model.postShutdownRestore(response);
    }

    private final void postShutdownRestore(ShutdownRestoreResponse response) {
        // postValue is used, so the response may arrive off the main thread; quick successive
        // responses can collapse into the last one.
        shutdownRestoreData.postValue(response);
    }

    public static final void dispatchFailure(DataListViewModel model, ResponseFailure failure) {
        model.postFailure(failure);
    }

    public final void addCart(CartData cart) {
        Intrinsics.checkParameterIsNotNull(cart, "cart");
        // The cart is handed to the repository's change notification, not added to a list here.
        this.getRepositoryForSubclass().notifyCartChanged(cart);
    }
    public final void requestShutdown(int cartId) {
        // A fresh observer per call lets two requests run side by side, each posting its own
        // response.
        this.useCase.execute(new ShutdownRestoreObserver(),
                new ShutdownRestoreUseCase.ShutdownRestoreParams(cartId, ShutdownRestoreResponse.Request.SHUTDOWN));
    }

    public final void requestRestore(int cartId) {
        this.useCase.execute(new ShutdownRestoreObserver(),
                new ShutdownRestoreUseCase.ShutdownRestoreParams(cartId, ShutdownRestoreResponse.Request.RESTORE));
    }

    // Null when the cart is unknown
    public final Boolean isCartOnHole(int cartId) {
        CartData cart = this.getRepositoryForSubclass().findCart(cartId);
        // For a known cart with a course id and currentHole 0 this gives true; currentHole -1 or a
        // null course id gives false.
        return cart != null?(cart.getIdCourse() != null && cart.getCurrentHole() > -1?Boolean.valueOf(true): false):null;
    }

    public final MutableLiveData<ShutdownRestoreResponse> getShutdownRestoreData() {
        return this.shutdownRestoreData;
    }

    public final void reloadNotifications() {
        this.getRepositoryForSubclass().reloadNotifications();
    }

    public DataListViewModel(ShutdownRestoreUseCase useCaseDataList,
                               CompanyData c,
                               SharedPrefsSessionStore p,
                               CartActionDialog d) {
        super(c, p, d);
        // super has already checked c, p and d; a null use case throws here, before any field is
        // set.
        Intrinsics.checkParameterIsNotNull(useCaseDataList, "useCaseDataList");
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(p, "p");
        Intrinsics.checkParameterIsNotNull(d, "d");
        this.useCase = useCaseDataList;
        this.shutdownRestoreData = new MutableLiveData<ShutdownRestoreResponse>();

    }

    private final class ShutdownRestoreObserver extends DefaultObserver<ShutdownRestoreResponse> {
        public void handleResponse(ShutdownRestoreResponse t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            DataListViewModel.dispatchShutdownRestore(DataListViewModel.this, t);
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // Restore failures also carry CartShutdown, so the failure alone does not say which
            // request failed.
            DataListViewModel.dispatchFailure(DataListViewModel.this, new ResponseFailure(e, RequestType.CartShutdown));
        }

        @Override
        public void onNext(ShutdownRestoreResponse response) {
            handleResponse(response);
        }
    }
}
