package uk.co.belvinia.shared.alvidor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.shared.utils.Debug;

public abstract class SplashActivity extends Activity
{
    private AsyncSplash async;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        async = new AsyncSplash(this);
        async.execute(new Void[0]);
    }

    @Override
    protected void onDestroy()
    {
        // A recreated splash runs its own task, so this one must not finish the destroyed one.
        async.cancel(false);
        super.onDestroy();
    }

    public abstract void onSplashFinished();

    public class AsyncSplash extends AsyncTask<Void, Void, Void>
    {
        /**
         * Minimum time in milliseconds the splash stays up, counted after connect returns.
         */
        private static final int MIN_SPLASH_TIME = 1000;
        private Context context;

        public AsyncSplash(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The listener ignores every outcome, so the splash finishes after the delay whether
            // or not the service binds.
            AlviDorConnector.getInstance(context).connect(new AlviDorStatus()
            {

                @Override
                public void onFailed()
                {
                }

                @Override
                public void onConnected(AndroidEngineService androidEngineService)
                {
                }

                @Override
                public void onDisconnected()
                {
                }
            });

            // Sleeping here keeps the background thread busy, so onPostExecute runs at least one
            // second after start.
            waitForSplash();

            return null;
        }

        private void waitForSplash()
        {
            try
            {
                Thread.sleep(MIN_SPLASH_TIME);
            } catch (Exception x)
            {
                Debug.e(x);
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the main thread after the wait, so subclasses may touch the UI; not after
            // the activity is destroyed, which cancels the task.
            onSplashFinished();
        }
    }
}
