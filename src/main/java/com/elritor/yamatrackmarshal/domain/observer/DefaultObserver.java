package com.elritor.yamatrackmarshal.domain.observer;

// no-op observer; subclasses override the callbacks they need
public class DefaultObserver<T> extends b.a.f.a_2<T> {
   /**
    * The Throwable callback also does nothing, so errors pass silently here.
    */
   @Override
   public void a(Throwable e) {
   }

   @Override
   public void a_(T value) {
   }

   @Override
   public void b_() {
   }
}
