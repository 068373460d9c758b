/*
 * Maps fixed-length cell keys to GeodataCell objects loaded on demand from a raw resource, keeping
 * decoded cells in an LruMap cache. The constructor reads the whole "index" resource into memory:
 * an int cell count, then records made of key bytes plus a 4-byte offset into the "world"
 * resource. get checks the cache first, scans the index for the offset, then skips to it and
 * decompresses one cell. Keys absent from the index get a cell built without resource data, which
 * is cached too. AppContext.context must be set before construction and before any get that misses
 * the cache.
 */
package uk.co.belvinia.engine2.position.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import uk.co.belvinia.AppContext;
import uk.co.belvinia.engine2.util.ByteArray;
import uk.co.belvinia.engine2.util.LruMap;

public class CellIndex 
{
    public CellIndex(int keyLength, int cacheSize, float onRailTrackRadius) throws IOException
    {
        this._onRailTrackRadius = onRailTrackRadius;

        int resId = AppContext.context.getResources().getIdentifier("index", "raw", AppContext.context.getPackageName());
        DataInputStream data = new DataInputStream(AppContext.context.getResources().openRawResource(resId));

        this._keyLength = keyLength;
        // Each record is the key followed by an int offset, so a key length of 8 gives 12-byte
        // records.
        this._recordLength = keyLength + 4;

        try
        {
            this._cellCount = data.readInt(); 
            // All records are read in one go; a resource shorter than the count implies makes
            // readFully throw EOFException.
            byte[] bytes = new byte[_cellCount * _recordLength];
            data.readFully(bytes);
            this._index = new ByteArray(bytes);
        }
        finally
        {
            // The close sits in a finally block so the resource stream is released even when
            // reading fails.
            data.close();
        }

        this._cache = new LruMap<ByteArray, GeodataCell>(cacheSize);
    }

    public GeodataCell get(ByteArray key) throws IOException
    {
        GeodataCell cell = _cache.get(key);		
        if (cell == null) {
        	
        	// Counts every lookup not served from the cache, including lookups for keys that have
        	// no index entry.
        	cacheMisses++;
        	
            Integer value = getOffset(key); // Expensive...

            // A new ByteArray is built for the cache key, so the cache does not hold the caller's
            // object, which the caller may go on changing.
            ByteArray keyCopy = new ByteArray(key.length());
            keyCopy.copyIn(key, 0, 0, key.length());

            if (value != null) 
            {
                int offset = value;

                DataInputStream s = null;
                try
                {
                    int resId = AppContext.context.getResources().getIdentifier("world", "raw", AppContext.context.getPackageName());
                    s = new DataInputStream(AppContext.context.getResources().openRawResource(resId));

                    long skipped = 0;
                    // skip may skip fewer bytes than asked, so it is repeated until the offset is
                    // reached.
                    while (skipped != offset) {
                        skipped += s.skip(offset - skipped);
                    }

                    // Each cell is a separate gzip stream that begins at its offset.
                    GZIPInputStream gis = new GZIPInputStream(s);

                    DataInputStream is = new DataInputStream(gis);

                    cell = new GeodataCell(is, keyCopy, _onRailTrackRadius);

                    is.close();
                }
                catch (IOException e)
                {
                    // Wraps the failure with the key and offset while keeping the original cause.
                    throw new IOException("Failed to read cell for key " + key + " at offset " + offset, e);
                }
                finally
                {
                    // The resource stream is closed even when reading the cell fails.
                    if (s != null)
                        s.close();
                }
            } 
            else
            {
                // Caching this cell means later lookups of the same absent key skip the index
                // scan.
                cell = new GeodataCell(keyCopy, 0);
            }

            _cache.put(keyCopy, cell);
        }

        return cell;
    }
    
    private final float _onRailTrackRadius;
	private int cacheMisses;
    public int getCacheMisses() {
        return cacheMisses;
    }

    private int _keyLength;
    private int _recordLength; // keylength + 4 bytes
    private int _cellCount;
    private ByteArray _index;
    private LruMap<ByteArray, GeodataCell> _cache;

    /**
     * Scans every record in order and returns the offset of the first key that matches, or null
     * when none does.
     */
    private Integer getOffset(ByteArray key)
    {
        Integer offset = null;

        ByteArray keyAtOffset = new ByteArray();
        for (int i = 0; i < _cellCount; i++) {
            _index.subArray(_recordLength * i, _keyLength, keyAtOffset);
            if (keyAtOffset.equals(key)) {
                // The four bytes after the key hold the offset into the world resource.
                ByteArray value = _index.subArray(_recordLength * i + _keyLength, 4);
                offset = value.getInt(0);
                break;
            }
        }

        return offset;
    }

    private List<ByteArray> getAllCellKeys() 
    {
        List<ByteArray> cells = new ArrayList<ByteArray>(_cellCount);

        for (int i = 0; i < _cellCount; i++) {
            ByteArray keyAtOffset = _index.subArray(_recordLength * i, _keyLength);
            cells.add(keyAtOffset);
        }

        return cells;
    }

    /**
     * Loads every cell through get, so each load goes through the cache and may read from the
     * world resource. Stops at the first cell whose ways fail the check.
     */
    public boolean allWaysBoundedCorrectly() throws IOException 
    {
    	boolean allOK = true;
    	
        List<ByteArray> keys = getAllCellKeys();
        for (ByteArray key : keys) {
            GeodataCell cell = CellIndex.this.get(key);
            if (!cell.allWaysBoundedCorrectly()) {
                allOK = false;
                break;
            }
        }
        
        return allOK;
    }

    /**
     * Works the same way as the ways check, but stops at the first cell whose transport nodes are
     * not sorted.
     */
    public boolean allTransportNodesAreSorted() throws IOException 
    {
    	boolean allOK = true;
    	
        List<ByteArray> keys = getAllCellKeys();
        for (ByteArray key : keys) {
            GeodataCell cell = CellIndex.this.get(key);
            if (!cell.transportNodesAreSorted()) {
                allOK = false;
                break;
            }
        }
        
        return allOK;
    }

    public List<GeodataCell> getAllCells() throws IOException
    {
        List<GeodataCell> cells = new ArrayList<GeodataCell>();

        List<ByteArray> keys = getAllCellKeys();
        for (ByteArray key : keys) {
            GeodataCell cell = CellIndex.this.get(key);
            cells.add(cell);
        }

        return cells;
    }

    /**
     * Clears only the cache; the in-memory index and the miss counter are kept.
     */
    public void reset() throws IOException {
        this._cache.clear();
    }
}
