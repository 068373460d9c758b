/*
 * Extends the flat travel copy with a deleted flag and the category ordinal of the changed travel
 * method.
 */
package uk.co.belvinia.android.rest.model;

import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.utils.Debug;

public class HttpTravelChanged extends HttpTravel {
    private boolean deleted;
    private int changedTravelMethod;

    public HttpTravelChanged(Travel travel) {
        super(travel);
        // Guarded apart from the base constructor, so a failure here keeps the fields the base
        // already copied and only loses these two.
        try {

            this.deleted = travel.isDeleted();
            this.changedTravelMethod = travel.getChangedTravelMethod()
                    .categoryOrdinal();
        } catch (Exception ex) {
            Debug.e(ex);
        }
    }
}
