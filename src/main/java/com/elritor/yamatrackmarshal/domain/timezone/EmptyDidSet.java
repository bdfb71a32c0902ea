package com.elritor.yamatrackmarshal.domain.timezone;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Shared no-op for an omitted didSet; both values are ignored and invoke returns Unit.INSTANCE.
 */
final class EmptyDidSet extends Lambda implements Function2 {
   public static final EmptyDidSet INSTANCE = new EmptyDidSet();

   EmptyDidSet() {
      super(2);
   }

   @Override
   public Object invoke(Object oldValue, Object newValue) {
      return Unit.INSTANCE;
   }

}
