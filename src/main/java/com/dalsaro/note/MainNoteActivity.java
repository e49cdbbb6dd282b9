/*
 * Runs the main notes screen: it lists every row of the SQLite "notes" table, newest first, with
 * the first line of each note as its title, and opens DetailActivity for a tapped row or for a new
 * note. Loads run in a MyQueryDatabase AsyncTask, each search keystroke is queued to a looper
 * thread (LoopThread) that runs a LIKE query, and each delete runs on its own plain thread. These
 * worker threads hand results back through myHandler, so the adapter's list is changed only on the
 * main thread. A long press reveals a row's delete button, and vertical flings on the list hide or
 * show the search header.
 */
package com.dalsaro.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaro.SettingActivity;
import com.dalsaro.SettingPreference;
import com.dalsaro.database.MySqliteOpenHelper;
import com.dalsaro.database.NoteInfo;
import com.dalsaro.utils.StringParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters here: onCreate builds the views, both handlers and the loop thread in
 * init before onStart first sends LOAD_LIST. onStart runs again each time the screen becomes
 * visible, so the list is reloaded, or the search rerun, after the detail screen closes.
 */
public class MainNoteActivity extends Activity {

    private static final String tag = "MainNoteActivity";

    /**
     * Message codes. LOAD_LIST and NOTIFY_ADAPTER_RELOAD go to myHandler on the main thread;
     * THREAD_SEARCH_RUN goes to the loop thread's handler.
     */
    public static final int LOAD_LIST = 1296;
    private static final int NOTIFY_ADAPTER_RELOAD = 1313;
    private static final int THREAD_SEARCH_RUN = 2048;


    /**
     * Extra key under which the tapped NoteInfo is passed to DetailActivity; a new note is opened
     * without it.
     */
    public static final String NOTE_INFO = "NoteInfoForDetailActivity";
    /**
     * Identifies DetailActivity results in onActivityResult; both the row tap and the new-item
     * button start it with this code.
     */
    public static final int REQUEST_CODE = 289;
    /**
     * A result whose REQUEST_ACTION extra equals this value makes the screen open another, empty
     * DetailActivity right away.
     */
    public static final int ACTION_START_ACTIVITY = 1058;
    public static final String REQUEST_ACTION = "HEHE";

    // The threads of this screen share the helper's one database and close it after use, so each
    // holds the helper's lock while it uses the database.
    private MySqliteOpenHelper myDBHelper;
    private ListView lvList;
    private MyListAdapter myAdapter;
    /**
     * The delete button last revealed by a long press, or null. While it is set, taps on rows, the
     * new-item button, scrolling and Back only hide it and do nothing else.
     */
    private Button lastShowItemBN = null;
    private TextView tvNewItem, tvNoContent;
    /**
     * Created in init on the main thread, so handleMessage always runs there, whichever thread
     * sends the message.
     */
    public Handler myHandler;
    /**
     * Null until LoopThread.run creates it, so a sender must wait for it to be set.
     */
    private Handler myThreadHandler;
    private GestureDetector mGestureDetector;
    private LinearLayout llBanner;
    private LinearLayout headerRoot;
    private EditText headerSearch;
    private TextView headerCancel;
    /**
     * True from the first touch-up on the search field until cancelSearchMode; it decides whether
     * searches reach the list and which empty message is shown.
     */
    private boolean isOnSearchMode = false;
    /**
     * Holds the live instance from onCreate until onDestroy, and is null otherwise.
     */
    public static MainNoteActivity sMainNoteActivity;
    private LoopThread myLoopThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // init must finish before the static reference is published and before onStart sends
        // LOAD_LIST to myHandler.
        init();

