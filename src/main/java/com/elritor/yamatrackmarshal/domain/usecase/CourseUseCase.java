/*
 * Fetches one course by its string id and emits it as the String returned by fetchCourse. The
 * params class is a value holder whose equals, hashCode and toString depend only on that id and
 * handle a null id.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class CourseUseCase extends UseCase<String, CourseUseCase.CourseParams> {
   private final TrackingRepository repository;

   public CourseUseCase(TrackingRepository repository) {
      this.repository = repository;
   }

   @Override
   public Observable<String> buildUseCaseObservable(CourseUseCase.CourseParams params) {
      // A null params throws here before any request is made; a null idCourse is passed through to
      // the repository unchanged.
      return this.repository.fetchCourse(params.getIdCourse());
   }

   public static final class CourseParams {
      private final String idCourse;

      public CourseParams(String idCourse) {
         this.idCourse = idCourse;
      }

      public final String getIdCourse() {
         return this.idCourse;
      }

      @Override
      public boolean equals(Object other) {
         // equal stays true and is returned both for the same instance and for an instance with a
         // matching id.
         boolean equal = true;
         boolean result;
         if(this != other) {
            if(other instanceof CourseUseCase.CourseParams) {
               CourseUseCase.CourseParams params = (CourseUseCase.CourseParams)other;
               // Two params with null idCourse compare equal here only if Intrinsics.areEqual treats two nulls as
               // equal.
               if(Intrinsics.areEqual(this.idCourse, params.idCourse)) {
                  return equal;
               }
            }

            result = false;
         } else {
            result = equal;
         }

         return result;
      }

      @Override
      public int hashCode() {
         String idCourse = this.idCourse;
         int hash;
         // A null id hashes to 0, so hashCode never throws, and two null ids hash alike.
         if(idCourse != null) {
            hash = idCourse.hashCode();
         } else {
            hash = 0;
         }

         return hash;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Params(idCourse=");
         // StringBuilder prints a null id as "null", for example Params(idCourse=null).
         builder.append(this.idCourse);
         builder.append(")");
         return builder.toString();
      }
   }
}
