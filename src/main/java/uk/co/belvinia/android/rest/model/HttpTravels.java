/*
 * Wraps a batch of travels with the current session's device id for serialization with Gson,
 * converting each Travel into an HttpTravel.
 */
package uk.co.belvinia.android.rest.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.shared.utils.CollectionsUtils;

public class HttpTravels {

    private String deviceId;
    private List<HttpTravel> items;

    public HttpTravels(Context context, List<Travel> travels) {
        UserManager session = new UserManager(context);
        deviceId = session.getDeviceId();
        // Created before the loop so the payload carries a list even when nullSafe yields no
        // travels.
        items = new ArrayList<HttpTravel>();

        for (Travel travel : CollectionsUtils.nullSafe(travels)) {
            items.add(new HttpTravel(travel));
        }

    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
