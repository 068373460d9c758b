package uk.co.belvinia.android.rest;

import server.StandInServer;

/**
 * The one stand-in server the server tests share. HttpClient and ServerAPI read cycling.serverHost
 * once per class loader, so the server starts once and sets it before any test touches them.
 */
public final class TestServer {

	private static StandInServer server;

	private TestServer() {
	}

	/** The running server, started and named as cycling.serverHost on the first call. */
	public static synchronized StandInServer get() {
		if (server == null) {
			// Port 0 lets the system pick a free port, and baseUrl() carries whichever one it
			// chose.
			server = StandInServer.start(0);
			// This must be set before HttpClient or ServerAPI is first loaded, because they read
			// the property only once.
			System.setProperty("cycling.serverHost", server.baseUrl());
		}
		return server;
	}

	/** Stops the server; the app's requests then find nothing listening at its address. */
	public static synchronized void down() {
		// Call get() first, because down() and up() act on the server that get() started.
		server.stop();
	}

	/** Brings the server back on the same address after {@link #down()}, with what it held. */
	public static synchronized StandInServer up() {
		server.restart();
		return server;
	}
}
