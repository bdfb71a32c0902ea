/*
 * Holds the company id and the module list returned for a user. toLoginData copies them into an
 * existing LoginData.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import java.util.ArrayList;

public final class UserAccountDetailsResponse {
   private final int idCompany;
   private final ArrayList<UserDetailsModuleItem> moduleArray;

   public UserAccountDetailsResponse(int idCompany, ArrayList<UserDetailsModuleItem> moduleArray) {
      this.idCompany = idCompany;
      this.moduleArray = moduleArray;
   }

   public final int getIdCompany() {
      return this.idCompany;
   }

   public final ArrayList<UserDetailsModuleItem> getModuleArray() {
      return this.moduleArray;
   }

   /**
    * Mutates and returns the same LoginData it is given rather than a copy. The module list is
    * shared by reference, so later changes to it show through both objects.
    */
   public final LoginData toLoginData(LoginData loginData) {
      loginData.setIdCompany(this.idCompany);
      loginData.setModuleArray(this.moduleArray);

      return loginData;
   }
}
