/*
 * Binds the four views of a travel list row into a TravelListHolder and later clears them. bind
 * looks up each id in the source view, casts it to the field's type and stores it, then returns an
 * InnerUnbinder that holds the target. Calling unbind on that object nulls the same four fields
 * and drops the target, so a second call throws.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

public class ListAdapter$TravelListHolder$$ViewBinder<T extends ListAdapter.TravelListHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is missing, so
    // the row layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.list_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.list_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.list_start_time, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.list_start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.list_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.list_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.list_delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.list_delete, "field 'delete'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ListAdapter.TravelListHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Throwing here makes a repeated unbind an error rather than a silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This is kept apart from the final unbind() so a subclass can null extra fields while the
     * null check and the clearing of target stay fixed.
     */
    protected void unbind(T target) {
      target.icon = null;
      target.startTime = null;
      target.distance = null;
      target.delete = null;
    }
  }
}
