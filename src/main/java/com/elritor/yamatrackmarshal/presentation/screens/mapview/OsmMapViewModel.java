package com.elritor.yamatrackmarshal.presentation.screens.mapview;

import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.usecase.CartLastLocationUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.model.CartLastLocationItem;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.model.CartLastLocationResponse;

/**
 * Map of one cart. The cart's last known position is requested from the server and stored on the
 * cart, whose ChangedLocation event (BaseViewModel's cart stream) then moves the marker.
 */
public final class OsmMapViewModel extends BaseViewModel {
    private final CartLastLocationUseCase cartLocationUseCase;

    public OsmMapViewModel(CartLastLocationUseCase useCaseCartLocation, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        this.cartLocationUseCase = useCaseCartLocation;
    }

    public final void loadCartLocation(int idCart) {
        cartLocationUseCase.executeWithFreshDisposables(new CartLastLocationObserver(), new CartLastLocationUseCase.CartLastLocationParams(new int[]{idCart}));
    }

    private final class CartLastLocationObserver extends DefaultObserver<com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse> {
        @Override
        public void onError(Throwable e) {
            postFailure(new ResponseFailure(e, RequestType.CartLastLocation));
        }

        @Override
        public void onNext(com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse response) {
            for (CartLastLocationItem item : CartLastLocationResponse.Companion.transformToPresentation(response).getResultList()) {
                CartData cart = getRepositoryForSubclass().findCart(item.getIdCart());
                if (cart != null && item.getCartLocation() != null) {
                    cart.setLocation(item.getCartLocation());
                }
            }
        }
    }
}
