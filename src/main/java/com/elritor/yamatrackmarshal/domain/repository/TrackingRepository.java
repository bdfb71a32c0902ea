/*
 * Each use case forwards its params to one method here, except ShutdownRestoreUseCase, which
 * chooses between restore and shutdown from the request in its params.
 */
package com.elritor.yamatrackmarshal.domain.repository;

import io.reactivex.Observable;

import com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse;
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse;

/**
 * Remote operations on carts, messages, courses and sessions. Each returns an Observable rather than a
 * direct result.
 */
public interface TrackingRepository {
   /**
    * Restore and shutdown take the same arguments, a cart id and a Request, so the caller decides
    * which one to call from that request.
    */
   Observable<ShutdownRestoreResponse> restore(int idCart, ShutdownRestoreResponse.Request request);

   Observable<ShutdownRestoreResponse> shutdown(int idCart, ShutdownRestoreResponse.Request request);

   Observable<String> fetchCourse(String idCourse);

   Observable<CartMessageListResponse> getCartMessageList(int idCompany);

   /**
    * Asks for all listed carts in one call; CartLastLocationUseCase calls this again on every
    * polling round.
    */
   Observable<CartLastLocationResponse> getCartLastLocation(int[] carts);

   Observable<SimpleResponse> resetPassword(String username);

   Observable<LoginData> login(String username, String password);

   /**
    * idMessage is boxed, so it can be null.
    */
   Observable<SimpleResponse> sendCartMessage(int idCart, Integer idMessage, String customMessage);
}
