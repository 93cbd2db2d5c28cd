package com.gallaria.oth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Records the lines the engine stand-in prints (through System.out) while a test runs, and still
 * prints them.
 */
public class Engine extends ExternalResource {
	private final List<String> lines = new ArrayList<String>();
	private PrintStream original;

	@Override
	protected void before() {
		original = System.out;
		System.setOut(new PrintStream(original, true) {
			@Override
			public void println(String line) {
				super.println(line);
				lines.add(line);
			}
		});
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	/** Runs what is queued on the UI thread, as its Looper does. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many times the line was printed, once the UI thread has run what is queued. */
	public int count(String line) {
		idle();
		int n = 0;
		for (String seen : lines) if (seen.equals(line)) n++;
		return n;
	}

	public boolean got(String line) {
		return count(line) > 0;
	}

	/** Starts AllegroActivity as Android does: create, start, resume, window focus. */
	public static ActivityController<AllegroActivity> launch() {
		return Robolectric.buildActivity(AllegroActivity.class).create().start().resume().visible().windowFocusChanged(true);
	}

	/** The last message a stand-in logged under the tag. */
	public static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		return items.get(items.size() - 1).msg;
	}

	/** Whether a stand-in logged the message under the tag. */
	public static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}
}
