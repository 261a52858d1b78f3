/*
 * Declares two constants, CLASSIC and SKYBLUE, naming the selectable list themes.
 */
package com.sydatro.cangmin.sociax.t4.onekeyshare;

/**
 * 列表的样式主题
 */
public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
