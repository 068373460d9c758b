/*
 * A named position that records which transport node types apply to it as bits in a single byte
 * mask, so one node can be several types at once.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.util.Arrays;

public class TransportNodeImpl extends PositionImpl implements TransportNode {
    private String _name;
    private byte _transportTypes;
    
    public TransportNodeImpl() {
    }
    
    public TransportNodeImpl(float lat, float lng, String name, TransportNodeType[] transportTypes) {
        super(lat, lng);
        _name = name;
        for (int count = 0; count < transportTypes.length; count++) {
            // Each type's mask is ORed in, so repeated types are harmless and an empty array
            // leaves the node of no type.
            _transportTypes |= transportTypes[count].mask();
        }
    }

    public TransportNodeImpl(float lat, float lng, String name, byte transportTypes) {
        super(lat, lng);
        _name = name;
        // The byte is stored as given, without checking it against the TransportNodeType masks.
        _transportTypes = transportTypes;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public boolean isA(TransportNodeType type) {
        // True when any bit of the type's mask is set in the node's byte.
        return (_transportTypes & type.mask()) != 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((_name == null) ? 0 : _name.hashCode());
        // The byte is widened with its sign, matching the plain byte comparison in equals.
        result = prime * result + _transportTypes;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof TransportNodeImpl))
            return false;
        TransportNodeImpl other = (TransportNodeImpl) obj;
        if (_name == null) {
            if (other._name != null)
                return false;
        } else if (!_name.equals(other._name))
            return false;
        if (_transportTypes != other._transportTypes)
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        // Prints the types decoded back from the mask rather than the raw byte.
        return getName() + " @" + latLng() + ", " + Arrays.toString(TransportNodeType.forMask(_transportTypes));
    }

}
