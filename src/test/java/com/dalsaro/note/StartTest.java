/*
 * Checks the app's start as the launcher does it: the manifest's Application is App, and the
 * launch intent for the package is resolved and its activity built by class name. After waiting
 * for the first two rows, each row's title and time are printed. Each row's time text must equal
 * StringParser.formatTime of that row's note time. The two titles must be exactly the welcome and
 * instructions notes, with the newer one first.
 */
package com.dalsaro.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalsaro.database.NoteInfo;
import com.dalsaro.utils.StringParser;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the launcher does it: Robolectric creates the manifest's Application, then
 * this starts the manifest's MAIN/LAUNCHER activity and prints what the main screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newInstallListsTheTwoWelcomeNotes() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		// The class comes from the launch intent instead of being named, so the test follows
		// whatever activity the manifest marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalsaro.note");
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		ListView list = main.findViewById(R.id.lv_list);
		// Rows load asynchronously, so the test waits for the two that a new install lists.
		Screen.idleUntil(() -> list.getChildCount() == 2);
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String title = Screen.text(row, R.id.item_tv_content);
			String time = Screen.text(row, R.id.item_tv_time);
			System.out.println(title + "  " + time);
			NoteInfo note = (NoteInfo) list.getItemAtPosition(i);
			// Checks the row text against the note held by the adapter at the same position.
			assertEquals(StringParser.formatTime(note.getTime()), time);
			titles.add(title);
		}
		assertEquals(Set.of("欢迎使用虎鲸备忘录！", "操作说明"), titles);
		// Equal times are allowed, since both starting notes can be stored within the same
		// millisecond.
		assertTrue(((NoteInfo) list.getItemAtPosition(0)).getTime()
				>= ((NoteInfo) list.getItemAtPosition(1)).getTime());
	}
}
