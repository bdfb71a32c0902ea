/*
 * Loads last known cart locations and course GPS details for the cart view screen, and feeds the
 * results back into view model state. Each load method starts a use case with a new inner
 * observer. That observer's onNext casts the emitted value and forwards it through a static post
 * method to a private handler. Its onError wraps the throwable in a ResponseFailure tagged with
 * the request type and passes it to postFailure from the base class. Cart locations have no stream
 * of their own: they are written onto the CartData objects found through the base class
 * repository, while course GPS details go to a LiveData holder.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartview;

import android.arch.lifecycle.MutableLiveData;

import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.data.cart.CartRoster;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.usecase.CartLastLocationUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.CourseUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.model.CartLastLocationItem;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.model.CartLastLocationResponse;

import java.util.Iterator;

public final class CartViewViewModel extends BaseViewModel {
    /**
     * Used by both cart load methods and by cancelCartLocationRequests.
     */
    private final CartLastLocationUseCase cartLocationUseCase;
    /**
     * Assigned only in the constructor and returned by getCourseGpsDetails, so observers of the
     * returned holder receive values posted later.
     */
    private MutableLiveData<String> courseGpsDetails;
    private final CourseUseCase courseGpsUseCase;

    public CartViewViewModel(CartLastLocationUseCase useCaseCartLocation, CourseUseCase useCaseLoadCourseGPSDetails, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);

        this.cartLocationUseCase = useCaseCartLocation;
        this.courseGpsUseCase = useCaseLoadCourseGPSDetails;
        this.courseGpsDetails = new MutableLiveData<>();
    }

    /**
     * Receives the domain-layer response, converts it with transformToPresentation into the
     * presentation model of the same simple name, and merges it into the cached carts; failures
     * are tagged CartLastLocation.
     */
    private final class CartLastLocationObserver extends DefaultObserver {

        @Override public void onError(Throwable e) {
            postError(CartViewViewModel.this, new ResponseFailure(e, RequestType.CartLastLocation));
        }

        public void onCartLocationLoaded(com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse t) {
            postCartLocations(CartViewViewModel.this, CartLastLocationResponse.Companion.transformToPresentation(t));
        }

        /**
         * The cast throws ClassCastException if the use case emits anything other than the domain
         * CartLastLocationResponse.
         */
        @Override public void onNext(Object o) {
            onCartLocationLoaded((com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse) o);
        }
    }

    /**
     * Observer for course GPS details. onNext values must be Strings, and each one is handed to
     * the course GPS details holder.
     */
    private final class CourseGpsDetailsObserver extends DefaultObserver {

        /**
         * Tagged CourseGPSVectorDetails rather than CartLastLocation, so each ResponseFailure
         * records which of the two requests failed.
         */
        @Override public void onError(Throwable e) {
            postError(CartViewViewModel.this, new ResponseFailure(e, RequestType.CourseGPSVectorDetails));
        }

        public void onCourseGpsDetailsLoaded(String t) {
            postCourseGpsDetails(CartViewViewModel.this, t);
        }

        @Override public void onNext(Object o) {
            onCourseGpsDetailsLoaded((String) o);
        }
    }

    /**
     * The static post methods take the view model explicitly and forward to its instance methods;
     * the inner observers pass CartViewViewModel.this.
     */
    public static final void postError(CartViewViewModel receiver, ResponseFailure error) {
        receiver.postFailure(error);
    }

    public static final void postCartLocations(CartViewViewModel receiver, CartLastLocationResponse locations) {
        receiver.updateCartLocations(locations);
    }

    public static final void postCourseGpsDetails(CartViewViewModel receiver, String courseGpsDetails) {
        receiver.setCourseGpsDetails(courseGpsDetails);
    }

    // Copies each reported location onto the matching known cart; unknown carts are skipped.
    private final void updateCartLocations(CartLastLocationResponse locations) {
        CartData tempCartData;
        // The result list is iterated raw and each element is cast to CartLastLocationItem, so any
        // other element type throws ClassCastException.
        Iterator it = locations.getResultList().iterator();
        while (it.hasNext()) {
            CartLastLocationItem cartLocationItem = (CartLastLocationItem) it.next();
            tempCartData = getRepositoryForSubclass().findCart(cartLocationItem.getIdCart());
            if (tempCartData != null) {
                // Locations are applied in list order, so if cart 7 appears twice, first at A and
                // then at B, it ends up at B.
                tempCartData.setLocation(cartLocationItem.getCartLocation());
            }
        }
    }

    /**
     * Requests last locations for exactly the given cart ids, with a new observer on each call.
     */
    public final void loadCarts(int[] idCart) {
        this.cartLocationUseCase.executeWithFreshDisposables(new CartLastLocationObserver(), new CartLastLocationUseCase.CartLastLocationParams(idCart));
    }

    public final void loadCartForHole(int holeNum, String courseId) {
        CartRoster item = getRepositoryForSubclass().findCourseItem(holeNum, courseId);
        // With no roster entry for the hole and course, no request is sent and nothing is posted,
        // not even a failure.
        if (item != null) {
            this.cartLocationUseCase.executeWithFreshDisposables(new CartLastLocationObserver(), new CartLastLocationUseCase.CartLastLocationParams(item.getCartIds()));
        }
    }

    public final void loadCourseGpsDetails(String courseId) {
        this.courseGpsUseCase.executeWithFreshDisposables(new CourseGpsDetailsObserver(), new CourseUseCase.CourseParams(courseId));
    }

    private final void setCourseGpsDetails(String courseGpsDetails) {
        // postValue allows this call from a background thread; LiveData delivers the value on the
        // main thread, and if several values are posted before that happens, only the last one is
        // dispatched.
        this.courseGpsDetails.postValue(courseGpsDetails);
    }

    /**
     * Returns the holder that setCourseGpsDetails writes to.
     */
    public final MutableLiveData<String> getCourseGpsDetails() {
        return this.courseGpsDetails;
    }

    // Cancels any pending cart location request.
    public final void cancelCartLocationRequests() {
        // Only the cart location use case is disposed; a course GPS details load that has already
        // started is not affected.
        this.cartLocationUseCase.dispose();
    }
}
