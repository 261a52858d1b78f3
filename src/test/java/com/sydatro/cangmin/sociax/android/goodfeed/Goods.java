/*
 * Builds image posts directly in the server's Store for the tests. Each call creates a "postimage"
 * post for the owner, sets its text and optional place, attaches the requested number of photo
 * uploads, and returns the post id.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import com.sydatro.cangmin.sociax.android.model.ModelUser;

import apiserver.Store;

/**
 * Goods (image posts) put straight into the stand-in's store: the app posts images only through an upload it
 * can't make under Robolectric.
 */
public final class Goods {

	private Goods() {
	}

	/** A post of owner with text and the given number of photos; returns its feed id. */
	public static int post(ModelUser owner, String text, int photos) {
		// A post made without a place has a null latitude and longitude.
		return post(owner, text, photos, null, null);
	}

	/** The same at a place (lat/lng), for the nearby goods. */
	public static int post(ModelUser owner, String text, int photos, Double lat, Double lng) {
		Store store = Store.get();
		// The store's lock is held while the post is filled, so no other code that locks the store
		// sees it half built.
		synchronized (store) {
			Store.Post p = store.newPost(owner.getUid());
			p.type = "postimage";
			p.content = text;
			p.lat = lat;
			p.lng = lng;
			for (int i = 0; i < photos; i++) {
				Store.Upload u = new Store.Upload();
				// Upload ids follow the post id. For example, post 7's second photo (i = 1) gets
				// 900000 + 70 + 1 = 900071.
				u.id = 900000 + p.id * 10 + i;
				u.origName = "photo" + i + ".jpg";
				u.url = "http://localhost:1/data/upload/" + p.id + "_" + i + ".jpg";
				p.attach.add(u);
			}
			return p.id;
		}
	}
}
