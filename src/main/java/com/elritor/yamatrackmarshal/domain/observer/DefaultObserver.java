package com.elritor.yamatrackmarshal.domain.observer;

// no-op observer; subclasses override the callbacks they need
public class DefaultObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
   /**
    * The Throwable callback also does nothing, so errors pass silently here.
    */
   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(T value) {
   }

   @Override
   public void onComplete() {
   }
}
