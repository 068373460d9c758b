/*
 * ButterKnife binder that finds the splash screen's version TextView in the source, stores it in
 * the activity's version field, and returns an unbinder that nulls that field again.
 */
package app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

public class CyclingSplashActivity$$ViewBinder<T extends CyclingSplashActivity>
        implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.splashscreen_version, "field 'version'");
    target.version = finder.castView(view, R.id.splashscreen_version, "field 'version'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CyclingSplashActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works only once: target is nulled afterwards, so a second call throws instead of
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.version = null;
    }
  }
}
