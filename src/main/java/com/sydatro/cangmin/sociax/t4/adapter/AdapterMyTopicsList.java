/*
 * Loads the current user's topics of one type from the users API and shows each as a wide image
 * card with a #name# title and a read count. loadInitData shows the loading view and then starts
 * the base refresh. refreshNew and refreshHeader ask for the first page, and refreshFooter asks
 * for the page after the last item's page. addHeader and addFooter merge each result into the
 * shared list and show the footer only when a full page of 20 came back.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelTopic;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

@SuppressLint("InflateParams")
public class AdapterMyTopicsList extends AdapterSociaxList {
	private String type;
	/**
	 * Static and never changed here, so every head refresh asks for page 1.
	 */
	private static int PAGE = 1;
	
	UnitSociax unit;
	public AdapterMyTopicsList(FragmentSociax context,
			ListData<SociaxItem> list,String type) {
		super(context, list);
		CMLog.e("hzy-test","---(^o^)---- type:"+type);
		this.type = type;
		unit = new UnitSociax(this.context);

	}
	
	@Override
	public void loadInitData() {
		try {
			// Any exception from showing the loading view is caught and printed, so the refresh
			// below still runs.
			setLoadingView();
			if(loadingView != null){
				loadingView.show(getListView());
			}
			if(context.getOtherView()!=null){
				loadingView.show(context.getOtherView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshNewSociaxList();
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The count argument is ignored; the request is always for page PAGE.
		return getApiUser().myTopics(type,PAGE);
	}
	
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The page comes from getMaxid, so if the last item is on page 2, page 3 is fetched; an
		// empty list gives 0.
		return getApiUser().myTopics(type,getMaxid());
	}
	
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			// The holder is stored under tag_viewholder so that tag_hot_topic can hold the bound
			// item on the same view.
			convertView = inflater.inflate(R.layout.listitem_hot_topics, null);
			viewHolder.tv_user_photo = (SmartImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.read_num = (TextView) convertView
					.findViewById(R.id.read_num);
			viewHolder.rl_topic_top = (RelativeLayout) convertView.findViewById(R.id.rl_topic_top);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}
		// Set on every call because recycled views would otherwise keep the item from their
		// previous position.
		convertView.setTag(R.id.tag_hot_topic, getItem(position));
		// The image is 10 px narrower than the window and 5/9 as tall, e.g. window 1090 gives 1080
		// by 600.
		int width = SociaxUIUtils.getWindowWidth(context)-10;
		int height = width*5/9;
		android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
		viewHolder.tv_user_photo.setLayoutParams(param);
		viewHolder.rl_topic_top.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		// The placeholder is reset first so that a recycled view does not show the previous row's
		// picture while loading.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
		if(getItem(position).getPic() != null && !getItem(position).getPic().equals("")){
			// The mBusy flag set during scrolling is passed as the loader's third argument.
			if (!mBusy) {
				imageLoader.DisplayImage(getItem(position).getPic(),
						viewHolder.tv_user_photo, false);
			} else {
				imageLoader.DisplayImage(getItem(position).getPic(),
						viewHolder.tv_user_photo, true);
			}
		}else{
			int resid = unit.getResId("bg_weibodefault_1", "drawable");
			String temp = "drawable://"+resid;
			imageLoader.DisplayImage(temp, viewHolder.tv_user_photo,false);
		}
		viewHolder.user.name.setText("#" + getItem(position).getTopic_name()+"#");
		viewHolder.read_num.setText(getItem(position).getViewCount()+"人阅读");
		return convertView;
	}

	
	@Override
	public void addFooter(ListData<SociaxItem> _list) {
		// Only non-empty pages are appended, and lastNum records the new list size.
		if (_list != null && _list.size() > 0) {
			hasRefreshFootData = true;
			list.addAll(_list);
			lastNum = list.size();
		}
		// Fewer than 20 items means no further page, e.g. 12 items hides the footer and exactly 20
		// shows it.
		if (_list == null || _list.size() == 0 || _list.size() < 20) {
			getListView().hideFooterView();
			this.setShowFooter(false);
		} else {
			getListView().showFooterView();
			this.setShowFooter(true);
		}
		// The error toast appears only when the whole list is still empty, not merely when this
		// page was empty.
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void addHeader(ListData<SociaxItem> _list) {
		if (_list != null) {
            if (_list.size() == 20) {
                // 取回20条时，用新数据整体替换原列表
                list.clear();
                list.addAll(_list);

                notifyDataSetChanged();
                
                if(!isHideFootToast){
                    Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();            	
                }
                
            } else if (_list.size() != 0) {

				// Clears the list, then inserts from the last item to the first at index 0, so the
				// order matches _list: [a,b,c] is inserted c, then b, then a, giving [a,b,c].
				list.clear();

				for (int i = 1; i <= _list.size(); i++) {
					list.add(0, _list.get(_list.size() - i));
				}
				notifyDataSetChanged();
				if(!isHideFootToast){
				    Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();				
				}
            } else {
                // An empty result trims a longer list back to its first 20 items, because
                // _list.size() is 0 here and the loop keeps indexes 0 to 19.
                if (list.size() > 20) {
        			ListData<SociaxItem> tempList = new ListData<SociaxItem>();
        			for (int i = 0; i < 20-_list.size(); i++) {
        				tempList.add(list.get(i));
        			}
        			list.clear();
        			list.addAll(tempList);
                }
                if(!isHideFootToast){
				    Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();            	
                }
            }
        }
			// A null result also hides the footer; only a full page of 20 keeps paging on.
			if (_list != null && _list.size() == 20) {
				getListView().showFooterView();
				this.setShowFooter(true);
			} else {
				getListView().hideFooterView();
				this.setShowFooter(false);
			}
	}

	@Override
	public int getMaxid() {
		return list == null || getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public ModelTopic getLast() {
		// Returns null for an empty list; the cast requires every element to be a ModelTopic.
		return list.size() > 0 ? (ModelTopic) list.get(list.size() - 1) : null;
	}
	@Override
	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}

	Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}
}
