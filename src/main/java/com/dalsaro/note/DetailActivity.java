/*
 * Shows one note for viewing or editing and saves it to the notes table when the screen pauses.
 * The note arrives as a NoteInfo extra, or is created empty with id -1, which marks a note that
 * has no row yet. onPause runs saveInfo, which copies the text, title and time into noteInfo, and
 * then saveToDB, which picks delete, insert or update. Each of these runs on a new thread under
 * the helper's lock and then asks the main list, if present, to reload through its handler.
 */
package com.dalsaro.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaro.database.MySqliteOpenHelper;
import com.dalsaro.database.NoteInfo;
import com.dalsaro.utils.StringParser;
import com.umeng.analytics.MobclickAgent;

public class DetailActivity extends Activity {
	private static final String tag = "DetailActivity";
	private LinearLayout back;
	private TextView finish;
	private EditText content;
	private TextView time;
	private ImageButton share, delete, newItem;
	private RelativeLayout bottom;
	/**
	 * The note being shown; id -1 means it has no row yet, and the save threads set its id and
	 * read its content.
	 */
	private NoteInfo noteInfo;
	/**
	 * isEdit picks the editing layout (true) or the viewing layout (false) that setLayout applies.
	 */
	private boolean isEdit = false, isContentChanged = false;

	// The save and query threads share the helper's one database and close it after use, so each
	// holds the helper's lock while it uses the database.
	private MySqliteOpenHelper myDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_detail);
		init();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After recreation, onCreate reads the intent's note again, so a note inserted before that
		// still has id -1; this query recovers its stored id so the next pause updates the row
		// instead of inserting a second one.
		newThreadQuery();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// saveInfo must run first, because saveToDB decides only from the noteInfo fields and the
		// flag that saveInfo sets.
		saveInfo();
		saveToDB();

	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		bottom = findViewById(R.id.rl_dt_bottom);
		back = findViewById(R.id.ll_back);
		finish = findViewById(R.id.tv_finish);
		content = findViewById(R.id.et_dt_content);
		time = findViewById(R.id.tv_dt_showtime);
		share = findViewById(R.id.ib_dt_share);
		delete = findViewById(R.id.ib_dt_delete);
		newItem = findViewById(R.id.ib_dt_newitem);

		myDBHelper = new MySqliteOpenHelper(this);

		back.setClickable(true);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = false;
				setLayout();

				// Empty text closes the screen whether or not the note is stored; the pause that
				// follows then deletes the stored row or stores nothing.
				if (TextUtils.isEmpty(content.getText().toString())
						&& noteInfo.getId() == -1) {
					finish();
				}

				if (TextUtils.isEmpty(content.getText().toString())) {
					finish();
				}

			}
		});

		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the text while viewing switches to editing; setLayout in editing mode
				// requests this focus again, and the isEdit check makes that a no-op.
				if (hasFocus && !isEdit) {
					isEdit = true;
					setLayout();
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current text, saved or not, as plain text through the system chooser.
				Intent sendIntent = new Intent();
				sendIntent.setType("text/plain");
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, content.getText()
						.toString());
				Intent chooser = Intent.createChooser(sendIntent,
						DetailActivity.this.getText(R.string.share_select));
				startActivity(chooser);
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出确认删除框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DetailActivity.this);
				builder.setTitle(DetailActivity.this
						.getText(R.string.affirm_delete));
				builder.setPositiveButton(DetailActivity.this
						.getText(R.string.delete),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing the text makes the pause after finish delete the stored
								// row, or store nothing for a new note.
								content.setText("");
								finish();
							}
						});
				builder.setNegativeButton(DetailActivity.this
						.getText(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		});

		newItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 新建保存并新建新条目的代码
				Intent intent = new Intent();
				// The caller reads this action from the result; the current note is still saved by
				// the pause that finish triggers.
				intent.putExtra(MainNoteActivity.REQUEST_ACTION,
						MainNoteActivity.ACTION_START_ACTIVITY);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		noteInfo = getIntent().getParcelableExtra(
				MainNoteActivity.NOTE_INFO);
		// With no note extra, a blank note is created and opened for editing with the current time
		// shown; otherwise the note opens for viewing with its stored time and text.
		if (noteInfo == null) {
			noteInfo = new NoteInfo();
			isEdit = true;
			setLayout();

			time.setText(StringParser.timeLong2String(System
					.currentTimeMillis()));
		} else {
			isEdit = false;
			setLayout();

			time.setText(StringParser.timeLong2String(noteInfo.getTime()));
			content.setText(noteInfo.getContent());
		}
	}

	private void setLayout() {
		if (isEdit) {
			content.requestFocus();
			finish.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.INVISIBLE);
		} else {
			// Moving focus to the time view takes it off the text, so the focus listener can
			// switch to editing again on the next touch.
			time.requestFocus();
			finish.setVisibility(View.INVISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(content.getApplicationWindowToken(), 0);
			// The bottom bar appears 200 ms after the keyboard is asked to hide; in editing mode
			// it is hidden at once.
			bottom.postDelayed(new Runnable() {

				@Override
				public void run() {
					bottom.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}

	/**
	 * isContentChanged is set only for non-empty text that differs from the saved content; saveToDB
	 * clears it.
	 */
	private void saveInfo() {
		if (!TextUtils.isEmpty(content.getText().toString())
				&& !content.getText().toString().equals(noteInfo.getContent())) {
			isContentChanged = true;
		}

		// A new note left empty is reset to its blank state and not saved.
		if (TextUtils.isEmpty(content.getText().toString())
				&& noteInfo.getId() == -1) {
			noteInfo.setContent("");
			noteInfo.setId(-1);
			noteInfo.setTime(-1);
			noteInfo.setTitle("");
			return;
		}

		// strip leading spaces; the title is the first remaining line
		StringBuilder stringBuilder = new StringBuilder(content.getText()
				.toString());
		// Deleting at i and stepping i back rechecks the same index; only spaces count, so "
		// ab\ncd" becomes "ab\ncd", while a tab or a leading newline stops the loop.
		for (int i = 0; i < stringBuilder.length(); i++) {
			if (stringBuilder.charAt(i) == ' ') {
				stringBuilder.deleteCharAt(i);
				i--;
			} else {
				break;
			}
		}
		// The stored content keeps the original text, leading spaces included; text made only of
		// spaces becomes empty, so saveToDB skips a new note or deletes a stored one.
		if (stringBuilder.length() != 0) {
			noteInfo.setContent(content.getText().toString());
		} else {
			noteInfo.setContent("");
		}
		// For "ab\ncd" the newline is at index 2 and the title is "ab"; with no newline the whole
		// stripped text is the title.
		int index = stringBuilder.indexOf("\n");
		String title = "";
		if (index == -1) {
			title = stringBuilder.toString();
		} else {
			title = stringBuilder.substring(0, index);
		}
		noteInfo.setTitle(title);
		// The time advances only for changed text or for a note that never had a time.
		if (isContentChanged || noteInfo.getTime() == -1) {
			noteInfo.setTime(System.currentTimeMillis());
		}
	}

	private void saveToDB() {

		// Empty content with no row does nothing; empty content with a row deletes it; content
		// with no row inserts it; a stored note is updated only when its text changed.
		if (TextUtils.isEmpty(noteInfo.getContent()) && noteInfo.getId() == -1) {
			return;
		}

		if (TextUtils.isEmpty(noteInfo.getContent())) {
			newThreadDelete();
		} else if (noteInfo.getId() == -1) {
			newThreadInsert();
		} else if (isContentChanged) {
			newThreadUpdate();
		}
		// The change is saved now; a later pause saves again only after another change.
		isContentChanged = false;
	}

	private void newThreadInsert() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (myDBHelper) {
					// A pause that came before the id was set has started a second insert: the
					// note is stored by then, so this one updates it.
					if (noteInfo.getId() != -1) {
						// The update starts its own thread, which waits until this thread releases
						// the lock.
						newThreadUpdate();
						return;
					}
					SQLiteDatabase myDbWriter = myDBHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("content", noteInfo.getContent());
					// The insert writes its own timestamp and then finds the new id by querying
					// that time; both steps run under the lock, so the other save threads of this
					// activity cannot write between them.
					long time = System.currentTimeMillis();
					values.put("time", time);
					myDbWriter.insert(MySqliteOpenHelper.DB_TABLE, null, values);
					myDbWriter.close();

					SQLiteDatabase myDbReader = myDBHelper.getReadableDatabase();
					Cursor myCursor = myDbReader.query(
							MySqliteOpenHelper.DB_TABLE,
							new String[] { "id" },
							"time=?",
							new String[] { time + "" }, null, null, null);
					myCursor.moveToFirst();
					int id = myCursor.getInt(myCursor.getColumnIndex("id"));
					// With the id set, later pauses update this row instead of inserting another.
					noteInfo.setId(id);
					myCursor.close();
					myDbReader.close();

					// The main list is told to reload only when its static instance exists; the
					// message goes through its handler.
					if (MainNoteActivity.sMainNoteActivity != null) {
						MainNoteActivity.sMainNoteActivity.myHandler
								.sendEmptyMessage(MainNoteActivity.LOAD_LIST);
					}
				}
			}
		}).start();
	}

	private void newThreadDelete() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (myDBHelper) {
					SQLiteDatabase dbWriter = myDBHelper.getWritableDatabase();
					// Deletes by the note's id; saveToDB calls this only for a note whose id is
					// not -1.
					dbWriter.delete(MySqliteOpenHelper.DB_TABLE, "id=?",
							new String[] { noteInfo.getId() + "" });
					dbWriter.close();
					if (MainNoteActivity.sMainNoteActivity != null) {
						MainNoteActivity.sMainNoteActivity.myHandler
								.sendEmptyMessage(MainNoteActivity.LOAD_LIST);
					}
				}
			}
		}).start();
	}

	private void newThreadUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (myDBHelper) {
					SQLiteDatabase dbWriter = myDBHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("content", noteInfo.getContent());
					// The stored time is taken now, so it can differ from the time noteInfo holds
					// and the screen shows.
					values.put("time", System.currentTimeMillis());
					dbWriter.update(MySqliteOpenHelper.DB_TABLE, values, "id=?",
							new String[] { noteInfo.getId() + "" });
					dbWriter.close();
					if (MainNoteActivity.sMainNoteActivity != null) {
						MainNoteActivity.sMainNoteActivity.myHandler
								.sendEmptyMessage(MainNoteActivity.LOAD_LIST);
					}
				}
			}
		}).start();
	}

	private void newThreadQuery() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (myDBHelper) {
					SQLiteDatabase dbReader = myDBHelper.getReadableDatabase();

					// Takes the newest row whose content equals the current text; if none matches,
					// the id is left as it was.
					Cursor cursor = dbReader.query(MySqliteOpenHelper.DB_TABLE,
							new String[] { "id" }, "content = ?",
							new String[] { content.getText().toString() }, null,
							null, "time desc");

					if (cursor.moveToFirst()) {
						noteInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
					}

					cursor.close();
					dbReader.close();
				}
			}
		}).start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the detail menu; returning true lets it be shown.
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

}
