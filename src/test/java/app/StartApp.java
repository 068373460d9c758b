package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The README's start command: the stand-in server, the app pointed at it and launched as its
 * manifest declares, the location request granted, the splash let finish; it saves a screenshot
 * of the screen reached to target/screenshot.png and prints which screen that is. Not one of the
 * tests: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port. baseUrl reports the port actually used.
		StandInServer server = StandInServer.start(0);
		// The property is set before anything of the app runs, so its first request goes to this
		// server.
		System.setProperty("cycling.serverHost", server.baseUrl());
		try {
			// The binder is registered before launch, so the splash's bind succeeds.
			AppRun.bindEngine();
			Activity splash = AppRun.launch(true);
			AppRun.idleUntil(splash::isFinishing);
			Activity screen = AppRun.next(splash);
			// Work posted by the new screen runs before drawing, so the decor view has its size
			// and content.
			shadowOf(Looper.getMainLooper()).idle();
			View decor = screen.getWindow().getDecorView();
			// The size comes from layout. createBitmap throws if the width or height is 0.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screenshot.png");
			// Creates target/ on the first run.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("The app reached " + screen.getClass().getSimpleName() + " (server " + server.baseUrl()
					+ "); screenshot: " + png.getAbsolutePath());
		} finally {
			// Stops the server even when a step throws, so its port and threads don't outlive the
			// run.
			server.stop();
		}
	}
}
