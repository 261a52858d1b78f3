/*
 * Shrinks image files and bitmaps into JPEG data. The file variants first read only the image
 * bounds, derive a power-of-two sample size from them and decode the reduced bitmap. They then
 * rotate it by the angle UnitSociax reports for the file and re-encode at falling JPEG quality
 * until the output is about 100 KB or less. compressPicHasBtmWH returns the decoded width and
 * height along with the stream, and compressPicToBitmap stops after decoding and returns the
 * bitmap itself.
 */
package com.sydatro.cangmin.sociax.unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class Compress {
    private static final String TAG = "Compress";

    /**
     * 压缩图片
     * 
     * @param file
     * @return
     */
    public static InputStream compressPic(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded, outWidth is -1 and the loop below ends at once.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int i = 0;
        while (true) {
            // Finds the smallest shift that brings the width to 1200 or less, e.g. a 3000-wide
            // image fails at 3000 and 1500 and passes at 750, so i is 2 and the sample size is 4;
            // height is not checked.
            if (options.outWidth >> i <= 1200) {
                break;
            }
            i++;
        }
        // Two to the power i turns the shift into the matching sample size, which halves each side
        // once per step.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

        try {
            // readPictureDegree is called up to three times; a result of 90, 180 or 270 swaps in
            // the rotated bitmap, and any exception is printed, leaving bitmap as last assigned.
            if (UnitSociax.readPictureDegree(file.getPath()) == 90) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 90);
            } else if (UnitSociax.readPictureDegree(file.getPath()) == 180) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 180);
            } else if (UnitSociax.readPictureDegree(file.getPath()) == 270) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 270);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            CMLog.e(TAG, "Bitmap decode error!");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (true) {
            // Sizes are compared in whole kilobytes, so 103,000 bytes (100 after integer division)
            // already stops the loop; the first pass repeats quality 90, each later pass drops by
            // 10, and the loop also ends after the pass at quality 0.
            if (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
                CMLog.v("wztest pic size "+bitmap.getWidth()+"*"+bitmap.getHeight()+"  "+baos.toByteArray().length);
            } else {
                break;
            }
        }
        // The bitmap is recycled once its bytes are copied out, so callers receive only the
        // stream.
        bitmap.recycle();
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * @param bitmap
     * @return
     */
    static public InputStream compressPic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A single pass at quality 70, with no size limit and no resizing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
    
	/**
	 * 预处理图片使用
	 * @param file
	 * @return
	 * @throws Exception
	 */
    public static Bitmap compressPicToBitmap(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int i = 0;
        while (true) {
            // Both sides must reach 1024 or less, e.g. 4000 by 3000 needs i = 2 (1000 by 750),
            // which gives sample size 4.
            if ((options.outWidth >> i <= 1024) && (options.outHeight >> i <= 1024)) {
                break;
            }
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

        // Unlike the stream variants, a failed decode here is reported by throwing.
        if (bitmap == null) {
            CMLog.e(TAG, "Bitmap decode error!");
            throw new Exception("load image error");
        }
        return bitmap;
    }
    
	/**
	 * 返回压缩后的图片
	 * @param file
	 * @return
	 */
    public static Object[] compressPicHasBtmWH(File file) {
    	// 图片都是按严格的宽高返回的
    	Object[] returnObjs = new Object[3];//index0、真实的宽度  1、真实的高度  2、压缩图片
    	// Indexes 0 and 1 start at 700 and 505 but are overwritten below before the return; index
    	// 2 receives the stream.
    	returnObjs[0] = 700;
    	returnObjs[1] = 505;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int i = 0;
        while (true) {
            if (options.outWidth >> i <= 1200) {
                break;
            }
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // 默认不旋转时宽高不变
    	returnObjs[0] = bitmap.getWidth();
    	returnObjs[1] = bitmap.getHeight();
    	// After the full decode, outWidth and outHeight describe the sampled bitmap, and these
    	// values replace the getWidth and getHeight values just stored.
    	returnObjs[0] = options.outWidth;
    	returnObjs[1] = options.outHeight;
    	
        try {
            // For 90 and 270 degrees the reported width and height are swapped to match the
            // rotated image; 180 keeps them.
            if (UnitSociax.readPictureDegree(file.getPath()) == 90) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 90);
                //  图片旋转 -》所以宽高颠倒
                returnObjs[1] = options.outWidth;
                returnObjs[0] = options.outHeight;
            } else if (UnitSociax.readPictureDegree(file.getPath()) == 180) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 180);
            } else if (UnitSociax.readPictureDegree(file.getPath()) == 270) {
                bitmap = UnitSociax.rotateBitMap(bitmap, 270);
                //  图片旋转 -》所以宽高颠倒
                returnObjs[1] = options.outWidth;
                returnObjs[0] = options.outHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            CMLog.e(TAG, "Bitmap decode error!");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (true) {
            // Same kilobyte threshold and quality steps as compressPic(File).
            if (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            } else {
                break;
            }
        }
        bitmap.recycle();
        returnObjs[2] = new ByteArrayInputStream(baos.toByteArray());
		return returnObjs;
		
    }
}
