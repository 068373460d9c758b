/*
 * ButterKnife binder for LoginActivity. bind looks up each required view by id, casts it into the
 * matching activity field, and sends the login button's clicks to the activity's login method. The
 * returned InnerUnbinder keeps the button view so that unbind can remove the listener and then
 * null every bound field. bind must run before those fields are used, and unbind may run only
 * once.
 */
package app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.thetimes.cycling.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent from the
    // source, so every listed view must exist in the layout.
    view = finder.findRequiredView(source, R.id.login_status_bar, "field 'login_status_bar'");
    target.login_status_bar = finder.castView(view, R.id.login_status_bar, "field 'login_status_bar'");
    view = finder.findRequiredView(source, R.id.login_status, "field 'login_status'");
    target.login_status = finder.castView(view, R.id.login_status, "field 'login_status'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.login_email, "field 'email'");
    target.email = finder.castView(view, R.id.login_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.login_gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.login_gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.login_radio_male, "field 'gender_male'");
    target.gender_male = finder.castView(view, R.id.login_radio_male, "field 'gender_male'");
    view = finder.findRequiredView(source, R.id.login_radio_female, "field 'gender_female'");
    target.gender_female = finder.castView(view, R.id.login_radio_female, "field 'gender_female'");
    view = finder.findRequiredView(source, R.id.login_year, "field 'yearOfBirth'");
    target.yearOfBirth = finder.castView(view, R.id.login_year, "field 'yearOfBirth'");
    view = finder.findRequiredView(source, R.id.login_weight, "field 'weight'");
    target.weight = finder.castView(view, R.id.login_weight, "field 'weight'");
    view = finder.findRequiredView(source, R.id.login_button_login, "field 'loginButton' and method 'login'");
    target.loginButton = finder.castView(view, R.id.login_button_login, "field 'loginButton'");
    // Kept on the unbinder so unbind can detach the click listener from the view itself rather
    // than through the activity's field.
    unbinder.loginButtonView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a double tap calls
    // login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View loginButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.login_status_bar = null;
      target.login_status = null;
      target.progressBar = null;
      target.email = null;
      target.gender = null;
      target.gender_male = null;
      target.gender_female = null;
      target.yearOfBirth = null;
      target.weight = null;
      // The listener is removed along with the fields, so the button no longer calls into the
      // activity after unbinding.
      loginButtonView.setOnClickListener(null);
      target.loginButton = null;
    }
  }
}
