/*
 * Supplies an empty string as an extension on String's companion object; the receiver is ignored.
 */
package com.elritor.yamatrackmarshal.domain.timezone;

import kotlin.jvm.internal.StringCompanionObject;

public final class EmptyStringKt {
   public static final String emptyString(StringCompanionObject receiver) {
      return "";
   }
}
