/*
 * Holds defaults for video output: duration limit, bitrate, watermark asset and file paths.
 * THUMBPATH is built from VIDEOPATH once, when the class loads.
 */
package com.sydatro.cangmin.sociax.android.qupai;

public class Contant {
    public static int DEFAULT_DURATION_LIMIT = 8;
    public static int DEFAULT_BITRATE = 2000000;
    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
    public static String THUMBPATH = VIDEOPATH + ".jpg";
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";
}
