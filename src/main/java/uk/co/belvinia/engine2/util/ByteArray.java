/*
 * Gives a view onto a slice of a byte array, set by an offset and a length. The constructors and
 * subArray keep the array they are given rather than copying it, so views on one array share
 * storage and a write through one shows in all; getBytes returns a separate copy. Multi-byte
 * values are big-endian, and equals, hashCode, compareTo and the hex text cover only the slice's
 * bytes.
 */
package uk.co.belvinia.engine2.util;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteArray
{
   /**
    * The slice runs from _data[_offset] to _data[_offset+_length-1]; every index the methods below
    * take is relative to _offset.
    */
   private byte [] _data;
   private int     _length;
   private int     _offset;
   
   /**
    * The unrolled cases for one to four bytes give the same value as the loop, which starts at 1:
    * for bytes {2, 3} both give (2+31)*31+3 = 1026. Bytes count as signed here, and an empty slice
    * hashes to 1.
    */
   public final int hashCode()
   {
      int result = 1;
      if (_length == 1)
      {
         result = _data[_offset] + 31;
      }
      else if (_length == 2)
      {
         result = (_data[_offset] + 31) * 31 + _data[_offset+1];
      }
      else if (_length == 3)
      {
         result = ((_data[_offset] + 31) * 31 + _data[_offset+1]) * 31 + _data[_offset+2];
      }
      else if (_length == 4)
      {
         result = (((_data[_offset] + 31) * 31 + _data[_offset+1]) * 31 + _data[_offset+2]) * 31 + _data[_offset+3];
      }
      else
      {
         for(int count = 0; count < _length; count++)
         {
            result = 31 * result + get(count);
         }
      }
      
      return result;
   }

   /**
    * Compares contents only, so views on different arrays or at different offsets are equal when
    * their bytes match, in line with hashCode.
    */
   public final boolean equals(Object obj)
   {
      boolean ret = true;
      
      if (this == obj)
      {
         return true;
      }
      
      if (obj == null)
      {
         ret = false;
      }
      else if (getClass() != obj.getClass())
      {
         ret = false;
      }
      else if (((ByteArray)obj).length() != length())
      {
         ret = false;
      }
      else
      {
         ByteArray other = (ByteArray)obj;

         for(int count = 0; count < other.length(); count++)
         {
            if (get(count) != other.get(count))
            {
               ret = false;
               break;
            }
         }
         
      }
      
      return ret;
   }
   
   public final String toString()
   {
      StringBuffer ret = new StringBuffer("ByteArray[");
      ret.append(toHexString());
      return ret.append("]").toString();
   }
   
   /**
    * Each byte becomes exactly two uppercase digits: a value of 10 gives "a" from
    * Integer.toHexString, padded to "0A".
    */
   public final String toHexString()
   {
      StringBuffer ret = new StringBuffer();

      for(int count = 0; count < _length; count++)
      {
         String hex = Integer.toHexString(getUnsignedByte(count));
         if (hex.length() == 1)
         {
            hex = "0" + hex;
         }
         ret.append(hex.toUpperCase());
      }
      
      return ret.toString();
   }
   
   public ByteArray(byte [] data)
   {
      this(data, 0, data.length);
   }

   public ByteArray(byte [] data, int offset, int length)
   {
      setData(data, offset, length);
   }
   
   /**
    * Reads each pair of characters as one byte, high digit first, so "1F" becomes (1 << 4) + 15 =
    * 31. An odd-length string makes the last pair throw an exception.
    */
   public ByteArray(String hex)
   {
      int len = hex.length();
      byte [] data = new byte[len/2];
      for (int i = 0; i < len; i+=2) {
          data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                               + Character.digit(hex.charAt(i+1), 16));
      }
      setData(data, 0, data.length);
   }
   
   public ByteArray(int length)
   {
      this(new byte[length]);
   }
   
   /**
    * Leaves the array null; such an instance must be pointed at data, for example as the target of
    * subArray(int, int, ByteArray), before any read or write.
    */
   public ByteArray(){}
   
   private final void setData(byte [] data, int offset, int length)
   {
      _length = length;
      _offset = offset;
      _data   = data;
   }
   
   public final void copyIn(ByteArray src)
   {
      copyIn(src, 0, 0, src.length());
   }
   
   /**
    * Only the room left after dstOffset in this slice is checked here; a source range past the end
    * of src's array is caught by System.arraycopy, which throws IndexOutOfBoundsException.
    */
   public final void copyIn(ByteArray src, int srcOffset, int dstOffset, int length)
   {
      if (length > (_length-dstOffset))
      {
         throw new IndexOutOfBoundsException("Can't write "+length+" bytes into "+_length+" byte Code array at position "+dstOffset);   
      }
      System.arraycopy(src._data, src._offset+srcOffset, _data, _offset+dstOffset, length);
   }
   
   /**
    * The result shares this array: on a slice at offset 4 of length 10, subArray(2, 3) views
    * _data[6] to _data[8].
    */
   public final ByteArray subArray(int offset, int length)
   {
      if ((offset+length) > _length)
      {
         throw new IllegalArgumentException("SubCode out of bounds; offset = "+offset+", length = "+length+", _length = "+_length);
      }

      ByteArray ret = new ByteArray(_data, _offset + offset, length);
      
      return ret;
   }
   
   public final void subArray(int offset, int length, ByteArray target)
   {
      target.setData(_data, _offset+offset, length);
   }
   
   public final int length()
   {
      return _length;
   }

   public final byte get(int i)
   {
      return _data[_offset+i];
   }

   public final int getUnsignedByte(int offset)
   {
      return (int)get(offset) & 0xFF;
   }
   
   /**
    * Each mask drops the sign extension a negative byte gets when promoted to int, such as 0x80
    * turning into 0xFFFFFF80, before the four bytes become the float's IEEE 754 bits.
    */
   public final float getFloat(int offset)
   {
      int num = (((get(offset   ) << 24) & 0xFF000000) | 
                 ((get(offset+1) << 16) & 0xFF0000  ) | 
                 ((get(offset+2) <<  8) & 0xFF00    ) | 
                 ((get(offset+3)      ) & 0xFF      ));

      return Float.intBitsToFloat(num);
   }

   final boolean matches(byte [] data)
   {
      boolean equal = false;
      if(data.length == _length)
      {
         equal = true;
         for(int i = 0; i < _length; i++)
         {
            if(data[i] != get(i))
            {
               equal = false;
               break;
            }
         }
      }
      return equal;
   }

   /**
    * Copies the slice, so changing the result leaves this view and any view sharing its array
    * untouched.
    */
   public final byte [] getBytes()
   {
      byte [] bytes = new byte[_length];
      System.arraycopy(_data, _offset, bytes, 0, _length);
      return bytes;
   }

   public final void setData(byte b, int offset)
   {
      _data[_offset+offset] = b;
   }

   /**
    * Writes a four-byte big-endian length and then the slice bytes, so a reader must take the int
    * first to know how many bytes follow.
    */
   public final void write(DataOutputStream os) throws IOException
   {
      os.writeInt(_length);
      os.write(_data, _offset, _length);
   }
   
   public final void fill(byte val)
   {
      for(int count = 0; count < length(); count++)
      {
         setData(val, count);
      }
   }
   
   /**
    * Orders bytes as unsigned, from the first byte onward: 0x80 against 0x7F gives 1 (128 > 127),
    * where signed bytes would compare less. Other is read at this slice's positions, so it must be
    * at least this long.
    */
   public final int compareTo(ByteArray other)
   {
      if (_length == 1)
      {
         int left  = (int)_data[_offset]       & 0xFF;
         int right = (int)other._data[other._offset] & 0xFF;
         if (left > right)
         {
            return 1;
         }
         else if (left < right)
         {
            return -1;
         }
      }
      else if (_length == 2)
      {
         int left  = (((int)_data[_offset] & 0xFF) <<  8) | ((int)_data[_offset+1]       & 0xFF);
         int right = (((int)other._data[other._offset] & 0xFF) <<  8) | ((int)other._data[other._offset+1] & 0xFF);
         if (left > right)
         {
            return 1;
         }
         else if (left < right)
         {
            return -1;
         }
      }
      else
      {
         for(int count = 0; count < _length; count++)
         {
            int left  = (int)_data[_offset+count]       & 0xFF;
            int right = (int)other._data[other._offset+count] & 0xFF;
            if (left > right)
            {
               return 1;
            }
            else if (left < right)
            {
               return -1;
            }
         }
      }
      return 0;
   }

   public short getShort(int offset)
   {
      return (short)((((int)get(offset) <<  8) & 0xFF00)    | 
                                     (((int)get(offset+1)      ) & 0xFF))    ;
   }

   public int getUnsignedShort(int offset)
   {
      return unsignedShortToInt(get(offset), get(offset+1));
   }
   
   /**
    * High byte first, both masked so neither sign-extends: 0x01 and 0xFF give 511.
    */
   public static final int unsignedShortToInt(byte high, byte low)
   {
      return (0 | ((int)high & 0xFF) << 8) | ((int)low & 0xFF);
   }

   /**
    * Stores the low byte at offset+1 and the high byte at offset; bits above the lowest sixteen
    * are dropped, so 511 writes 0x01, 0xFF.
    */
   public void setUnsignedShort(int offset, int unsignedShort)
   {
      setData((byte)(unsignedShort & 0xFF), offset+1);
      setData((byte)((unsignedShort >> 8) & 0xFF), offset);
   }

   public Integer getInt(int offset)
   {
      return ((((int)get(offset) & 0xFF) <<  24) |
                      (((int)get(offset+1) & 0xFF) <<  16) |
                      (((int)get(offset+2) & 0xFF) <<  8) |
                      (((int)get(offset+3) & 0xFF)      ))     ;
   }

}
