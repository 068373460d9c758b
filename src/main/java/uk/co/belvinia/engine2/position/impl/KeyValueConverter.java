/*
 * Converts between a long and big-endian byte codes, with the most significant kept byte first.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.util.ByteArray;

public final class KeyValueConverter {
    
    public static final void toKeyValue(long value, ByteArray dest) {
        // Fills dest from its last index backwards; 0x0102 into two bytes gives {0x01, 0x02}, and
        // bytes above dest's length are dropped.
        for (int i=0; i<dest.length(); i++) {
            dest.setData((byte)(value >>> (i*8)), dest.length() - i - 1);
        }
    }
    
    public static final long fromKeyValue(ByteArray keyValueCode, int keyLength, int valueLength) {
        long keyValue = 0;
        int index;
        
        for (index=0; index<keyLength; index++) {
            keyValue <<= 8;
            // Masking with 0xff stops a negative byte sign-extending, and after the shift the low
            // eight bits are zero, so XOR acts as OR.
            keyValue ^= (long)(keyValueCode.get(index) & 0xff);
        }
        
        // Value bytes continue straight after the key bytes, so this equals fromCode over
        // keyLength plus valueLength bytes.
        for (; index<keyLength+valueLength; index++) {
            keyValue <<= 8;
            keyValue ^= (long)(keyValueCode.get(index) & 0xff);
        }
        
        return keyValue;
    }
    
    public static final long fromCode(ByteArray code, int length) {
        long ret = 0;
        for (int index=0; index<length; index++) {
            ret <<= 8;
            ret ^= (long)(code.get(index) & 0xff);
        }
        return ret;
    }
    
}
