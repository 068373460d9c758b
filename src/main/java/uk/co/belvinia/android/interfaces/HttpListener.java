/*
 * A pair of callbacks reporting whether an HTTP request succeeded or failed.
 */
package uk.co.belvinia.android.interfaces;

public interface HttpListener {
    void onSuccessfulResponse();

    void onFailedResponse();
}
