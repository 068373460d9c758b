/*
 * Keeps nodes in an ArrayList sorted ascending by the given comparator, putting each new node in
 * place by binary search so that the smallest is always at index 0. removeMin takes from the
 * front. findNodeIndex and remove find a node by binary search on comparator order, then check
 * identity.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.ArrayList;
import java.util.Comparator;

import uk.co.belvinia.engine2.graph.Node;

/**
 * Priority Queue Implementation for A* Algorithm.
 */
public final class AStarNodePriorityQueue {
    private ArrayList _items = new ArrayList();
    private Comparator _cmp;

    public AStarNodePriorityQueue(Comparator cmp) {
        _cmp = cmp;
    }

    public void add(Node node) {
        int i = findInsertPoint(node);
        add(i, node);
    }

    private void add(int i, Node node) {
        _items.add(i, node);
    }

    /**
     * Items are placed in the order given with no comparisons, so the sorted order holds only if
     * they arrive already sorted by the comparator.
     */
    public void setItems(Node[] items) {
        for (int i = 0; i < items.length; i++) {
            add(i, items[i]);
        }
    }

    public final Node get(int i) {
        return (Node) _items.get(i);
    }

    /**
     * Returns the first index whose item is not less than the node, so a new node goes in front of
     * items that compare equal. Example: with values [2,5,5,9], inserting 5 compares above 2 and
     * not above 9, then the search narrows from i=0, j=3 to i=j=1, and 5 goes in at index 1.
     */
    private int findInsertPoint(Node node) {
        if (_items.size() == 0) {
            return 0;
        } else if (_items.size() == 1) {
            int cmpVal = _cmp.compare(node, get(0));
            if (cmpVal > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        if (_cmp.compare(node,get(0)) > 0) {
            if (_cmp.compare(node, get(_items.size()-1)) > 0) {
                return _items.size();
            } else {
                int i = 0;
                int j = _items.size() - 1;
                int m = i + (j-i)/2;
                do {
                    int cmpVal = _cmp.compare(node, get(m));
                    if (cmpVal > 0) {
                        i = m + 1;
                    } else {
                        j = m;
                    }
                    m = i + (j-i)/2;
                } while (i < j);
                return m;
            }
        } else {
            return 0;
        }
    }

    /**
     * Needs a non-empty queue: with no items j is -1, m is 0 and get(0) throws
     * IndexOutOfBoundsException.
     */
    public int findNodeIndex(final Node node) {
        int i = 0;
        int j = _items.size() - 1;
        int m = i + (j - i) / 2;
        do {
            int cmpVal = _cmp.compare(node, get(m));
            if (cmpVal > 0) {
                i = m + 1;
            } else if (cmpVal < 0) {
                j = m - 1;
            } else {
                break;
            }
            m = i + (j - i) / 2;
        } while (i < j);

        // Binary search only lands on an item that compares equal; identity decides whether it is
        // this node.
        if (node == get(m)) {
            return m;
        } else {
            if (i == j) {
                return -1;
            } else {
                // Other items can compare equal to the node, so the rest of the list is scanned
                // forward and then backward for the same object.
                for (int n = m + 1; n < _items.size(); n++) {
                    if (node == get(n)) return n;
                }
                for (int n = m - 1; n > - 1; n--) {
                    if (node == get(n)) return n;
                }
                return -1;
            }
        }
    }

    public boolean contains(Node node) {
        return _items.contains(node);
    }

    public boolean isEmpty() {
        return _items.isEmpty();
    }

    public Node removeMin() {
        return (Node) _items.remove(0);
    }

    public boolean remove(Node node) {
        int i = findNodeIndex(node);
        if (i != -1) {
            // The removal itself goes through ArrayList.remove, which matches by equals, not by
            // the index found.
            return _items.remove(node);
        }
        return false;
    }

    public int size() {
        return _items.size();
    }

    /**
     * Lists each item's F value in queue order, separated by commas.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("");
        for (int i = 0; i < _items.size(); i++) {
            ret.append(((Node) _items.get(i)).getF());
            if (i != _items.size()-1) {
                ret.append(", ");
            }
        }
        return ret.toString();
    }

    public static void main(String[] args) {
    }
}
