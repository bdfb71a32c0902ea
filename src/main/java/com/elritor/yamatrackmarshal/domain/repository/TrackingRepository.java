package com.elritor.yamatrackmarshal.domain.repository;

import b.a.f_2;

import com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse;
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse;

/**
 * Remote operations on carts, messages, courses and sessions. Each returns an f_2 rather than a
 * direct result.
 */
public interface TrackingRepository {
   f_2<ShutdownRestoreResponse> restore(int idCart, ShutdownRestoreResponse.Request request);

   f_2<ShutdownRestoreResponse> shutdown(int idCart, ShutdownRestoreResponse.Request request);

   f_2<String> fetchCourse(String idCourse);

   f_2<CartMessageListResponse> getCartMessageList(int idCompany);

   /**
    * Takes several cart ids in one call.
    */
   f_2<CartLastLocationResponse> getCartLastLocation(int[] carts);

   f_2<SimpleResponse> logout(String token);

   f_2<LoginData> login(String username, String password);

   /**
    * idMessage is an Integer, so it may be null; customMessage travels alongside it.
    */
   f_2<SimpleResponse> sendCartMessage(int idCart, Integer idMessage, String customMessage);
}
