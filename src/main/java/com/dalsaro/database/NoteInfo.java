/*
 * Holds one note's id, title, content and time, and flattens them into a Parcel so a whole note
 * can be passed between screens. CREATOR rebuilds the note by reading the fields back in the same
 * order.
 */
package com.dalsaro.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One note as the screens show it. The default note has no database row yet: id -1 and time -1.
 */
public class NoteInfo implements Parcelable {
	/**
	 * Stays -1 until the note is given a database row; time uses the same -1 default.
	 */
	private int id = -1;
	private String title;
	private String content;
	private long time = -1;

	public NoteInfo() {
	}

	public NoteInfo(int id, String title, String content, long time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only plain values are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order int, string, string, long must match the reads in createFromParcel.
		// Changing one without the other mixes up the fields.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<NoteInfo> CREATOR = new Parcelable.Creator<NoteInfo>() {

		@Override
		public NoteInfo createFromParcel(Parcel source) {
			return new NoteInfo(source.readInt(), source.readString(),
					source.readString(), source.readLong());
		}

		@Override
		public NoteInfo[] newArray(int size) {
			return new NoteInfo[size];
		}
	};

}
