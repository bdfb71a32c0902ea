package com.elritor.yamatrackmarshal.domain.usecase;

/**
 * Base type whose nested None class has no members at all.
 */
public abstract class UseCase<Type, Params> {
   public static final class None {
   }
}
