/*
 * Keeps the multi-image picker's shared state in static fields that every screen in the process
 * can see: chosen paths, bitmaps, compressed upload files, an integer-keyed map and a counter.
 * revitionImageSize decodes a file so that each side is at most 1000 pixels and rotates it to
 * match its stored orientation. It uses the same bounds-then-decode steps as StaticSelectImages.
 * clear resets the collections and max.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Bimp {
    public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Paths of the chosen images. ImageGridActivity replaces this reference with its own list when
	 * its done button is pressed, and appends a camera path after a photo is taken.
	 */
	public static List<String> addressList = new ArrayList<String>();
	public static List<FormFile> imageCompressList = new ArrayList<FormFile>();
	public static TreeMap<Integer,Object> imageTreeMap = new TreeMap<Integer, Object>();

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		int memLimit = 1000;

		// Example: a 1200x800 image fails at i=0 (1200) and fits at i=1 (600 and 400), which gives
		// inSampleSize 2.
		while (true) {
			if ((options.outWidth >> i <= memLimit)
					&& (options.outHeight >> i <= memLimit)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeStream(in, null, options);
				in.close();
				// 读取图片角度
				try {
					// Only 90, 180 or 270 rotate the bitmap; other values or an exception leave it
					// as decoded.
					if (UnitSociax.readPictureDegree(path) == 90) {
						b = UnitSociax.rotateBitMap(b, 90);
					} else if (UnitSociax.readPictureDegree(path) == 180) {
						b = UnitSociax.rotateBitMap(b, 180);
					} else if (UnitSociax.readPictureDegree(path) == 270) {
						b = UnitSociax.rotateBitMap(b, 270);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return b;
			}
			i += 1;
		}
	}
	
	/**
	 * Empties all four collections and sets max to 0, while act_bool keeps its value. Each log
	 * line prints the size right after clearing, so it reads 0.
	 */
	public static void clear(){
	    bitmapList.clear();
	    CMLog.v("wztest 清理 bitmapList "+bitmapList.size());
	    addressList.clear();
        CMLog.v("wztest 清理 addressList "+addressList.size());
        imageCompressList.clear();
        CMLog.v("wztest 清理 imageCompressList "+imageCompressList.size());
        imageTreeMap.clear();
        CMLog.v("wztest 清理 imageTreeMap "+imageTreeMap.size());
        max = 0;
	}
}