        sMainNoteActivity = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sMainNoteActivity = null;
        // The loop thread ends with the screen that started it.
        if (myThreadHandler != null) {
            // quit makes Looper.loop in LoopThread.run return, and any searches still queued are
            // dropped.
            myThreadHandler.getLooper().quit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isOnSearchMode) {
            // Setting the same text again fires afterTextChanged, so the current search reruns and
            // picks up notes changed while the screen was hidden.
            headerSearch.setText(headerSearch.getText().toString());
        } else {
            tvNoContent.requestFocus();
            headerRoot.setVisibility(View.GONE);
            myHandler.sendEmptyMessage(LOAD_LIST);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful DetailActivity result carrying ACTION_START_ACTIVITY chains into a
        // fresh, empty detail screen; any other result just returns here, where onStart reloads.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getIntExtra(REQUEST_ACTION, 0) == ACTION_START_ACTIVITY) {
                Intent intent = new Intent(MainNoteActivity.this, DetailActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onBackPressed() {
        tvNoContent.requestFocus();
        // Back unwinds one layer at a time: first a shown delete button, then search mode, and
        // only then the default finish.
        if (lastShowItemBN != null) {
            setDeleteBNInvisible();
        } else if (isOnSearchMode) {
            cancelSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps the menu empty.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SharedPreferences sp = SettingPreference.getSp(this);
        // The "hide_setting_entry" preference is read on every resume, so a change made in
        // SettingActivity applies as soon as this screen returns.
        boolean isHide = sp.getBoolean("hide_setting_entry", false);

        if (isHide) {
            // Alpha 0 only makes the entry invisible; the view keeps its click listener and still
            // opens SettingActivity when tapped.
            findViewById(R.id.tv_setting).setAlpha(0.0f);
        } else {
            findViewById(R.id.tv_setting).setAlpha(1.0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setDeleteBNInvisible() {
        // Callers check lastShowItemBN for null first, since this dereferences it. It restores the
        // new-item label that the long press turned into "cancel".
        tvNewItem.setText(this.getText(R.string.new_item));
        tvNewItem.invalidate();
        lastShowItemBN.setVisibility(View.GONE);
        lastShowItemBN = null;
    }

    private void setSearch() {
        headerRoot = findViewById(R.id.ll_search);
        headerSearch = findViewById(R.id.header_et_search);
        headerCancel = findViewById(R.id.header_tv_cancel);

        headerSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Search mode starts on the finger lift and only once; later touches fall through
                // unchanged.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isOnSearchMode) {
                        llBanner.setVisibility(View.GONE);
                        headerCancel.setVisibility(View.VISIBLE);
                        headerSearch.setGravity(Gravity.LEFT);
                        isOnSearchMode = true;
                    }
                }
                // Returning false lets the EditText handle the touch itself, so it still takes
                // focus and places the cursor.
                return false;
            }
        });
        headerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is shown before the query runs; if the results come back empty,
                // getCount switches to the no-result message.
                setShowContent();
                // Spins until LoopThread.run has assigned the handler; the loop thread is started
                // in init, before any text can be typed.
                while (myThreadHandler == null) {
                    //wait for the loop thread to create its handler
                }
                Message message = myThreadHandler.obtainMessage();
                message.obj = s.toString();
                message.what = THREAD_SEARCH_RUN;
                // Each change queues one search message; the loop thread handles them one at a
                // time in the order they were typed, so the last result posted matches the final
                // text.
                message.sendToTarget();

            }
        });
        headerCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnSearchMode) {
                    cancelSearchMode();
                }
            }
        });
    }

    private void cancelSearchMode() {
        // Clearing the text below fires afterTextChanged with an empty string. Because the flag is
        // already false, that search posts nothing, and LOAD_LIST reloads the full list instead.
        llBanner.setVisibility(View.VISIBLE);
        headerCancel.setVisibility(View.GONE);
        headerSearch.setGravity(Gravity.CENTER);
        isOnSearchMode = false;
        headerSearch.setText("");
        myHandler.sendEmptyMessage(LOAD_LIST);
        tvNoContent.requestFocus();

        //hide soft input;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the currently focused view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setList() {
        // The list has no adapter until the first non-empty load in MyQueryDatabase.onPostExecute
        // sets one.
        lvList.setAdapter(null);
        lvList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a delete button is shown only hides it; the note opens on a later
                // tap.
                if (lastShowItemBN != null) {
                    setDeleteBNInvisible();
                } else {
                    Intent intent = new Intent(MainNoteActivity.this, DetailActivity.class);
                    // getItemAtPosition returns MyListAdapter.getItem, that is, the NoteInfo built
                    // by the last load or search.
                    NoteInfo noteInfo = (NoteInfo) parent.getItemAtPosition(position);
                    intent.putExtra(NOTE_INFO, noteInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        lvList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder that getView stored on the row, which gives the row's
                // own delete button.
                ViewHolder holder = (ViewHolder) view.getTag();
                Button btn = holder.deleteBN;
                btn.setVisibility(View.VISIBLE);
                lastShowItemBN = btn;
                tvNewItem.setText(MainNoteActivity.this.getText(R.string.cancel));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        lvList.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, starting a drag included, hides the revealed delete
                // button.
                if (lastShowItemBN != null) {
                    setDeleteBNInvisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        lvList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list also goes to the gesture detector, whose onFling hides
                // or shows the search header.
                return mGestureDetector.onTouchEvent(event);
            }
        });

    }

    private void setOthers() {
        tvNewItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new-item button shows "cancel" while a delete button is revealed, so in that
                // state a tap only hides it.
                if (lastShowItemBN != null) {
                    setDeleteBNInvisible();
                } else {
                    Intent intent = new Intent(MainNoteActivity.this, DetailActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    private void setNoContent() {
        // In search mode the header stays visible so the user can change the query; on an empty
        // list it is hidden.
        if (isOnSearchMode) {
            tvNoContent.setText(this.getText(R.string.no_result));
        } else {
            tvNoContent.setText(this.getText(R.string.no_content));
            headerRoot.setVisibility(View.GONE);
        }
        tvNoContent.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space while the message is shown.
        lvList.setVisibility(View.INVISIBLE);
    }

    private void setShowContent() {
        tvNoContent.setVisibility(View.INVISIBLE);
        lvList.setVisibility(View.VISIBLE);
    }

    /**
     * Caches a row's three views; it is stored as the row's tag and reused when the row view is
     * recycled.
     */
    public final class ViewHolder {
        public TextView contentTV;
        public TextView timeTV;
        public Button deleteBN;
    }

    /**
     * Wraps a list owned by the caller. MyQueryDatabase creates a new adapter for each non-empty
     * load, and myHandler clears, refills or trims the list of an existing adapter.
     */
    public class MyListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<NoteInfo> noteInfos;

        public MyListAdapter(Context mContext, List<NoteInfo> noteInfos) {
            super();
            this.mContext = mContext;
            mLayoutInflater = ((Activity) this.mContext).getLayoutInflater();
            this.noteInfos = noteInfos;
        }

        @Override
        public int getCount() {
            // The ListView asks for the count on every layout, so a list emptied by a delete or a
            // search with no matches switches the screen to the empty message here.
            if (noteInfos.size() == 0) {
                setNoContent();
            }
            return noteInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return noteInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The database id, used by DeleteItemAtPositionThread to delete the right row.
            return noteInfos.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row view gets its holder and touch listener once; a recycled view reuses both
            // through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.listitem, parent, false);
                convertView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch down on any row while a delete button is shown hides it and
                        // consumes the touch, so no click or long press follows from that gesture.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (lastShowItemBN != null) {
                                setDeleteBNInvisible();
                                return true;
                            }
                        }
                        return false;
                    }
                });
                holder.contentTV = convertView.findViewById(R.id.item_tv_content);
                holder.timeTV = convertView.findViewById(R.id.item_tv_time);
                holder.deleteBN = convertView.findViewById(R.id.item_bn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.contentTV.setText(noteInfos.get(position).getTitle());
            holder.timeTV.setText(StringParser.formatTime(noteInfos.get(position).getTime()));
            // The listener is set again on each bind because a recycled view may now show a
            // different position.
            holder.deleteBN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database delete runs off the main thread; the row leaves the list later,
                    // when myHandler gets NOTIFY_ADAPTER_RELOAD.
                    new Thread(new DeleteItemAtPositionThread(position)).start();
                    setDeleteBNInvisible();
                }
            });
            return convertView;
        }

        /**
         * Removing shifts every later row down by one; for example, after removing position 2 of
         * 5, the old position 3 becomes 2.
         */
        public void deleteItemAt(int position) {
            noteInfos.remove(position);
        }

        public List<NoteInfo> getData() {
            return noteInfos;
        }

    }

    class DeleteItemAtPositionThread implements Runnable {
        private int position;
        private MyListAdapter adapter;
        private long id;

        public DeleteItemAtPositionThread(int position) {
            this.position = position;
            // The adapter and the row's id are taken on the main thread, at the tap: a later load
            // may replace the adapter, and only the main thread changes its list.
            this.adapter = myAdapter;
            this.id = adapter.getItemId(position);
        }

        @Override
        public void run() {
            // Holding the helper's lock keeps a load or search from using or closing the shared
            // database during the delete.
            synchronized (myDBHelper) {
                SQLiteDatabase db = myDBHelper.getWritableDatabase();
                // Deletes by database id rather than position, so the row removed from the table
                // is the one tapped even if the list has since changed.
                db.delete("notes", "id=?", new String[]{id + ""});
                db.close();
            }
            // The row is removed from the adapter list by myHandler, which was created on the main
            // thread in init, right before notifyDataSetChanged: the list must not change while
            // the ListView lays it out.
            myHandler.obtainMessage(NOTIFY_ADAPTER_RELOAD, position, 0, adapter).sendToTarget();
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_LIST:
                    // An AsyncTask instance runs only once, so each LOAD_LIST starts a new one.
                    new MyQueryDatabase().execute(new Object());
                    break;
                case NOTIFY_ADAPTER_RELOAD:
                    // A search hands over its results; a delete, its adapter and the position of its
                    // row.
                    if (msg.obj instanceof MyListAdapter) {
                        ((MyListAdapter) msg.obj).deleteItemAt(msg.arg1);
                    } else {
                        // Search results replace the current adapter's list in place, so the same
                        // adapter and ListView show the new rows.
                        myAdapter.getData().clear();
                        myAdapter.getData().addAll((List<NoteInfo>) msg.obj);
                    }
                    myAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    class MyQueryDatabase extends AsyncTask<Object, Object, List<NoteInfo>> {

        @Override
        protected List<NoteInfo> doInBackground(Object... params) {
            synchronized (myDBHelper) {
                SQLiteDatabase db = myDBHelper.getWritableDatabase();
                // The rows come back newest first, since they are sorted by time descending; the
                // cursor columns are then looked up by name.
                Cursor cursor = db.query("notes", new String[]{"id,content,time"}, null, null,
                        null, null, "time desc");
                List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    // The title is the text before the first newline; for example, "Milk\nEggs"
                    // gives "Milk", and content with no newline is used whole.
                    String title = (content.indexOf('\n') == -1) ? content : content.substring(0, content.indexOf('\n'));
                    noteInfos.add(new NoteInfo(id, title,
                            content, time));
                }
                cursor.close();
                // The database is closed before the lock is released, so the next user opens it
                // afresh through the helper.
                db.close();
                return noteInfos;
            }
        }

        @Override
        protected void onPostExecute(List<NoteInfo> result) {
            // onPostExecute runs on the main thread. An empty result only shows the no-content
            // message and leaves any existing adapter in place.
            if (result.size() == 0) {
                setNoContent();
            } else {
                setShowContent();
                // Each load builds a new adapter around the fresh list, so the adapter a delete
                // captured earlier may no longer be the one shown.
                myAdapter = new MyListAdapter(MainNoteActivity.this, result);
                lvList.setAdapter(myAdapter);
            }
            super.onPostExecute(result);
        }

    }

    class LoopThread extends Thread {

        @Override
        public void run() {
            // Prepares a looper for this thread, so the Handler created next is bound to it rather
            // than to the main thread.
            Looper.prepare();
            // Assigning the field is what ends the spin in afterTextChanged; querySearch then runs
            // on this thread for each message.
            myThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == THREAD_SEARCH_RUN) {
                        querySearch((String) msg.obj);
                    }
                }
            };
            // Blocks here handling messages until onDestroy quits the looper.
            Looper.loop();

        }

    }

    private void init() {
        // The loop thread starts first so that its handler is likely ready before the user types.
        myLoopThread = new LoopThread();
        myLoopThread.start();
        lvList = findViewById(R.id.lv_list);
        llBanner = findViewById(R.id.ll_banner);
        tvNewItem = findViewById(R.id.tv_new_item);
        tvNoContent = findViewById(R.id.tv_no_content);
        myDBHelper = new MySqliteOpenHelper(this);
        // Must be created here, on the main thread, so its messages are handled there.
        myHandler = new MyHandler();
        mGestureDetector = new GestureDetector(this, new MyGestureDetector());
        setSearch();
        setList();
        setOthers();
        findViewById(R.id.tv_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainNoteActivity.this, SettingActivity.class));
            }
        });
    }

    private void querySearch(String s) {
        // A search before any list has loaded does nothing, because the results would have no
        // adapter to fill.
        if (myAdapter == null) {
            return;
        }
        List<NoteInfo> results = new ArrayList<NoteInfo>();
        synchronized (myDBHelper) {
            SQLiteDatabase db = myDBHelper.getReadableDatabase();

            Log.d(tag, "querySearch: " + s + " searchContent");
            // Matches notes whose content contains the text anywhere; for example, "milk" becomes
            // the pattern "%milk%", and an empty query becomes "%%", which matches every row.
            Cursor cursor = db.query("notes", new String[]{"id", "content", "time"}, "content like ?",
                    new String[]{"%" + s + "%"}, null, null, "time desc");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                String title = (content.indexOf('\n') == -1) ? content : content.substring(0, content.indexOf('\n'));
                results.add(new NoteInfo(id, title,
                        content, time));
                Log.d(tag, "querySearch: result " + id + " " + content + " " + time);
            }
            cursor.close();
            db.close();
        }
        // Only search mode hands the results to the list. Cancelling search sets the flag false
        // before clearing the text, so that empty-text search does not notify, and LOAD_LIST
        // rebuilds the list instead.
        if (isOnSearchMode) {
            // The results travel as the message's object, which myHandler tells apart from a
            // delete because it is not a MyListAdapter.
            myHandler.obtainMessage(NOTIFY_ADAPTER_RELOAD, results).sendToTarget();
        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Velocities are in pixels per second, and a negative Y value is an upward fling. For
            // example, -4500 hides the header, 4500 shows it, and anything from -3000 to 3000
            // leaves it as it is.
            if (velocityY < -3000) {
                headerRoot.setVisibility(View.GONE);
            } else if (velocityY > 3000) {
                headerRoot.setVisibility(View.VISIBLE);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }
}
