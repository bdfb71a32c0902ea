/*
 * Wraps one module id. Gson reads and writes it under the JSON key id_module rather than the field
 * name.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import com.google.gson.annotations.SerializedName;

public final class UserDetailsModuleItem {
   @SerializedName(
      value = "id_module"
   )
   private final int idModule;

   public UserDetailsModuleItem(int idModule) {
      this.idModule = idModule;
   }

   public final int getIdModule() {
      return this.idModule;
   }
}
