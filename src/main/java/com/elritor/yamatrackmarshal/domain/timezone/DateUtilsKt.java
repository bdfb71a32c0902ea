/*
 * Formats dates with the DateFormat patterns, optionally in a given zone with a shift based on
 * daylight saving, and parses an HHmmss time as a moment on the current GMT day. Both methods
 * build a new SimpleDateFormat on each call, so calls share no formatter state.
 */
package com.elritor.yamatrackmarshal.domain.timezone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtilsKt {
   public static final String formatDate(Date date, DateFormat format, TimeZone timeZone, Boolean addHour) {
      SimpleDateFormat formatter = new SimpleDateFormat(format.getPattern());
      if(timeZone != null) {
         formatter.setTimeZone(timeZone);
      }

      // With addHour null or no timeZone, the date is formatted unshifted. For example, a zone
      // with 3600000 ms of DST savings gives an offset of -3600000, or 0 when addHour is true; a
      // zone without DST gives 0, or +3600000.
      if(addHour != null) {
         boolean addHourValue = addHour.booleanValue();
         if(timeZone != null) {
            // shift back by the DST savings, one hour forward when requested
            double offset = -((double)timeZone.getDSTSavings());
            if(addHourValue) {
               offset += (double)3600000;
            }

            date = new Date(date.getTime() + (long)offset);
         }
      }

      return formatter.format(date);
   }

   // parses today's GMT date combined with the given "HHmmss" time
   public static final Date parseNotificationDate(String dayTime, String fieldName) {
      try {
         TimeZone timeZone = TimeZone.getTimeZone("GMT");
         SimpleDateFormat dayFormatter = new SimpleDateFormat(DateFormat.notificationShortDate.getPattern());
         dayFormatter.setTimeZone(timeZone);
         // A dayTime such as "143000" yields today's GMT date at 14:30:00 GMT; text that does not
         // match the pattern raises ParseException.
         String day = dayFormatter.format(new Date()) + " ";
         String dateString = day + dayTime;
         SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.notificationLongDate.getPattern());
         formatter.setTimeZone(timeZone);
         return formatter.parse(dateString);
      } catch (ParseException e) {
         // sneakyThrow always throws, so the ParseException leaves the method unchecked; the throw
         // keyword only satisfies the compiler's need for a return or a throw.
         throw sneakyThrow(e);
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
