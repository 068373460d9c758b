/*
 * Keeps CellTowerInfo objects keyed by tower id in an LruMap created with a size of 10, and either
 * creates a tower on first sight or refreshes a known one.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.Map;

import uk.co.belvinia.engine2.util.LruMap;

public class CellTowerStore {
    private Map<Integer, CellTowerInfo> _cellTowers = new LruMap<>(10);

    public CellTowerInfo findCellTower(int cellTowerId) {
        return this._cellTowers.get(new Integer(cellTowerId));
    }

    public CellTowerInfo addCellTower(int cellTowerId, int signalStrength) {
        CellTowerInfo result;
        CellTowerInfo cellTower = findCellTower(cellTowerId);
        if (cellTower != null) {
            // A known tower's strength is reset, which also overwrites its whole reading history
            // and so resets its deviation to 0.
            cellTower.setSignalStrength(signalStrength);
            result = cellTower;
        } else {
            CellTowerInfo newCellTower = new CellTowerInfo(cellTowerId, signalStrength);
            this._cellTowers.put(cellTowerId, newCellTower);
            result = newCellTower;
        }
        return result;
    }
}
