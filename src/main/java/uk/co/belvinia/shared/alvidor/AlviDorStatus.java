package uk.co.belvinia.shared.alvidor;

import uk.co.belvinia.android.services.AndroidEngineService;

/**
 * Callbacks from AlviDorConnector about the engine service binding; they are invoked on the
 * main thread.
 */
public interface AlviDorStatus
{

    // Is called when the connection to AlviDor has failed.
    void onFailed();

    // Is called when the connection to AlviDor has been established.
    void onConnected(AndroidEngineService androidEngineService);

    // Is called when the connection to AlviDor has been lost.
    void onDisconnected();

}
