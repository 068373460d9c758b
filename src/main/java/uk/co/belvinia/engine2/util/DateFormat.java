/*
 * Turns a time into text in the time zone named "Z", either as day/month/year with a clock time or
 * as year-month-day; two private helpers zero-pad the fields.
 */
package uk.co.belvinia.engine2.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class to present a date/time in a consistent, limited manner.
 *
 */
public class DateFormat
{
   public String format(Date date)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // Setting the zone after the time keeps the instant, so the fields below are read in this
      // zone and not the default one.
      calendar.setTimeZone(TimeZone.getTimeZone("Z"));
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int mnt = calendar.get(Calendar.MONTH)+1;
      int yr  = calendar.get(Calendar.YEAR);
      int hr  = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);
      int sec = calendar.get(Calendar.SECOND);
      
      // Day, month and hour are unpadded, while minutes and seconds get two digits, giving the
      // shape d/M/yyyy H:mm:ss.
      String result = day+"/"+mnt+"/"+yr+" "+hr+":"+formatInteger(min, 2)+":"+formatInteger(sec, 2);
      return result;
   }
   
   /**
    * Adds one zero for each power of ten the number falls short of 10^(digits-1): 7 with two
    * digits gives "07", and 0 is scanned as 1, so it gives "00".
    */
   private String formatInteger(int number, int digits)
   {
      String out = "";
      int limit  = 1;
      for(int count = 0; count < (digits-1); count++)
      {
         limit *= 10;
      }
      int scan = (number == 0) ? 1 : number;
      while (scan < limit)
      {
         out += "0";
         scan *= 10;
      }
      out += number;
      return out;
   }

   public String formatISO(long time)
   {
      Calendar calendar = Calendar.getInstance();
      Date date = new Date();
      date.setTime(time);
      calendar.setTime(date);
      calendar.setTimeZone(TimeZone.getTimeZone("Z"));
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int mnt = calendar.get(Calendar.MONTH)+1;
      int yr  = calendar.get(Calendar.YEAR);
      
      String result = yr+"-"+formatField(mnt)+"-"+formatField(day);
      return result;
   }

   private String formatField(int number)
   {
      return number < 10 ? ("0"+number) : Integer.toString(number);
   }
}
