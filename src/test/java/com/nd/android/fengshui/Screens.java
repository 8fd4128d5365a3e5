package com.nd.android.fengshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Helpers the screen tests share: going on to the next screen, waiting on and idling the main looper. */
public final class Screens
{
	/** Clicks viewId on from and builds the screen that started (see next). */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls)
	{
		from.findViewById(viewId).performClick();
		return next(from, cls);
	}

	/** Builds and sets up the screen that from started last, asserting it is a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls)
	{
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** next for a screen started from a background task: waits (10 s) until it is started, idles once it is built. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> cls) throws Exception
	{
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		T a = next(from, cls);
		idle();
		return a;
	}

	/** Idles the main looper until cond holds (background tasks post their results there); fails after 10 s. */
	public static void waitFor(Callable<Boolean> cond) throws Exception
	{
		waitFor(10000, cond);
	}

	/** waitFor, failing after ms milliseconds. */
	public static void waitFor(long ms, Callable<Boolean> cond) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		idle();
		while (!cond.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** Runs the tasks due on the main looper (its clock is not advanced). */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
