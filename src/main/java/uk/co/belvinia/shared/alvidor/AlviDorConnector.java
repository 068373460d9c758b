package uk.co.belvinia.shared.alvidor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import uk.co.belvinia.AppContext;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.shared.utils.Debug;

/**
 * Holds one binding to AndroidEngineService for the whole process.
 */
public class AlviDorConnector
{

    private static AlviDorConnector singletonInstance = null;

    private Context context;
    private AndroidEngineService androidEngineService;

    public static AlviDorConnector getInstance(Context context)
    {
        // Not synchronised; two threads calling at once may each build an instance.
        if (singletonInstance == null)
        {
            // Only the application context is kept, so the singleton does not hold an Activity
            // alive; the context passed by later calls is ignored.
            singletonInstance = new AlviDorConnector(context.getApplicationContext());
        }
        return singletonInstance;
    }

    private AlviDorConnector(Context context)
    {
        this.context = context;
        // Publishes the application context globally as a side effect of first creation.
        AppContext.context = this.context;
    }

    private ServiceConnection serviceConnection;

    /**
     * Establish connection with Engine Service.
     * <p/>
     * Returns whether the binding to the service was started.
     */
    public synchronized boolean connect(final AlviDorStatus listener)
    {
        // Each call replaces the stored connection, so disconnect only unbinds the most recent
        // one; the one replaced is unbound once the new one has connected, so the service stays
        // bound meanwhile and the replaced one's own callback has already come.
        final ServiceConnection earlier = this.serviceConnection;
        this.serviceConnection = new ServiceConnection()
        {

            public void onServiceConnected(ComponentName className, IBinder service)
            {
                if (earlier != null)
                {
                    context.unbindService(earlier);
                }
                // The cast assumes the binder comes from the same process's AndroidEngineService.
                AndroidEngineService.LocalBinder binder = (AndroidEngineService.LocalBinder) service;

                androidEngineService = binder.getService();

                Debug.d("Connected to class: " + className);

                if (androidEngineService == null)
                {
                    listener.onFailed();
                } else
                {
                    listener.onConnected(androidEngineService);
                }
            }

            public void onServiceDisconnected(ComponentName componentName)
            {

                Debug.d("Disconnected from service: " + componentName);
                listener.onDisconnected();
            }

        };

        Intent intent = new Intent(context, AndroidEngineService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; a false result means no
        // callback will arrive.
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void disconnect()
    {
        if (context != null)
        {
            // Unbinds the last binding whether or not it has connected, and only once.
            if (serviceConnection != null)
            {
                Debug.d("Try to unbind from service with connection: " + serviceConnection.toString());

                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
        }
    }

}
