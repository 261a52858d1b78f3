/*
 * Holds one image of the full-screen viewer, an id and a URL, and flattens into a Parcel so a list
 * of them can travel in an Intent. writeToParcel writes id and then url, and CREATOR reads them
 * back in that same order, so adding a field means changing both in step.
 */
package com.sydatro.cangmin.sociax.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大图浏览页的一张图：序号和地址。随 Intent 以 Parcelable 列表传递。
 */
public class ModelPhoto implements Parcelable {

	private int id;
	private String url;

	public ModelPhoto() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<ModelPhoto> CREATOR = new Parcelable.Creator<ModelPhoto>() {

		@Override
		public ModelPhoto createFromParcel(Parcel source) {
			ModelPhoto photo = new ModelPhoto();
			photo.setId(source.readInt());
			photo.setUrl(source.readString());
			return photo;
		}

		@Override
		public ModelPhoto[] newArray(int size) {
			return new ModelPhoto[size];
		}
	};

}
