package com.elritor.yamatrackmarshal.domain.timezone;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Shared no-op for an omitted willSet; invoke() does nothing and returns Unit.INSTANCE.
 */
final class EmptyWillSet extends Lambda implements Function0 {
   public static final EmptyWillSet INSTANCE = new EmptyWillSet();

   EmptyWillSet() {
      super(0);
   }


   @Override
   public Object invoke() {
      return Unit.INSTANCE;
   }
}
