/*
 * Fills the test device's album for picker and upload tests. add() writes small solid-colour PNGs
 * into a "Camera" folder under the cache dir and records their paths in a shared static list. It
 * then registers Album as the MediaStore provider, whose query serves one row per recorded path,
 * so add must run before any screen queries the album.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Small pictures in the device's album, as the pickers see them: PNG files in one folder ("Camera") and their rows in
 * the MediaStore, newest first.
 */
public final class Photos {

	/**
	 * This list is shared between add() and every Album query, and each add() call replaces its
	 * contents.
	 */
	private static final List<String> paths = new ArrayList<String>();

	private Photos() {
	}

	/** Writes each picture and lists it in the MediaStore (before the picker opens). */
	public static List<String> add(String... names) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
		// The result is ignored; an existing folder from an earlier call is fine.
		dir.mkdirs();
		paths.clear();
		// Each picture gets a distinct colour: shade runs 40, 100, 160, giving blue 160, 100, 40.
		// Color accepts only 0 to 255, so this keeps the values in range for up to three names.
		int shade = 40;
		for (String name : names) {
			BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 60; x++) {
				for (int y = 0; y < 40; y++) {
					image.setRGB(x, y, new Color(shade, 120, 200 - shade).getRGB());
				}
			}
			shade += 60;
			File file = new File(dir, name);
			ImageIO.write(image, "png", file);
			// Inserting at the front keeps the list newest first: names a, b give [b, a].
			paths.add(0, file.getAbsolutePath());
		}
		// The provider is registered after the list is filled, and it reads the list on every
		// query.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// A copy is returned so callers cannot change the list the provider serves.
		return new ArrayList<String>(paths);
	}

	/** The MediaStore's image table. */
	public static class Album extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Projection, selection and sort order are ignored. Every query returns all four
			// columns and every recorded picture.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			// Ids run from 1 in list order, and all pictures share bucket "1" named "Camera", so
			// pickers see a single album.
			int id = 1;
			for (String path : paths) {
				cursor.addRow(new Object[] { id++, path, "1", "Camera" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The same type is given for any URI.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
