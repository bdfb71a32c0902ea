package com.elritor.yamatrackmarshal.domain.timezone;

import c.d.b.u;

public final class EmptyStringKt {
   /**
    * The receiver is ignored and the result is always "".
    */
   public static final String emptyString(u receiver) {
      return "";
   }
}
