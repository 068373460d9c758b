/*
 * Tracks one cell tower's current signal strength against a ring of ten recent readings.
 * setSignalStrength overwrites every slot, so the deviation drops to 0, and
 * addSignalStrengthReading replaces the oldest slot without changing the current strength.
 */
package uk.co.belvinia.engine2.travel.impl;

public class CellTowerInfo {
    private int _signalStrength;
    private int[] _signalStrengthReadings = new int[10];
    private int _position = 0;
    private int _cellTowerId;

    public CellTowerInfo(int cellTowerId, int signalStrength) {
        this._cellTowerId = cellTowerId;
        setSignalStrength(signalStrength);
    }

    /**
     * The current strength minus the mean of the ring, as an absolute value truncated to an int.
     * After setting -80 and adding one reading of -70, the mean is (9 × -80 − 70) / 10 = -79, so
     * the deviation is 1.
     */
    public int signalStrengthDeviation() {
        return (int) Math.abs(this._signalStrength - getAverageReadings());
    }

    private float getAverageReadings() {
        float sum = 0.0f;
        for (int count = 0; count < this._signalStrengthReadings.length; count++) {
            sum += (float) this._signalStrengthReadings[count];
        }
        return sum / this._signalStrengthReadings.length;
    }

    public void addSignalStrengthReading(int signalStrength) {
        // Writes at the cursor and wraps it to 0 after slot 9, so the eleventh reading overwrites
        // the first.
        this._signalStrengthReadings[this._position] = signalStrength;
        this._position++;
        if (this._position >= this._signalStrengthReadings.length) {
            this._position = 0;
        }
    }

    public int getCellTowerId() {
        return this._cellTowerId;
    }

    public int getSignalStrength() {
        return this._signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this._signalStrength = signalStrength;
        for (int count = 0; count < this._signalStrengthReadings.length; count++) {
            this._signalStrengthReadings[count] = signalStrength;
        }
    }
}
