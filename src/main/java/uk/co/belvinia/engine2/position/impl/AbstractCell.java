package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.util.ByteArray;

/**
 * Binary search over the lat values of a cell's nodes, which must be sorted ascending by lat.
 */
public abstract class AbstractCell {

    /**
     * Return the floor index of the lat value of the supplied reference in the cell.
     */
    public int floor(ByteArray lat) {
        // f and c start outside the range (-1 and count), so the loop keeps lat[f] < target <=
        // lat[c] without reading past the ends.
        int f = -1;
        int c = getNodeCount();
        ByteArray atF = new ByteArray();
        while ((c-f) > 1) {
            int i = f + (c - f)/2;

            getLatValue(i, atF);

            if (atF.compareTo(lat) < 0) {
                f = i;
            } else {
                c = i;
            }
        }

        // Steps back when c lies past the end or above the target, giving the last index with lat
        // <= target, or -1 if none exists.
        if (c == getNodeCount() || getLatValue(c, atF).compareTo(lat) == 1) {
            c--;
        }

        return c;
    }


    /**
     * Return the ceiling index of the lat value of the supplied reference in the cell.
     */
    public int ceiling(ByteArray lat) {
        // Mirror of floor: the loop keeps lat[f] <= target < lat[c].
        int f = -1;
        int c = getNodeCount();
        ByteArray atC = new ByteArray();
        while ((c-f) > 1) {
            int i = f + (c - f)/2;

            getLatValue(i, atC);

            if (atC.compareTo(lat) == 1) {
                c = i;
            } else {
                f = i;
            }
        }

        // Steps forward when f lies before the start or below the target, giving the first index
        // with lat >= target; the result equals the node count when none exists.
        if (f == -1 || getLatValue(f, atC).compareTo(lat) == -1) {
            f++;
        }

        return f;
    }
    

    /* ============== ABSTRACT FUNCTIONS ============== */
    protected abstract ByteArray getLatValue(int index, ByteArray store);
    
    protected abstract int getNodeCount();
}
