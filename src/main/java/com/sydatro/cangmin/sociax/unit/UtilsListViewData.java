/*
 * Renders post, comment and repost text into TextViews. setCommentContent turns the raw string
 * into display content through UnitSociax.showContentLintView and enables link taps.
 * setWeiboContent adds a click that opens the weibo through CMEvent. The repost helpers build the
 * "@author:content" string and pass it through setWeiboContent.
 */
package com.sydatro.cangmin.sociax.unit;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

/**
 * 列表中动态、评论、转发原文的文字显示：表情、网址、@用户、#话题#都渲染成图片或链接。
 */
public class UtilsListViewData {

	/**
	 * 动态或评论的正文。点击正文（链接以外）打开weibo的详情，评论打开其所属动态。
	 */
	public static void setWeiboContent(final Context context, TextView textView,
			String content, final ModelWeibo weibo) {
		setCommentContent(context, textView, content);
		// Replaces any earlier click listener, so a recycled row view always opens the weibo it
		// was last bound to.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CMEvent().showWeiboDetailsBySort(context, weibo, false);
			}
		});
	}

	/**
	 * 纯文字内容，不带点击跳转
	 */
	public static void setCommentContent(Context context, TextView textView,
			String content) {
		textView.setText(UnitSociax.showContentLintView(context, content));
		// Link spans in the text respond to taps only when a LinkMovementMethod is set on the
		// view.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 新建一个显示转发原文 "@作者:内容" 的TextView，点击打开原文详情
	 */
	public static TextView setWeiboTransportContent(Context context,
			ModelWeibo weibo) {
		// A new view with default styling, not yet attached; the caller must add it to a layout.
		TextView textView = new TextView(context);
		setT4WeiboTransportContent(context, textView, weibo);
		return textView;
	}

	/**
	 * 在textView中显示原文 "@作者:内容"，点击打开原文详情
	 */
	public static void setT4WeiboTransportContent(Context context,
			TextView textView, ModelWeibo weibo) {
		setWeiboContent(context, textView,
				"@" + weibo.getUsername() + ":" + weibo.getContent(), weibo);
	}
}
