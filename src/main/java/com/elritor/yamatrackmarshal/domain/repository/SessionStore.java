/*
 * Exposes the stored secret, username and password through plain getters, and names the storage
 * keys in SessionKey, where each constant's keyName is the same text as the constant's own name.
 */
package com.elritor.yamatrackmarshal.domain.repository;

public interface SessionStore {
   String getSecret();

   String getUsername();

   String getPassword();

   public static enum SessionKey {
      SECRET_KEY("SECRET_KEY"),
      USER_NAME("USER_NAME"),
      USER_PASS("USER_PASS"),
      USER_ID("USER_ID"),
      COMPANY_ID("COMPANY_ID"),
      TIMEZONE_OFFSET("TIMEZONE_OFFSET"),
      COMPANY_DS("COMPANY_DS"),
      TRACKING_ACCESS_USERNAME("TRACKING_ACCESS_USERNAME"),
      TRACKING_ACCESS_PASSWORD("TRACKING_ACCESS_PASSWORD");

      private final String keyName;

      SessionKey(String keyName) {
         this.keyName = keyName;
      }

      public final String getKeyName() {
         return this.keyName;
      }
   }
}
