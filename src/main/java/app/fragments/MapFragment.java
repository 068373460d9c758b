/*
 * Shows a Google map of the travels recorded on the picked day, with a slide-in box describing
 * whichever travel marker is tapped. Views are bound in onCreateView and the child map fragment is
 * found or created in onActivityCreated. Each onResume then configures the map, registers for
 * location updates, centres on the last known fix and asks the connector for the engine;
 * onConnected runs RefreshMap, which loads the day's travels and draws them when it finishes. The
 * map fragment, the map and the selected marker are static fields, so every instance of this class
 * shares them. Picking a date or deleting a travel repeats the same connect-and-refresh path.
 */
package app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.Cycling;
import app.fragments.helpers.DatePickerFragment;
import app.alvidor.DrawableTravelMap;
import app.alvidor.MapDrawer;
import app.alvidor.RefreshTravels;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.thetimes.cycling.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import uk.co.belvinia.android.preferences.UserManager;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.shared.alvidor.AlviDorConnector;
import uk.co.belvinia.shared.alvidor.AlviDorStatus;
import uk.co.belvinia.shared.utils.CollectionsUtils;
import uk.co.belvinia.shared.utils.Debug;
import uk.co.belvinia.shared.utils.MapHelper;
import uk.co.belvinia.shared.utils.TimeHelper;

