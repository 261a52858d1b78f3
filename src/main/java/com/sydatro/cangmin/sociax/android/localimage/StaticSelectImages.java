/*
 * Holds picker state in static fields that every screen in the process shares. It also decodes a
 * picture file into a bitmap no wider or taller than 1000 pixels, turned upright from its stored
 * rotation. The decode first reads only the image bounds, then picks the smallest power-of-two
 * sample size that fits, then decodes again from a new stream. clear empties all three collections
 * together.
 */
package com.sydatro.cangmin.sociax.android.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 存储多选择的图片
 */
public class StaticSelectImages {
	/**
	 * Holds full paths as AdapterSelectImage builds them, in the order they were added.
	 */
	public static List<String> listSelectedImages = new LinkedList<String>();// 用于传给下个页面的图片
	public static HashMap<String, FormFile> listCompressImgs = new HashMap<String,FormFile>();
	public static HashMap<String, FormFile> listSelectCompressImgs = new HashMap<String,FormFile>();
	
	public static void clear() {
		listSelectedImages.clear();
		listSelectCompressImgs.clear();
		listCompressImgs.clear();
	}
		
	/** 
	 * 读取并解码图片, 做安全压缩处理
	 *  
	 * @param path 路径
	 * @return Bitmap 根据路径获得图片并压缩
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Worked example: a 3000x2000 image fails at i=0 (3000) and at i=1 (1500), then fits at
		// i=2 (750 and 500), so inSampleSize becomes 4.
		int memLimit = 1000;

		while (true) {
			// Each pass tests the size after halving i times. Once both sides fit, a second stream
			// is opened, because the first one was used up reading the bounds.
			if ((options.outWidth >> i <= memLimit)
					&& (options.outHeight >> i <= memLimit)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeStream(in, null, options);
				in.close();
				// 读取图片角度
				try {
					// Only readings of 90, 180 or 270 degrees rotate the bitmap; any other value,
					// or an exception, returns it as decoded.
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
			i++;
		}
	}
}
