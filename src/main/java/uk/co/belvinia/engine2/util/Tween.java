/*
 * Maps a double in a source range linearly onto an int target range and back, for example 0 to π
 * onto -128 to 127. Neither direction clamps, so inverseMap(128) extrapolates to about 3.154, past
 * π.
 */
package uk.co.belvinia.engine2.util;

public class Tween
{
   private double _sourceMin;
   private double _sourceMax;
   private int    _targetMin;
   private int    _targetMax;
   
   public Tween(double sourceMin, double sourceMax, int targetMin, int targetMax)
   {
      checkPositive(sourceMax-sourceMin, "Source range <= 0");
      checkPositive(targetMax-targetMin, "Target range <= 0");
      _sourceMin = sourceMin; 
      _sourceMax = sourceMax;
      _targetMin = targetMin;
      _targetMax = targetMax;
   }

   public int map(double source)
   {
      // Math.floor rounds negatives down where a cast would round toward zero: map(π/2) is -128 +
      // 127.5 = -0.5, giving -1.
      return (int)Math.floor(_targetMin + (source - _sourceMin) * (_targetMax - _targetMin) / (_sourceMax - _sourceMin));
   }
   
   public double inverseMap(int target)
   {
      return _sourceMin + (((target - _targetMin) * (_sourceMax - _sourceMin)) / (_targetMax - _targetMin));
   }
   
   /**
    * Throws on a span of exactly zero, which would make map and inverseMap divide by zero.
    */
   public void checkPositive(double val, String mesg)
   {
      if (val == 0)
      {
         throw new IllegalArgumentException(mesg);
      }
   }
   
   public static void main(String [] args)
   {
      Tween t = new Tween(0, Math.PI, -128, 127); 
      System.out.println(t.map(Math.PI));
      System.out.println(t.map(Math.PI/2));
      System.out.println(t.map(0));
      System.out.println(t.inverseMap(0));
      System.out.println(t.inverseMap(128));
   }
}
