/*
 * Wires a LogFragment to its inflated layout. bind looks up the log text view and three buttons,
 * stores the text view in the fragment's log field, and gives each button a debouncing click
 * listener that calls the matching fragment handler. The returned unbinder keeps the three buttons
 * so that unbind can null the field and remove the listeners. It works only once: a second call
 * finds its target cleared and throws.
 */
package app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

public class LogFragment$$ViewBinder<T extends LogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each button view can be recorded on it as it is found, for use when
    // unbinding.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every id is looked up with findRequiredView, so a layout without any one of them fails to
    // bind. The quoted text names the member that needed that id.
    view = finder.findRequiredView(source, R.id.log_text, "field 'log'");
    target.log = finder.castView(view, R.id.log_text, "field 'log'");
    view = finder.findRequiredView(source, R.id.refresh, "method 'onRefreshButtonClicked'");
    unbinder.refreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.insert_dummy, "method 'onInsertDummyButtonClicked'");
    unbinder.insertDummyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInsertDummyButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.clear_store, "method 'onClearStoreButtonClicked'");
    unbinder.clearStoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearStoreButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LogFragment> implements Unbinder {
    private T target;

    View refreshButton;

    View insertDummyButton;

    View clearStoreButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Depends on bind having set all three button fields. unbind() runs this before it clears the
     * target.
     */
    protected void unbind(T target) {
      target.log = null;
      refreshButton.setOnClickListener(null);
      insertDummyButton.setOnClickListener(null);
      clearStoreButton.setOnClickListener(null);
    }
  }
}
