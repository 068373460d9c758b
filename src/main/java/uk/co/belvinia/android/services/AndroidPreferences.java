/*
 * Supplies the engine's preferences service on Android by holding the Context given at
 * construction and building a new user, vehicle or handset object from it on each getter call. The
 * factory returns a provider whose get creates a fresh AndroidPreferences for that same Context
 * every time.
 */
package uk.co.belvinia.android.services;

import android.content.Context;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.preferences.PreferencesService;

public class AndroidPreferences implements PreferencesService
{
	private Context context;
	public AndroidPreferences(Context context)
	{
		this.context=context;
	}
	public static Provider<AndroidPreferences> factory(final Context context)
	{
		return new AbstractProvider<AndroidPreferences>() 
		{
			@Override
			public AndroidPreferences get() throws Exception
			{
    			return new AndroidPreferences(context);
			}
		};
	}

	@Override
	public AndroidUser getUser()
	{
		return new AndroidUser(context);
	}

	@Override
	public AndroidVehicle getVehicle()
	{
		return new AndroidVehicle(context);
	}

	@Override
	public AndroidHandset getHandset()
	{
		return new AndroidHandset(context);
	}
}
