package com.elritor.yamatrackmarshal.domain.timezone;

import c.h.g;
import c.p;

public final class ObservableDelegatesKt {
   /**
    * willSet runs in b and ignores both values, and b always returns true. didSet runs in a with
    * the old and new values.
    */
   public static final <T> c.f.b_2<T> observableProperty(T initialValue, c.d.a.a_2<p> willSet, c.d.a.c_2<? super T, ? super T, p> didSet) {
      return new c.f.b_2<T>(initialValue) {
         @Override
         protected boolean b(g<?> property, T oldValue, T newValue) {
            willSet.c_();
            return true;
         }

         @Override
         protected void a(g<?> property, T oldValue, T newValue) {
            didSet.a(oldValue, newValue);
         }
      };
   }

   // uses the no-op callbacks for the arguments flagged in the mask
   public static c.f.b_2 observableProperty(Object initialValue, c.d.a.a_2 willSet, c.d.a.c_2 didSet, int mask, Object unused) {
      if((mask & 2) != 0) {
         willSet = (c.d.a.a_2)EmptyWillSet.INSTANCE;
      }

      if((mask & 4) != 0) {
         didSet = (c.d.a.c_2)EmptyDidSet.INSTANCE;
      }

      return observableProperty(initialValue, willSet, didSet);
   }
}
