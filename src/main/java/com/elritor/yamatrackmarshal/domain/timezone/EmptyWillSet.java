package com.elritor.yamatrackmarshal.domain.timezone;

import c.d.b.k;
import c.p;

/**
 * Shared no-op for an omitted willSet; c_ does nothing and returns p.a.
 */
final class EmptyWillSet extends k implements c.d.a.a_2 {
   public static final EmptyWillSet INSTANCE = new EmptyWillSet();

   EmptyWillSet() {
      super(0);
   }

   public final void invoke() {
   }

   @Override
   public Object c_() {
      invoke();
      return p.a;
   }
}
