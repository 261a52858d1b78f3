package com.sydatro.cangmin.sociax.onekeyshare;

/**
 * 一键分享提供两种OnekeyShareTheme:
 *
 * <p> CLASSIC:经典版快捷分享用户界面
 *
 * <p> SKYBLUE:蓝色快捷分享弹出界面
 *
 */
public enum OnekeyShareTheme {
    /**
     * Each theme carries no data beyond its name.
     */
    CLASSIC, SKYBLUE
}
