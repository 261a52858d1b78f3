/*
 * Lists knowledge blog posts for one category, 20 per request, through the blog API. The list
 * widget calls refreshNew to load, refreshHeader to pull down, and refreshFooter for the next
 * page. The next page is keyed by the last post's blog_id from getMaxid, not by a page number.
 * getView fills each recycled row and tags it with its ModelBlog so the list's click handling can
 * open it.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBlog;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.TimeHelper;

/**
 * 知识（日志）列表：分类 category_id 下的日志，0 为全部，每页 20 篇，按最后一篇的 blog_id 往后翻。
 * 每行是标题、作者、时间和去掉格式的正文开头；行上的 tag_blog 是这篇日志，ListBlog 点击时取它打开详情。
 */
public class AdapterBlogList extends AdapterSociaxList {

	/**
	 * 正文摘要最多的字数
	 */
	private static final int SUMMARY_LENGTH = 140;

	/**
	 * 0 asks the API for all categories; a subclass may set another id before loading.
	 */
	protected int category_id = 0;

	public AdapterBlogList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
	}

	@Override
	public ModelBlog getItem(int position) {
		return (ModelBlog) list.get(position);
	}

	@Override
	public ModelBlog getLast() {
		return (ModelBlog) super.getLast();
	}

	/**
	 * 最后一篇的 blog_id，列表为空时为 0
	 */
	@Override
	public int getMaxid() {
		// With posts ending at blog_id 57, this gives 57 and the next request asks for posts after
		// it; an empty list gives 0, the same as a fresh load.
		return getLast() == null ? 0 : getLast().getBlog_id();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// count is ignored; this always loads the first 20 from max id 0.
		return getApi().getBlogList(category_id, 20, 0);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Pull-to-refresh simply reloads the first page, so its result replaces the list rather
		// than prepending.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Depends on getMaxid being read before the new page is added.
		return getApi().getBlogList(category_id, 20, getMaxid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// holder is the inherited field, overwritten for each row, so it is valid only during
			// this call.
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_blog, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_blog_title);
			holder.user.name = (TextView) convertView
					.findViewById(R.id.tv_blog_uname);
			holder.tv_weibo_ctime = (TextView) convertView
					.findViewById(R.id.tv_blog_ctime);
			holder.tv_des = (TextView) convertView
					.findViewById(R.id.tv_blog_content);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		ModelBlog blog = getItem(position);
		// Tagged on every bind, not only on inflate, because a recycled row now shows a different
		// post.
		convertView.setTag(R.id.tag_blog, blog);
		holder.tv_title.setText(blog.getTitle());
		holder.user.name.setText(blog.getUsername());
		// friendlyTime throws TimeIsOutFriendly for times it will not phrase, and the raw ctime
		// string is shown instead.
		try {
			holder.tv_weibo_ctime.setText(TimeHelper.friendlyTime(blog
					.getTimestamp()));
		} catch (TimeIsOutFriendly e) {
			holder.tv_weibo_ctime.setText(blog.getCtime());
		}
		// Html.fromHtml drops tags so the summary shows plain text; a null body gives an empty
		// summary.
		String summary = blog.getContent() == null ? "" : Html.fromHtml(
				blog.getContent()).toString().trim();
		// A 200-character body becomes its first 140 characters plus "...", 143 in all; exactly
		// 140 stays as it is.
		if (summary.length() > SUMMARY_LENGTH) {
			summary = summary.substring(0, SUMMARY_LENGTH) + "...";
		}
		holder.tv_des.setText(summary);
		return convertView;
	}

	protected Api.BlogApi getApi() {
		return thread.getApp().getBlogApi();
	}
}
