/*
 * Sorts the contacts by an index letter and serves them to a sticky-header list, with one header
 * for each run of a letter. setData copies and sorts the incoming list, then fills two lookups
 * from the result: letters, which holds each row's letter at the row's position, and alphaIndexer,
 * which maps each letter to its first row. letterOf derives the letter, and it transliterates a
 * non-ASCII first character with ICU, which needs Android API 24. getHeaderId and getHeaderView
 * read letters, so they rely on setData having run; the constructor runs it.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.icu.text.Transliterator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录：联系人（ModelUser）按名字的首字母分组，A–Z，名字不以字母开头的归入 #。
 * 汉字名取拼音的首字母。每组第一行上方显示字母。
 */
public class AdapterContactList extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * Built on the first non-ASCII name and then reused by every instance.
	 */
	private static Transliterator toLatin;

	private final LayoutInflater inflater;
	private final CangminImageLoader imageLoader;
	private ListData<SociaxItem> list = new ListData<SociaxItem>();
	private final List<String> letters = new ArrayList<String>();
	/**
	 * 字母 -> 这一组第一个联系人的位置
	 */
	private final HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	/**
	 * @param isSelect
	 *            pick mode; no screen asks for it, the rows are the same
	 */
	public AdapterContactList(Context context, ListData<SociaxItem> list, boolean isSelect) {
		inflater = LayoutInflater.from(context);
		imageLoader = ((Thinksns) context.getApplicationContext()).getImageLoader();
		setData(list);
	}

	/**
	 * Shows these contacts, sorted by letter.
	 */
	public void setData(ListData<SociaxItem> data) {
		// Copies first, so the caller's list keeps its own order. Collections.sort is stable, so
		// names under one letter keep their incoming order.
		List<SociaxItem> sorted = new ArrayList<SociaxItem>(data);
		Collections.sort(sorted, new Comparator<SociaxItem>() {
			@Override
			public int compare(SociaxItem a, SociaxItem b) {
				// Letters compare by char code, and "#" is mapped past Z: B (66) against # (91)
				// gives -25, so B sorts first.
				return order(letterOf(a)) - order(letterOf(b));
			}
		});
		list = new ListData<SociaxItem>();
		list.addAll(sorted);
		letters.clear();
		alphaIndexer.clear();
		// Only the first row of each letter is indexed: row letters A, A, C, # give {A=0, C=2,
		// #=3}.
		for (int i = 0; i < list.size(); i++) {
			String letter = letterOf(list.get(i));
			letters.add(letter);
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		notifyDataSetChanged();
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	private static int order(String letter) {
		return "#".equals(letter) ? 'Z' + 1 : letter.charAt(0);
	}

	/**
	 * The upper-case first letter of the name (of its pinyin for a Chinese name), else "#".
	 */
	static String letterOf(SociaxItem item) {
		String name = ((ModelUser) item).getUserName();
		if (name == null || name.length() == 0) {
			return "#";
		}
		// Takes the whole first code point, so a character outside the BMP is not split in two.
		String first = name.substring(0, Character.charCount(name.codePointAt(0)));
		char c = first.charAt(0);
		// For a non-ASCII character, Han-Latin turns a Chinese character into pinyin and
		// Latin-ASCII drops the accents. An empty result becomes "#".
		if (c >= 128) {
			if (toLatin == null) {
				toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			first = toLatin.transliterate(first);
			c = first.length() > 0 ? first.charAt(0) : '#';
		}
		c = Character.toUpperCase(c);
		// Digits, punctuation and anything still outside A–Z after transliteration give "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cmm_contact_item, parent, false);
			holder = new HolderSociax();
			holder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
			holder.user.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		ModelUser user = (ModelUser) list.get(position);
		holder.user.name.setText(user.getUserName());
		imageLoader.DisplayUserHeader(user.getFace(), holder.img_user_header, false);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the letter's char code, so adjacent rows with the same letter share one
		// header; "#" is 35.
		return letters.get(position).charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_head_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_head_letter)).setText(letters.get(position));
		return convertView;
	}
}
