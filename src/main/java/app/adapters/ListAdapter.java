/*
 * Shows one row per DrawableTravel. getView inflates travel_list_item only when no recycled row is
 * given, keeps the row's views in a TravelListHolder stored as its tag, and fills icon, start time
 * and distance from the item at that position. A row's delete button removes the travel from its
 * store and tells the DeleteListener; in ListFragment that listener reconnects and builds a whole
 * new adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.alvidor.DrawableTravel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thetimes.cycling.R;

import java.util.List;

import uk.co.belvinia.android.interfaces.DeleteListener;
import uk.co.belvinia.shared.utils.TimeHelper;

public class ListAdapter extends ArrayAdapter<DrawableTravel> {

    private final int layoutResourceId;
    private final List<DrawableTravel> items;
    private final Context context;
    private final LayoutInflater inflater;
    private DeleteListener deleteListener;

    public ListAdapter(final Context context, final DeleteListener deleteListener, List<DrawableTravel> itemList) {
        super(context, R.layout.travel_list_item, itemList);
        inflater = LayoutInflater.from(context);
        // The same list is given to the superclass, so the base adapter's count and this field
        // read one list.
        items = itemList;
        layoutResourceId = R.layout.travel_list_item;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TravelListHolder holder;

        // A null convertView means no row can be reused; otherwise the holder saved in the tag
        // spares new view lookups.
        if (convertView == null) {

            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new TravelListHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (TravelListHolder) row.getTag();
        }

        final DrawableTravel drawableTravel = items.get(position);
        holder.icon.setImageDrawable(drawableTravel.getTravelIcon().getDrawable());
        holder.startTime.setText(TimeHelper.formatTime(drawableTravel.getTravel().getStart(), false));
        holder.distance.setText(drawableTravel.getDistance());

        // The listener is set on every call, not only at inflation, because a recycled row now
        // shows another position and must delete that position's item, which is captured in
        // drawableTravel.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The store call returns before the listener runs, so any refresh the listener
                // starts comes after deleteFromTravelStore.
                drawableTravel.deleteFromTravelStore();
                deleteListener.onItemDeleted();
            }
        });

        return row;
    }


    public static class TravelListHolder {
        @BindView(R.id.list_icon)
        ImageView icon;
        @BindView(R.id.list_start_time)
        TextView startTime;
        @BindView(R.id.list_distance)
        TextView distance;
        @BindView(R.id.list_delete)
        ImageButton delete;

        /**
         * Fills the four annotated fields from itemView through
         * ListAdapter$TravelListHolder$$ViewBinder, so a missing id fails here, when the row is
         * created.
         */
        public TravelListHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }


}
