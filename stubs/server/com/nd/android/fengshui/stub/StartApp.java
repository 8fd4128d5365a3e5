package com.nd.android.fengshui.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nd.android.fengshui.view.Main;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host, not a test (surefire's default includes leave it out): run with
 * {@code mvn -B -q test -Dtest=StartApp}. It starts the stand-in servers, opens Main under Robolectric,
 * waits for Main's update check, draws the home screen to target/main-screen.png and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		StubServers servers = StubServers.start();
		try
		{
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			// Main.onCreate starts its update check on a thread of its own
			for (Thread t : Thread.getAllStackTraces().keySet())
			{
				if (t.getClass().getName().equals(Main.class.getName() + "$CheckUpdate"))
					t.join(10000);
			}
			shadowOf(Looper.getMainLooper()).idle();

			View decor = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target", "main-screen.png");
			FileOutputStream os = new FileOutputStream(png);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			finally
			{
				os.close();
			}
			System.out.println("Home screen: " + png.getAbsolutePath());
		}
		finally
		{
			servers.stop();
		}
	}
}
