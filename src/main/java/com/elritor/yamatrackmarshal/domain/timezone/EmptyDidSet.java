package com.elritor.yamatrackmarshal.domain.timezone;

import c.d.b.k;
import c.p;

/**
 * Shared no-op for an omitted didSet; both values are ignored and a returns p.a.
 */
final class EmptyDidSet extends k implements c.d.a.c_2 {
   public static final EmptyDidSet INSTANCE = new EmptyDidSet();

   EmptyDidSet() {
      super(2);
   }

   @Override
   public Object a(Object oldValue, Object newValue) {
      invoke(oldValue, newValue);
      return p.a;
   }

   public final void invoke(Object oldValue, Object newValue) {
   }
}
