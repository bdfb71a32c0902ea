/*
 * Carries a status and an error message. Both start as the EmptyStringKt placeholder and can later
 * be replaced by any string, including null. The class is not final, so other types can extend it
 * and inherit these two fields.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import com.elritor.yamatrackmarshal.domain.timezone.EmptyStringKt;

import kotlin.jvm.internal.StringCompanionObject;

public class SimpleResponse {
   private String status;
   private String errorMessage;

   public SimpleResponse() {
      this.status = EmptyStringKt.emptyString(StringCompanionObject.INSTANCE);
      this.errorMessage = EmptyStringKt.emptyString(StringCompanionObject.INSTANCE);
   }

   public final String getStatus() {
      return this.status;
   }

   public final void setStatus(String status) {
      this.status = status;
   }

   public final String getErrorMessage() {
      return this.errorMessage;
   }

   public final void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }
}
