package uk.co.belvinia.android.interfaces;

/**
 * Notified when an item has been deleted.
 */
public interface DeleteListener {
    /**
     * Called once the item is deleted.
     */
    void onItemDeleted();
}
