/*
 * A transport node that also carries the key of the cell it was read from and its index among that
 * cell's nodes. Both extra fields take part in hashCode and equals on top of the inherited ones,
 * and equals accepts only the exact same class.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.util.ByteArray;

public class CellTransportNodeImpl extends TransportNodeImpl {

	private ByteArray _cellid;

	private int _index;
	
	/**
	 * Leaves the cell key null and the index zero; equals treats a null key as matching only
	 * another null key, and hashCode counts it as 0.
	 */
	public CellTransportNodeImpl() {
	}

	public CellTransportNodeImpl(ByteArray cellId, int index, float lat, float lng, String name, byte transportTypes) {
		super(lat, lng, name, transportTypes);
		_cellid = cellId;
		_index = index;
	}

	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((_cellid == null) ? 0 : _cellid.hashCode());
		result = prime * result + _index;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CellTransportNodeImpl other = (CellTransportNodeImpl) obj;
		if (_cellid == null) {
			if (other._cellid != null)
				return false;
		} else if (!_cellid.equals(other._cellid))
			return false;
		if (_index != other._index)
			return false;
		return true;
	}

	public int getIndex() {
		return _index;
	}

	public ByteArray getCellId() {
		return _cellid;
	}


}
