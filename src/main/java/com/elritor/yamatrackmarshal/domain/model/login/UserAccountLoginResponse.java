/*
 * Holds the user id and secret key returned by a login. toUserLoginData turns them into a new
 * session record.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

public final class UserAccountLoginResponse {
   private final int idUser;
   private final String secretKey;

   public UserAccountLoginResponse(int idUser, String secretKey) {
      this.idUser = idUser;
      this.secretKey = secretKey;
   }

   public final int getIdUser() {
      return this.idUser;
   }

   public final String getSecretKey() {
      return this.secretKey;
   }

   /**
    * Each call builds a fresh LoginData whose other fields hold their constructor defaults.
    */
   public final LoginData toUserLoginData() {
      return new LoginData(this.idUser, this.secretKey);
   }
}
