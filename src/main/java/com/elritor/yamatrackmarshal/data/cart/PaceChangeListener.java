/*
 * Two-argument Kotlin function used as the change callback of CourseCart's average pace property:
 * it unboxes the old and new values to ints and forwards them to CourseCart.dispatchPaceChange,
 * returning Unit as Kotlin functions require. super(2) declares that arity.
 */
package com.elritor.yamatrackmarshal.data.cart;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PaceChangeListener extends Lambda implements Function2 {
    final CourseCart courseCart;

    public final void onChanged(int oldPace, int newPace) {
        CourseCart.dispatchPaceChange(this.courseCart, oldPace, newPace);
    }

    @Override
    public Object invoke(Object oldValue, Object newValue) {
        this.onChanged(((Number) oldValue).intValue(), ((Number) newValue).intValue());
        return Unit.INSTANCE;
    }

    PaceChangeListener(CourseCart outer) {
        super(2);
        this.courseCart = outer;
    }
}
