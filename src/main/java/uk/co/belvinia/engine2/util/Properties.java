/*
 * A string map filled from key=value lines of a stream, which also records defaults when they are
 * asked for.
 */
package uk.co.belvinia.engine2.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Properties extends HashMap<String,String>
{
   public Properties()
   {
      
   }

   /**
    * Load in properties from a given resource stream.
    * Property files are of the form key=value, comments start with '#' character
    * @param data
    * @throws IOException
    */
   public Properties(InputStream data) throws IOException
   {
      BufferedReader reader = new BufferedReader(new InputStreamReader(data));
      try
      {
         String line = reader.readLine();
         while (line != null)
         {
            if ((line.length() > 0) && (line.charAt(0) != '#'))
            {
               // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c". Lines with
               // no '=' are dropped, and a repeated key keeps its last value.
               int separatorOffset = line.indexOf('=');
               if (separatorOffset != -1)
               {
                  put(line.substring(0, separatorOffset).trim(), line.substring(separatorOffset+1).trim());
               }
            }
            line = reader.readLine();
         }
      }
      finally
      {
         reader.close();
      }
   }
   
   /**
    * A missing key is stored with the default, so later plain get calls and any iteration see it
    * too.
    */
   public String get(String key, String defaultValue)
   {
      String value = get(key);
      if (value == null)
      {
         put(key, defaultValue);
      }
      else
      {
         defaultValue = value;
      }
      return defaultValue;
   }
}
