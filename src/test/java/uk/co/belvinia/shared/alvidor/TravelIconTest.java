/*
 * Checks that asking one bicycle TravelIcon for a drawable in a second colour gives a colour
 * filter that differs from the first drawable's. This means tinting does not spill onto a drawable
 * already handed out.
 */
package uk.co.belvinia.shared.alvidor;

import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.Drawable;

import com.thetimes.cycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.belvinia.engine2.travel.TravelMethod;

/** The icons the map and the list show for a travel's method (P5, P6). */
@RunWith(RobolectricTestRunner.class)
public class TravelIconTest {

	@Test
	public void anIconInAnotherColourLeavesTheFirstAsItWas() {
		TravelIcon icon = new TravelIcon(RuntimeEnvironment.getApplication(), TravelMethod.Bicycle);
		Drawable bicycle = icon.getDrawable(R.color.mode_bicycle);
		Drawable road = icon.getDrawable(R.color.mode_road);
		// Both filters are read after both calls, so a single drawable tinted in place would make
		// them equal and fail here.
		assertNotEquals(bicycle.getColorFilter(), road.getColorFilter());
	}
}
