package com.elritor.yamatrackmarshal.domain.timezone;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;
import kotlin.Unit;

public final class ObservableDelegatesKt {
   /**
    * willSet runs in beforeChange and ignores both values, and beforeChange always returns true. didSet runs in afterChange with
    * the old and new values.
    */
   public static final <T> ObservableProperty<T> observableProperty(T initialValue, Function0<Unit> willSet, Function2<? super T, ? super T, Unit> didSet) {
      return new ObservableProperty<T>(initialValue) {
         @Override
         protected boolean beforeChange(KProperty<?> property, T oldValue, T newValue) {
            willSet.invoke();
            return true;
         }

         @Override
         protected void afterChange(KProperty<?> property, T oldValue, T newValue) {
            didSet.invoke(oldValue, newValue);
         }
      };
   }

   // uses the no-op callbacks for the arguments flagged in the mask
   public static ObservableProperty observableProperty(Object initialValue, Function0 willSet, Function2 didSet, int mask, Object unused) {
      if((mask & 2) != 0) {
         willSet = EmptyWillSet.INSTANCE;
      }

      if((mask & 4) != 0) {
         didSet = EmptyDidSet.INSTANCE;
      }

      return observableProperty(initialValue, willSet, didSet);
   }
}
