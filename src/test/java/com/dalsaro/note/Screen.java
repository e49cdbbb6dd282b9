package com.dalsaro.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dalsaro.database.MySqliteOpenHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: a user's touches, moves between the screens, and reads of the screen and database. */
final class Screen {

	/**
	 * Idles the main looper until the condition holds, then lets the screen settle as a person
	 * would before the next step; the database work runs on other threads.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				idleFor(500);
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger put down at the centre of child, inside target, and moved by dy over steps. */
	static void touch(View target, View child, float dy, int steps, boolean lift) {
		int[] t = new int[2], c = new int[2];
		target.getLocationInWindow(t);
		child.getLocationInWindow(c);
		float x = c[0] - t[0] + child.getWidth() / 2f, y = c[1] - t[1] + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			target.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i,
					MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
		}
		if (!lift) {
			idleFor(ViewConfiguration.getLongPressTimeout() + 200);
		}
		target.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * steps + 10,
				MotionEvent.ACTION_UP, x, y + dy, 0));
		idleFor(500);
	}

	static void tap(View target, View child) {
		touch(target, child, 0, 0, true);
	}

	static void longPress(View target, View child) {
		touch(target, child, 0, 0, false);
	}

	/** Follows the intent that the screen started last, as the system would start it. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> page) {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		from.pause();
		ActivityController<T> opened = Robolectric.buildActivity(page, intent).setup();
		from.stop();
		idleFor(500);
		return opened;
	}

	/** The page has finished: the system pauses it, hands its result back and shows the main screen. */
	static void leave(ActivityController<? extends Activity> page, ActivityController<?> main) {
		idleFor(100);
		assertTrue(page.get().isFinishing());
		page.pause();
		main.restart();
		shadowOf(main.get()).receiveResult(page.getIntent(), shadowOf(page.get()).getResultCode(),
				shadowOf(page.get()).getResultIntent());
		main.resume();
		page.stop().destroy();
	}

	/** The notes' contents in the database, newest first. */
	static List<String> notes() {
		List<String> notes = new ArrayList<>();
		SQLiteDatabase db = new MySqliteOpenHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase();
		Cursor cursor = db.query("notes", new String[] { "content" }, null, null, null, null,
				"time desc");
		while (cursor.moveToNext()) {
			notes.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return notes;
	}
}
