/*
 * Wires a MapFragment's annotated fields to the views of its layout and later clears them again.
 * bind looks up each required view by id through the Finder, casts it into the matching target
 * field, and gives the marker box a debouncing click listener that calls onMarkerBoxClicked. It
 * returns an InnerUnbinder that keeps the target and the marker box view, so unbind can detach
 * that listener and null every bound field. unbind works once per bind, since a second call finds
 * the target already null and throws.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

@SuppressWarnings("ALL")
public class MapFragment$$ViewBinder<T extends app.fragments.MapFragment> implements ViewBinder<T> {
    @Override
    @android.support.annotation.CallSuper
    public Unbinder bind(final Finder finder, final T target, Object source) {
      // The unbinder is made first so the marker box view can be stored in it as soon as that view
      // is found.
      InnerUnbinder<T> unbinder = createUnbinder(target);
      View view;
      view = finder.findRequiredView(source, R.id.list_date, "field 'timeTxt'");
      target.timeTxt = finder.castView(view, R.id.list_date, "field 'timeTxt'");
      view = finder.findRequiredView(source, R.id.map_marker_box, "field 'markerBox' and method 'onMarkerBoxClicked'");
      target.markerBox = finder.castView(view, R.id.map_marker_box, "field 'markerBox'");
      // The unbinder keeps its own reference to the marker box so unbind can remove the click
      // listener it set.
      unbinder.markerBoxView = view;
      // The debouncing listener filters rapid repeat clicks before forwarding to the fragment's
      // handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMarkerBoxClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.map_mode_icon, "field 'markerTransportModeIcon'");
      target.markerTransportModeIcon = finder.castView(view, R.id.map_mode_icon, "field 'markerTransportModeIcon'");
      view = finder.findRequiredView(source, R.id.list_start_time, "field 'markerStartTime'");
      target.markerStartTime = finder.castView(view, R.id.list_start_time, "field 'markerStartTime'");
      view = finder.findRequiredView(source, R.id.list_distance, "field 'markerDistance'");
      target.markerDistance = finder.castView(view, R.id.list_distance, "field 'markerDistance'");
      view = finder.findRequiredView(source, R.id.map_marker_delete, "field 'markerDeleteButton'");
      target.markerDeleteButton = finder.castView(view, R.id.map_marker_delete, "field 'markerDeleteButton'");
      view = finder.findRequiredView(source, R.id.time_picker_button, "field 'timeButton'");
      target.timeButton = finder.castView(view, R.id.time_picker_button, "field 'timeButton'");
      return unbinder;
  }

    /**
     * Protected so a subclass can supply an unbinder that also clears bindings of its own.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
      return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends app.fragments.MapFragment> implements Unbinder {
    private T target;

    View markerBoxView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // A null target marks the bindings as released, which the check above relies on.
      target = null;
    }

    protected void unbind(T target) {
      target.timeTxt = null;
      markerBoxView.setOnClickListener(null);
      target.markerBox = null;
      target.markerTransportModeIcon = null;
      target.markerStartTime = null;
      target.markerDistance = null;
      target.markerDeleteButton = null;
      target.timeButton = null;
    }
  }
}
