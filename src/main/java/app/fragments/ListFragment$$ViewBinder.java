/*
 * Attaches ListFragment's list, date button and date label from its inflated layout and later
 * clears them. bind resolves each id in the source view, casts it to the field type and returns an
 * InnerUnbinder. ListFragment.onDestroyView calls unbind on it, which sets the three fields to
 * null, so later code can test travelList for null.
 */
package app.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

public class ListFragment$$ViewBinder<T extends ListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail and name the field, when the view is created
    // instead of at first use.
    view = finder.findRequiredView(source, R.id.list_listview, "field 'travelList'");
    target.travelList = finder.castView(view, R.id.list_listview, "field 'travelList'");
    view = finder.findRequiredView(source, R.id.time_picker_button, "field 'timeButton'");
    target.timeButton = finder.castView(view, R.id.time_picker_button, "field 'timeButton'");
    view = finder.findRequiredView(source, R.id.list_date, "field 'timeTxt'");
    target.timeTxt = finder.castView(view, R.id.list_date, "field 'timeTxt'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind on the same object throws, because target was already dropped by the
      // first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling travelList here is what ListFragment's RefreshList.onPostExecute checks before
     * setting an adapter.
     */
    protected void unbind(T target) {
      target.travelList = null;
      target.timeButton = null;
      target.timeTxt = null;
    }
  }
}
