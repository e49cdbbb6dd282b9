/*
 * Drives the note list, the detail page and the settings page under Robolectric, acting as a user
 * would. Every test starts from a main screen showing two notes. Screen supplies the touches, the
 * moves between activities (open after a click starts a page, leave after the page finishes) and
 * direct reads of the notes table. Database work runs off the main thread, so checks wait with
 * idleUntil, or with a short sleep when nothing should change.
 */
package com.dalsaro.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaro.SettingActivity;
import com.dalsaro.database.NoteInfo;
import com.umeng.analytics.AnalyticsConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Each job of the app, run through its activities as a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Content of one of the two starting notes. Tests find its row by this text and expect it in
	 * the share intent and the search result.
	 */
	private static final String WELCOME = "欢迎使用虎鲸备忘录！";

	private ActivityController<MainNoteActivity> main;
	private ListView list;

	@Before
	public void start() throws Exception {
		main = Robolectric.buildActivity(MainNoteActivity.class).setup();
		list = main.get().findViewById(R.id.lv_list);
		// The list fills asynchronously, so this waits for both starting rows. Each test's counts
		// (2, then 3 or 1) build on them.
		Screen.idleUntil(() -> list.getChildCount() == 2);
	}

	private View view(ActivityController<?> page, int id) {
		return page.get().findViewById(id);
	}

	/**
	 * A row shows only the title, which for a new note is the first line of its content:
	 * "Shopping\nmilk" is listed as "Shopping".
	 */
	private String row(int position) {
		return Screen.text(list.getChildAt(position), R.id.item_tv_content);
	}

	/**
	 * Scans only the rows currently laid out, taps the first whose text matches and follows the
	 * intent that tap started. It throws AssertionError when no row matches.
	 */
	private ActivityController<DetailActivity> openRow(String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (row(i).equals(title)) {
				Screen.tap(list, list.getChildAt(i));
				return Screen.open(main, DetailActivity.class);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private int noteId(ActivityController<DetailActivity> detail) {
		// Reads the page's private noteInfo field. -1 means the note has no row yet.
		return ((NoteInfo) ReflectionHelpers.getField(detail.get(), "noteInfo")).getId();
	}

	private ActivityController<DetailActivity> openNew() {
		view(main, R.id.tv_new_item).performClick();
		return Screen.open(main, DetailActivity.class);
	}

	@Test
	public void newNoteIsStoredAndListedByItsFirstLine() throws Exception {
		ActivityController<DetailActivity> detail = openNew();
		// On a new note the finish button starts out visible and the time label is already filled.
		assertEquals(View.VISIBLE, view(detail, R.id.tv_finish).getVisibility());
		assertFalse(Screen.text(detail.get().getWindow().getDecorView(), R.id.tv_dt_showtime)
				.isEmpty());
		((EditText) view(detail, R.id.et_dt_content)).setText("Shopping\nmilk");
		view(detail, R.id.tv_finish).performClick();
		// Finishing saves the note and hides the button.
		assertEquals(View.INVISIBLE, view(detail, R.id.tv_finish).getVisibility());
		view(detail, R.id.ll_back).performClick();
		Screen.leave(detail, main);
		// Two starting notes plus the new one.
		Screen.idleUntil(() -> list.getChildCount() == 3);
		assertEquals("Shopping", row(0));
		// Screen.notes is sorted newest first, so index 0 is the note just stored, with its full
		// text kept.
		assertEquals("Shopping\nmilk", Screen.notes().get(0));
	}

	@Test
	public void finishOnAnEmptyNewNoteStoresNothing() throws Exception {
		ActivityController<DetailActivity> detail = openNew();
		view(detail, R.id.tv_finish).performClick();
		Screen.leave(detail, main);
		// Nothing is expected to change, so there is no condition to wait on. A fixed sleep gives
		// the background save a chance to show up wrongly.
		Thread.sleep(200);
		assertEquals(2, Screen.notes().size());
	}

	@Test
	public void editedNoteIsUpdatedAndMovesToTheTop() throws Exception {
		String older = row(1);
		ActivityController<DetailActivity> detail = openRow(older);
		// An existing note opens read-only. Tapping the text makes it editable, which shows finish
		// and hides the bottom bar.
		assertEquals(View.INVISIBLE, view(detail, R.id.tv_finish).getVisibility());
		EditText content = (EditText) view(detail, R.id.et_dt_content);
		Screen.tap(content, content);
		assertEquals(View.VISIBLE, view(detail, R.id.tv_finish).getVisibility());
		assertEquals(View.INVISIBLE, view(detail, R.id.rl_dt_bottom).getVisibility());
		content.setText("changed");
		view(detail, R.id.ll_back).performClick();
		Screen.leave(detail, main);
		// Leaving saves the edit, and the newer time puts the row first. The count staying 2 shows
		// an update, not an insert.
		Screen.idleUntil(() -> row(0).equals("changed"));
		assertEquals(2, Screen.notes().size());
	}

	@Test
	public void deleteOnTheDetailPageAsksFirst() throws Exception {
		ActivityController<DetailActivity> detail = openRow(WELCOME);
		view(detail, R.id.ib_dt_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the page open. A second delete click then confirms with the
		// positive button.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(detail.get().isFinishing());
		view(detail, R.id.ib_dt_delete).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.leave(detail, main);
		// The database and the list update separately, so the test waits for each of them.
		Screen.idleUntil(() -> Screen.notes().size() == 1);
		Screen.idleUntil(() -> list.getChildCount() == 1);
		assertFalse(Screen.notes().contains(WELCOME));
	}

	@Test
	public void shareSendsTheNoteText() throws Exception {
		ActivityController<DetailActivity> detail = openRow(WELCOME);
		view(detail, R.id.ib_dt_share).performClick();
		// Share starts a chooser that wraps an ACTION_SEND of plain text carrying the note
		// content.
		Intent chooser = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(WELCOME, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void saveAndNewOpensAFreshPage() throws Exception {
		ActivityController<DetailActivity> detail = openNew();
		((EditText) view(detail, R.id.et_dt_content)).setText("first");
		view(detail, R.id.tv_finish).performClick();
		// Gives the save time to show the bottom bar again before its new-item button is used.
		Screen.idleFor(300);
		assertEquals(View.VISIBLE, view(detail, R.id.rl_dt_bottom).getVisibility());
		view(detail, R.id.ib_dt_newitem).performClick();
		// The page finishes with extra "HEHE" set to 1058. Once main receives that result in
		// leave, it opens another detail page whose text is empty.
		assertEquals(1058, shadowOf(detail.get()).getResultIntent().getIntExtra("HEHE", 0));
		Screen.leave(detail, main);
		ActivityController<DetailActivity> fresh = Screen.open(main, DetailActivity.class);
		assertEquals("", Screen.text(fresh.get().getWindow().getDecorView(), R.id.et_dt_content));
		Screen.idleUntil(() -> Screen.notes().contains("first"));
	}

	@Test
	public void longPressThenDeleteRemovesTheRow() throws Exception {
		// A long press on the top row shows that row's delete button and turns the new-item label
		// into cancel.
		Screen.longPress(list, list.getChildAt(0));
		View delete = list.getChildAt(0).findViewById(R.id.item_bn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(main.get().getText(R.string.cancel),
				((TextView) view(main, R.id.tv_new_item)).getText());
		String title = row(0);
		delete.performClick();
		Screen.idleUntil(() -> list.getChildCount() == 1);
		assertEquals(1, Screen.notes().size());
		// One row and one stored note remain, and the top row now shows a different title.
		assertFalse(row(0).equals(title));
	}

	@Test
	public void flingAndSearch() throws Exception {
		View header = view(main, R.id.ll_search);
		assertEquals(View.GONE, header.getVisibility());
		// A 300 px downward drag over 3 moves on the list reveals the search header. The drag up
		// at the end hides it again.
		Screen.touch(list, list, 300, 3, true);
		assertEquals(View.VISIBLE, header.getVisibility());
		EditText search = (EditText) view(main, R.id.header_et_search);
		Screen.tap(search, search);
		// Focusing the search box hides the banner and shows cancel.
		assertEquals(View.GONE, view(main, R.id.ll_banner).getVisibility());
		assertEquals(View.VISIBLE, view(main, R.id.header_tv_cancel).getVisibility());
		// A term matching only the welcome note narrows the list to that row. A term matching
		// nothing shows the no_result text instead.
		search.setText("欢迎");
		Screen.idleUntil(() -> list.getChildCount() == 1);
		assertEquals(WELCOME, ((NoteInfo) list.getItemAtPosition(0)).getContent());
		search.setText("nothing like it");
		View noContent = view(main, R.id.tv_no_content);
		Screen.idleUntil(() -> noContent.getVisibility() == View.VISIBLE);
		assertEquals(main.get().getText(R.string.no_result), ((TextView) noContent).getText());
		// Cancel brings the banner back and restores the full list of both rows.
		view(main, R.id.header_tv_cancel).performClick();
		assertEquals(View.VISIBLE, view(main, R.id.ll_banner).getVisibility());
		Screen.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
		Screen.touch(list, list, -300, 3, true);
		assertEquals(View.GONE, header.getVisibility());
		// The thread is taken before destroy. The test then expects it to end within 1000 ms of
		// the activity being destroyed.
		Thread searches = ReflectionHelpers.getField(main.get(), "myLoopThread");
		main.pause().stop().destroy();
		searches.join(1000);
		assertFalse(searches.isAlive());
	}

	@Test
	public void theDeleteButtonHidesOnCancelBackRowTapOrScroll() throws Exception {
		View newItem = view(main, R.id.tv_new_item);
		// Each action must hide an open delete button and restore the new_item label: the cancel
		// label, back, a tap on the other row, and a fling.
		Runnable[] hides = {
				() -> newItem.performClick(),
				() -> main.get().onBackPressed(),
				() -> Screen.tap(list, list.getChildAt(1)),
				() -> list.fling(-3000) };
		for (Runnable hide : hides) {
			Screen.longPress(list, list.getChildAt(0));
			View delete = list.getChildAt(0).findViewById(R.id.item_bn_delete);
			assertEquals(View.VISIBLE, delete.getVisibility());
			hide.run();
			assertEquals(View.GONE, delete.getVisibility());
			assertEquals(main.get().getText(R.string.new_item), ((TextView) newItem).getText());
		}
		// None of those actions finished the page, started an activity or deleted a note;
		// getNextStartedActivity returns null only if nothing was started.
		assertFalse(main.get().isFinishing());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals(2, Screen.notes().size());
	}

	@Test
	public void deletingTheLastNoteShowsNoContentAndHidesTheSearch() throws Exception {
		// Reveals the search header first, so the test can check that emptying the list hides it
		// again.
		Screen.touch(list, list, 300, 3, true);
		for (int count = 2; count > 0; count--) {
			Screen.longPress(list, list.getChildAt(0));
			list.getChildAt(0).findViewById(R.id.item_bn_delete).performClick();
			// left is a fresh effectively final copy because the lambda cannot capture the
			// changing count. With count 2 it waits for 1 row, then with count 1 for 0 rows.
			int left = count - 1;
			Screen.idleUntil(() -> list.getAdapter().getCount() == left);
		}
		TextView noContent = (TextView) view(main, R.id.tv_no_content);
		// With no notes left, the no_content text shows, the search header is gone and the table
		// is empty.
		assertEquals(View.VISIBLE, noContent.getVisibility());
		assertEquals(main.get().getText(R.string.no_content), noContent.getText());
		assertEquals(View.GONE, view(main, R.id.ll_search).getVisibility());
		assertTrue(Screen.notes().isEmpty());
	}

	@Test
	public void settingsHideAndShowTheEntry() throws Exception {
		View entry = view(main, R.id.tv_setting);
		// Each pass clicks the first preference and returns to main. The setting entry's alpha is
		// expected to be 0 after the first pass and 1 after the second.
		for (float alpha : new float[] { 0f, 1f }) {
			entry.performClick();
			ActivityController<SettingActivity> settings = Screen.open(main, SettingActivity.class);
			ListView prefs = settings.get().getListView();
			prefs.performItemClick(prefs.getChildAt(0), 0, 0);
			settings.get().finish();
			Screen.leave(settings, main);
			assertEquals(alpha, entry.getAlpha(), 0);
		}
	}

	@Test
	public void usageStatisticsStartOnlyAfterConsent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		// PrivacyHelper takes the app key from the UMENG_APPKEY meta-data, so the test puts one
		// into the package's application info.
		meta.putString("UMENG_APPKEY", "a-test-key");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		app.onCreate();
		// Before consent, app.onCreate must not start statistics. The channel is checked because
		// PrivacyHelper passes BuildConfig.FLAVOR as the channel when it starts them.
		assertNotEquals(BuildConfig.FLAVOR, AnalyticsConfig.getChannel(app));
		view(main, R.id.tv_setting).performClick();
		ActivityController<SettingActivity> settings = Screen.open(main, SettingActivity.class);
		ListView prefs = settings.get().getListView();
		// Clicks the second preference to give consent. The next onCreate then starts statistics
		// with the flavor as channel.
		prefs.performItemClick(prefs.getChildAt(1), 1, 1);
		app.onCreate();
		assertEquals(BuildConfig.FLAVOR, AnalyticsConfig.getChannel(app));
	}

	@Test
	public void recreatedPageUpdatesTheRowItFindsByText() throws Exception {
		ActivityController<DetailActivity> detail = openNew();
		EditText content = (EditText) view(detail, R.id.et_dt_content);
		content.setText("draft");
		// Pausing the new page stores the draft, which gives it an id. After recreate, the new
		// instance must come to hold a stored id as well.
		detail.pause();
		Screen.idleUntil(() -> noteId(detail) != -1);
		detail.resume().recreate();
		Screen.idleUntil(() -> noteId(detail) != -1);
		((EditText) view(detail, R.id.et_dt_content)).setText("draft, later");
		view(detail, R.id.ll_back).performClick();
		Screen.leave(detail, main);
		Screen.idleUntil(() -> Screen.notes().contains("draft, later"));
		// Two starting notes plus one draft show that the later text updated the draft's row
		// instead of adding a second one.
		assertEquals(3, Screen.notes().size());
	}

	@Test
	public void leavingSkipsAnUnchangedNoteAndDeletesSpacesOnly() throws Exception {
		List<String> before = Screen.notes();
		ActivityController<DetailActivity> detail = openRow(row(1));
		view(detail, R.id.ll_back).performClick();
		Screen.leave(detail, main);
		Thread.sleep(200);
		// Leaving an unchanged note writes nothing, so the notes, times and order stay as before.
		assertEquals(before, Screen.notes());
		detail = openRow(row(0));
		((EditText) view(detail, R.id.et_dt_content)).setText("   ");
		view(detail, R.id.ll_back).performClick();
		Screen.leave(detail, main);
		// Content of only spaces deletes the note on leaving. Rows and the table are both newest
		// first, so removing row 0 leaves before.subList(1, 2), the older note alone.
		Screen.idleUntil(() -> Screen.notes().equals(before.subList(1, 2)));
	}
}
