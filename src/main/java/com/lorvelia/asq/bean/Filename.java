/*
 * Wraps one file name string so it can be read from JSON by Gson, sent between Android components
 * as a Parcelable, or written with Java serialization.
 */
package com.lorvelia.asq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filename implements  Parcelable,Serializable{

	/**
	 * Rebuilds instances through the Parcel constructor, which expects exactly the single string
	 * that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<Filename> CREATOR = new Creator<Filename>() {
		@Override
		public Filename createFromParcel(Parcel source) {
			return new Filename(source);
		}

		@Override
		public Filename[] newArray(int size) {
			return new Filename[size];
		}
	};

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("filename")
	String filename;

	public String getFilename() {
		return filename;
	}

	public Filename(String filename) {
		super();
		this.filename = filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Filename(Parcel parcel) {
		this.filename = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the name is written. The Parcel constructor reads it back with readString at the
		// same position, so any added field must be written and read in the same order.
		dest.writeString(filename);
	}
	
}
