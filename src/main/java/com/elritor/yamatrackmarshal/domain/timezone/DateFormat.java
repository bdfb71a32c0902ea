/*
 * Names SimpleDateFormat patterns; DateUtilsKt builds its formatters from getPattern(), and
 * parseNotificationDate joins notificationShortDate output with a time to fit
 * notificationLongDate.
 */
package com.elritor.yamatrackmarshal.domain.timezone;

public enum DateFormat {
   usTime("h:mm a"),
   usTimeFull("MM/dd/yy - h:mm a"),
   full("yyyy-MM-dd HH:mm:ss zzzz"),
   shortServer("yyMMddHHmmss"),
   notificationShortDate("yyyy-MM-dd"),
   notificationLongDate("yyyy-MM-dd HHmmss");

   private final String pattern;

   DateFormat(String value) {
      this.pattern = value;
   }

   public final String getPattern() {
      return this.pattern;
   }
}