@SuppressWarnings("WeakerAccess")
public class MapFragment extends Fragment implements AlviDorStatus, DatePickerDialog.OnDateSetListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    public static final String FRAGMENT_TAG = "FRAGMENT_MAP";
    /**
     * Padding handed to MapHelper.zoomMapToBounds when fitting the camera to the day's travel
     * points.
     */
    private static final int BOUNDARY_ZOOM_PADDING = 100;
    /**
     * Zoom level used whenever the camera is centred on a single location.
     */
    private static final int INITIAL_ZOOM = 12;

    @BindView(R.id.time_picker_button)
    LinearLayout timeButton;

    @BindView(R.id.list_date)
    TextView timeTxt;

    @BindView(R.id.map_marker_box)
    LinearLayout markerBox;

    @BindView(R.id.map_mode_icon)
    ImageView markerTransportModeIcon;

    @BindView(R.id.list_start_time)
    TextView markerStartTime;

    @BindView(R.id.list_distance)
    TextView markerDistance;

    @BindView(R.id.map_marker_delete)
    ImageButton markerDeleteButton;

    private LocationManager locationManager;
    /**
     * Chosen in setLocationManager; it is null when no enabled provider is found, and then no
     * updates are requested.
     */
    private String bestLocationProvider;
    private LocationListener locationListener;
    /**
     * Static, so the map fragment found or created by one instance is the one every instance later
     * reads.
     */
    private static SupportMapFragment fragment;
    /**
     * Set on each resume from the map fragment and may be null, so the methods that use it check
     * it first.
     */
    private static GoogleMap googleMapExtended;
    private Unbinder unbinder;
    /**
     * The marker currently drawn with its highlighted icon and described in the marker box, or
     * null when none is.
     */
    private static Marker selectedMarker;
    private Animation slideUp;
    private Animation slideDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Binding must come before the lines below, which use the bound views; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Tapping the date row opens a date picker whose result comes back to onDateSet.
        timeButton.setOnClickListener(DatePickerFragment.dateOnClickListener(getFragmentManager(), this));

        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.markerbox_slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.markerbox_slide_down);

        // The label starts from the picked day, the same day RefreshMap loads.
        timeTxt.setText(TimeHelper.formatDateCycling(Cycling.getPickedTime()));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.map_marker_box)
    protected void onMarkerBoxClicked() {
        // This is blank to catch click on marker box and stop it propagating to the map.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // An existing child map fragment is reused, so a second one is not added when the child
        // manager already holds one.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, fragment).commit();
            // Runs the commit at once so the new map fragment is attached before onResume asks it
            // for its map.
            fm.executePendingTransactions();
        }

        // Created here, before onResume, because setLocationManager registers this listener and
        // onPause removes it.
        locationListener = getLocationListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the static marker first turns hideMarkerBox's unselect step into a no-op, so no
        // icon is redrawn on a marker from an earlier draw.
        selectedMarker = null;
        hideMarkerBox();

        setGoogleMap();
        // Location updates are asked for again on every resume, since each pause removes them.
        setLocationManager();
        // Jumps without animation to the last fix; nothing moves when there is no fix or no map.
        updateGoogleMap(getLastKnownLocation(), false);
        refreshTheMap();
    }

    /**
     * Every redraw of the travels goes through here: the connector reports to onConnected, which
     * starts a RefreshMap with the engine's travel store.
     */
    private void refreshTheMap() {
        AlviDorConnector.getInstance(getActivity()).connect(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The listener is removed on every pause and registered again in onResume.
        locationManager.removeUpdates(locationListener);
        Debug.d("Removed location listener");
    }

    /**
     * Fetches the system location manager, picks a provider and registers locationListener for
     * every update, with zero minimum time and distance. With no provider it only shows a toast
     * and leaves bestLocationProvider null. The manager is kept in the field as well as returned.
     */
    private LocationManager setLocationManager(){
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        bestLocationProvider = getLocationProvider();
        if (bestLocationProvider != null) {
            locationManager.requestLocationUpdates(bestLocationProvider, 0, 0, locationListener);
            Debug.d("Added location listener");
        } else {
            Toast.makeText(getActivity(), "Unable to find location, GPS is disabled.", Toast.LENGTH_LONG).show();
        }

        return locationManager;
    }

    /**
     * Asks for a fine, bearing-capable, free provider and allows high power use; the true argument
     * limits getBestProvider to enabled providers, and it may return null.
     */
    private String getLocationProvider(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);

        // setBearingAccuracy exists only from API level 9, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        }

        criteria.setCostAllowed(false);
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * Reads the last fix from the chosen provider and, when that gives none, tries the other of
     * GPS and network. Any exception thrown on the way, such as a security exception, is
     * swallowed, and the method returns whatever was assigned last, which may be null.
     */
    private Location getLastKnownLocation(){
        Location lastKnowLocation = null;

        try {
            lastKnowLocation = locationManager.getLastKnownLocation(bestLocationProvider);

            // Example: the best provider is GPS and it holds no cached fix, so the network
            // provider's fix is read instead.
            if (lastKnowLocation == null && bestLocationProvider.equals(LocationManager.GPS_PROVIDER)) {
                lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Debug.d("Last known from Network: " + lastKnowLocation.getLatitude() + " : " + lastKnowLocation.getLongitude());
            } else if (lastKnowLocation == null && bestLocationProvider.equals(LocationManager.NETWORK_PROVIDER)) {
                lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Debug.d("Last known from Network: " + lastKnowLocation.getLatitude() + " : " + lastKnowLocation.getLongitude());
            } else
                Debug.d("Last known from best: " + (lastKnowLocation != null ? lastKnowLocation.getLatitude() : 0) + " : " + (lastKnowLocation != null ? lastKnowLocation.getLongitude() : 0));

        } catch (Exception se){
        }

        return lastKnowLocation;
    }

    /**
     * Every callback is empty, so incoming updates change nothing on screen; the map's my-location
     * layer, enabled in setGoogleMap, shows the position.
     */
    private LocationListener getLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * Reapplies the map settings on each resume and routes map and marker taps to this fragment.
     */
    private void setGoogleMap() {
        googleMapExtended = fragment.getExtendedMap();
        if (googleMapExtended != null) {
            googleMapExtended.getUiSettings().setZoomControlsEnabled(false);
            googleMapExtended.getUiSettings().setAllGesturesEnabled(true);
            googleMapExtended.setMyLocationEnabled(true);
            googleMapExtended.setOnMapClickListener(this);
            googleMapExtended.setOnMarkerClickListener(this);
        }
    }

    /**
     * Both branches centre on the fix at INITIAL_ZOOM; animate only chooses a smooth move or an
     * instant jump.
     */
    private void updateGoogleMap(Location location, boolean animate) {
        if(location != null && googleMapExtended != null){
            if (animate)
                googleMapExtended.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), INITIAL_ZOOM));
            else
                googleMapExtended.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), INITIAL_ZOOM));
        }
    }

    /**
     * Tapping empty map closes the marker box and restores the selected marker's normal icon.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        hideMarkerBox();
    }

    /**
     * Returning true consumes the tap, so the map skips its default marker handling such as
     * opening an info window or centring on the marker.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        selectMarker(marker);
        if (selectedMarker != null) showMarkerBox();
        return true;
    }

    /**
     * Slides the box in only when it is hidden, so tapping a second marker while it shows just
     * refreshes the contents. The delete button's listener is replaced on every call and captures
     * the travel shown now.
     */
    private void showMarkerBox() {
        if (markerBox.getVisibility() == View.GONE) {
            markerBox.startAnimation(slideUp);
            markerBox.setVisibility(View.VISIBLE);
        }

        // Every marker added in addTravelsOnMap carries its DrawableTravelMap as data, so this
        // holds for markers this fragment created.
        final DrawableTravelMap travel = selectedMarker.getData();

        markerTransportModeIcon.setImageDrawable(travel.getTravelIcon().getDrawable());
        markerStartTime.setText(TimeHelper.formatTime(travel.getTravel().getStart(), false));
        markerDistance.setText(travel.getDistance());

        markerDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the travel leaves the store, the selection is dropped and the map is
                // redrawn from a fresh load, so its marker and lines disappear.
                travel.deleteFromTravelStore();
                unselectMarker();
                refreshTheMap();
                hideMarkerBox();
            }
        });
    }

    /**
     * Slides the box out only when it is visible but always unselects, so callers can use it to
     * reset the selection either way.
     */
    private void hideMarkerBox() {
        if (markerBox.getVisibility() == View.VISIBLE) {
            markerBox.startAnimation(slideDown);
            markerBox.setVisibility(View.GONE);
        }

        unselectMarker();
    }

    /**
     * The previous marker is unselected first so only one marker wears the highlighted icon;
     * onMarkerClick checks selectedMarker afterwards, and it stays null only for a null marker.
     */
    private void selectMarker(Marker marker){
        if (selectedMarker != null) unselectMarker();

        selectedMarker = marker;

        if (selectedMarker != null) {
            DrawableTravelMap drawableTravel = selectedMarker.getData();
            // The highlighted icon is drawn with the travel's own colour; unselectMarker redraws
            // it without that colour argument.
            BitmapDescriptor icon = MapDrawer.drawMarker(getActivity(), drawableTravel, drawableTravel.getTravelIcon().getColour());
            selectedMarker.setIcon(icon);
        }
    }

    private void unselectMarker(){
        if (selectedMarker != null) {
            DrawableTravelMap drawableTravel = selectedMarker.getData();
            BitmapDescriptor icon = MapDrawer.drawMarker(getActivity(), drawableTravel);
            selectedMarker.setIcon(icon);

            selectedMarker = null;
        }
    }

    /**
     * Removes every marker and polyline from the shared map before a redraw; callers must make
     * sure googleMapExtended is not null.
     */
    private static void clearMap(){
        for (Marker marker : googleMapExtended.getMarkers())
            marker.remove();

        for (Polyline polyline : googleMapExtended.getPolylines())
            polyline.remove();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        DateTime date = new DateTime();
        // DatePicker months start at 0 and Joda's at 1, so picking March gives month 2 and
        // withMonthOfYear(3); the time of day stays that of now.
        date = date.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
        Cycling.setCurrentMapTime(date);
        timeTxt.setText(TimeHelper.formatDateCycling(date));

        // As in onResume, dropping the reference first stops hideMarkerBox from redrawing an icon
        // on a marker the refresh is about to remove.
        selectedMarker = null;
        hideMarkerBox();
        refreshTheMap();
    }

    @Override
    public void onConnected(AndroidEngineService engine){
        // Each connection starts a new RefreshMap against that engine's travel store.
        RefreshMap refreshMap = new RefreshMap(getActivity(), engine.getTravelStore());
        refreshMap.execute();

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onDisconnected() {

    }


    /**
     * Loads the picked day's travels in doInBackground and draws them in onPostExecute, gathering
     * camera bounds along the way. A new instance is made for each refresh, as its list and bounds
     * only ever grow.
     */
    public class RefreshMap extends RefreshTravels {

        private TravelStore travelStore;
        private List<DrawableTravelMap> drawableTravelMaps;
        private final LatLngBounds.Builder boundsBuilder;
        /**
         * Counts the points added to boundsBuilder, two for each kept travel.
         */
        private int boundsCounter;

        public RefreshMap(Activity activity, TravelStore travelStore){
            super(activity, travelStore);

            this.travelStore = travelStore;
            this.drawableTravelMaps = new ArrayList<DrawableTravelMap>();
            this.boundsBuilder = new LatLngBounds.Builder();
            this.boundsCounter = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The parent's background work runs before the travels are read.
            super.doInBackground(params);
            getTravels();
            return null;
        }

        private void getTravels(){

            // The window spans the whole picked day, from its start to its end.
            Date from = TimeHelper.getStartOfDay(Cycling.getPickedTime());
            Date to = TimeHelper.getEndOfDay(Cycling.getPickedTime());

            try {
                // Labels count only the travels that are kept, starting at 1.
                int counterNumber = 1;

                UserManager session = new UserManager(MapFragment.this.getActivity());
                // The raw-data checkbox on the settings screen chooses between every stored travel
                // and the filtered list.
                List<Travel> travels = session.showRawData() ? travelStore.getTravel(from, to) : travelStore.getFilteredTravel(from, to);

                for (Travel travel : CollectionsUtils.nullSafe(travels)) {
                    // Deleted and stationary travels are skipped: a deleted travel, a kept one, a
                    // stationary one and another kept one give labels 1 and 2 and a boundsCounter
                    // of 4.
                    if (!travel.isDeleted() && travel.getTravelMethod() != TravelMethod.Stationary) {
                        DrawableTravelMap drawableTravel = new DrawableTravelMap(MapFragment.this.getActivity(), travelStore, travel, String.valueOf(counterNumber));
                        drawableTravelMaps.add(drawableTravel);
                        counterNumber++;

                        boundsBuilder.include(drawableTravel.getPositionFrom());
                        boundsCounter++;

                        boundsBuilder.include(drawableTravel.getPositionTo());
                        boundsCounter++;
                    }
                }
            } catch (Exception e) {
                // A failure is logged, and the travels gathered before it are still drawn.
                Debug.e(e);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Draws the travels before the parent's post step runs.
            addTravelsOnMap();
            super.onPostExecute(result);
        }

        private void addTravelsOnMap(){
            // With no map the loaded travels are dropped and nothing is drawn.
            if (googleMapExtended != null) {
                clearMap();

                PolylineOptions polylineOptions;
                MarkerOptions markerOptions;

                DrawableTravelMap previousTravel = null;


                // Each travel adds a line from its start to its end and a marker at its start
                // carrying the travel as data; from the second travel on, a line in the previous
                // travel's colour joins the previous end to this start. Three travels give three
                // markers and five lines.
                for (DrawableTravelMap t : drawableTravelMaps) {

                    polylineOptions = MapDrawer.getPolylineOptions(activity, t.getPositionFrom(), t.getPositionTo(), t.getTravelIcon().getColour());
                    googleMapExtended.addPolyline(polylineOptions);

                    markerOptions = MapDrawer.getMarkerOptions(activity, t.getPositionFrom(), t);

                    Marker marker = googleMapExtended.addMarker(markerOptions);
                    marker.setData(t);

                    if (previousTravel != null) {
                        polylineOptions = MapDrawer.getPolylineOptions(activity, previousTravel.getPositionTo(), t.getPositionFrom(), previousTravel.getTravelIcon().getColour());
                        googleMapExtended.addPolyline(polylineOptions);
                    }

                    previousTravel = t;
                }

                // LatLngBounds.Builder.build throws when no point was included, so the camera is
                // fitted only when at least one travel was drawn.
                if (boundsCounter > 0)
                    MapHelper.zoomMapToBounds(MapFragment.this.getActivity(), googleMapExtended, null, boundsBuilder.build(), BOUNDARY_ZOOM_PADDING, true);
            }
        }
    }
}
