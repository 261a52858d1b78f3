/*
 * Builds an invite screen from phone contacts. The constructor copies the given contacts into
 * `list_contract`. `refreshNew` sends all their phone numbers, comma-separated, to
 * `searchUserByContract`, and `afterUpdateContract` filters the reply according to `inviteType`.
 * `"hasinvited"` yields registered accounts matched to a contact. Any other type yields the
 * contacts left without an account. In `getView`, rows whose `following` is null get an SMS invite
 * button, and the other rows get a follow button wired to `FunctionChangeFollow`. `addHeader` and
 * `addFooter` both replace the whole list and hide the footer.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

/**
 * 邀请好友界面的适配器
 */
public class AdapterInvitePeople extends AdapterUserList {

	/**
	 * Only compared against `"hasinvited"`; it must be non-null because `equals` is called on it.
	 */
	private String inviteType;
	/**
	 * Working copy of the contacts. The non-`"hasinvited"` branch removes entries from it, so its
	 * contents carry over between refreshes.
	 */
	private ListData<SociaxItem> list_contract;

	public AdapterInvitePeople(FragmentSociax context,
			ListData<SociaxItem> listData, int type, String invitetype) {
		super(context, listData, type);
		inviteType = invitetype;
		list_contract = new ListData<SociaxItem>();
		list_contract.addAll(listData);
		
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// With no contacts, null is returned without calling the API.
		if (list_contract.size() == 0) {
			return null;
		}
		StringBuilder requestKey = new StringBuilder();
		// For example, phones 111 and 222 build `"111,222,"`, and the `substring` below drops the
		// trailing comma to give `"111,222"`.
		for (int i = 0; i < list_contract.size(); i++) {
			requestKey.append(((ModelSearchUser) list_contract.get(i))
					.getPhone() + ",");
		}
		ListData<SociaxItem> returnList = getApiUser()
				.searchUserByContract(
						requestKey.substring(0, requestKey.lastIndexOf(",")));
		return afterUpdateContract(returnList);
	}

	/**
	 * 整理页面数据
	 * 
	 * @param returnList
	 *            最新数据
	 */
	private ListData<SociaxItem> afterUpdateContract(
			ListData<SociaxItem> returnList) {
		ListData<SociaxItem> tempList = new ListData<SociaxItem>();
		ListData<SociaxItem> newList = new ListData<SociaxItem>();
		if (inviteType.equals("hasinvited")) {
			for (int i = 0; i < returnList.size(); i++) {
				ModelSearchUser tempInreturn = (ModelSearchUser) returnList
						.get(i);
				// Results with uid 0 are skipped in both branches.
				if (tempInreturn.getUid() == 0) {
					continue;
				}
				for (int j = 0; j < list_contract.size(); j++) {
					ModelSearchUser tempContractUser = (ModelSearchUser) list_contract
							.get(j);
					// Contacts are matched by phone string. The first match labels the result's
					// intro with the contact's name and stops the inner loop.
					if (tempContractUser.getPhone().equals(
							tempInreturn.getPhone())) {
						tempInreturn.setIntro("手机联系人："
								+ tempContractUser.getUname());
						tempInreturn.setUname(tempInreturn.getUname());
						tempList.add(tempInreturn);
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < returnList.size(); i++) {
				ModelSearchUser tempInreturn = (ModelSearchUser) returnList
						.get(i);
				if (tempInreturn.getUid() == 0) {
					continue;
				}
				for (int j = 0; j < list_contract.size(); j++) {
					ModelSearchUser tempContractUser = (ModelSearchUser) list_contract
							.get(j);
					if (tempContractUser.getPhone().equals(
							tempInreturn.getPhone())) {
						// Contacts whose phone appears among the returned users are removed from
						// `list_contract` itself.
						list_contract.remove(j);
					}
				}
			}
			// The contacts that remain become the returned list.
			newList.addAll(list_contract);
			tempList = newList;
		}
		return tempList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_weibo_user, null);
			viewHolder.tv_user_photo = (ImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			// 绑定视图
			convertView.setTag(R.id.tag_viewholder, viewHolder);

		} else {
			viewHolder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}

		// A null `userface` uses the small default drawable. Otherwise `mBusy` (set while
		// scrolling) selects the loader's third argument.
		if (getItem(position).getUserface() == null) {
			viewHolder.tv_user_photo
					.setImageResource(R.drawable.default_user_small);
		} else {
			if (mBusy == false) {
				imageLoader.DisplayUserHeader(getItem(position).getUserface(),
						viewHolder.tv_user_photo, false);
			} else {
				imageLoader.DisplayUserHeader(getItem(position).getUserface(),
						viewHolder.tv_user_photo, true);
			}
		}

		viewHolder.user.name.setText(getItem(position).getUname());

		// A null intro hides the content line.
		viewHolder.tv_user_content.setVisibility(getItem(position).getIntro() == null ? View.GONE
				: View.VISIBLE);
		viewHolder.tv_user_content
				.setText(
						getItem(position).getIntro() == null ? "快快邀请小伙伴加入吧"
								: getItem(position).getIntro());

		// Reset to `VISIBLE` on every bind, because a recycled row may have had it hidden below.
		viewHolder.tv_user_add.setVisibility(View.VISIBLE);
		viewHolder.tv_user_add.setTag(R.id.tag_position, position);
		viewHolder.tv_user_add.setTag(R.id.tag_follow, getItem(position));
		
		// A null `following` marks a plain contact. Clearing `tag_search_user` keeps a recycled
		// row from carrying a previous user.
		if(getItem(position).getFollowing() == null){// 手机联系人
			viewHolder.tv_user_add.setBackgroundResource(R.drawable.img_invite);
			convertView.setTag(R.id.tag_search_user,null);
			viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The phone number comes from the item tagged on the button, not from the
					// current position.
					Uri smsToUri = Uri.parse("smsto:" + ((ModelSearchUser)v.getTag(R.id.tag_follow)).getPhone());
					Intent intent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
					String s = "http://sns.example/index.php?app=w3g&mod=Public&act=mobile_app&uname="+Thinksns.getMy().getUserName();
					String sms_body = "推荐我发现的神器级APP！它能\"发现属于你的艺术\"。#到处是宝#官方APP点此下载：http://short.example/app";
					// Prefills the SMS text. The user still sends it from the messaging app opened
					// by `ACTION_SENDTO`.
					intent.putExtra( "sms_body", sms_body );   
					inflater.getContext().startActivity( intent );
				}
			});
		}else{// 已注册用户
			convertView.setTag(R.id.tag_search_user,getItem(position));
			// The value `"0"` shows the follow icon; any other value hides it.
			if (getItem(position).getFollowing().equals("0")) {
				viewHolder.tv_user_add.setVisibility(View.VISIBLE);
				viewHolder.tv_user_add.setBackgroundResource(R.drawable.recommend_follow);
			} else {
				viewHolder.tv_user_add.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(
							context, AdapterInvitePeople.this, v);
					fcChangeFollow.changeListFollow();
				}
			});
		}
		return convertView;
	}

	@Override
	public void addFooter(ListData<SociaxItem> listData) {
		// The fetched data replaces the list instead of being appended to it.
		if (listData != null && listData.size() > 0) {
			hasRefreshFootData = true;
			list.clear();
			list.addAll(listData);
			lastNum = list.size();
		}
		// An error toast appears only if the list is empty and toasts are enabled.
		if (list.size() == 0 && isHideFootToast == false) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT)
					.show();
		}

		notifyDataSetChanged();
		getListView().hideFooterView();
	}

	@Override
	public void addHeader(ListData<SociaxItem> listData) {
		// The list is rebuilt in the same order as `listData`, and a success toast is shown on
		// every non-null result.
		if (listData != null) {
			list.clear();
			for (int i = 1; i <= listData.size(); i++) {
				list.add(0, listData.get(listData.size() - i));
			}
			notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success,
					Toast.LENGTH_SHORT).show();
		}
		getListView().hideFooterView();
	}

	@Override
	public int getMaxid() {
		// Returns 0 when the list is empty.
		return getLast() == null ? 0 : getLast().getUid();
	}

	@Override
	public void loadInitData() {
		setLoadingView();
		// When offline, `net_fail` is shown with the loading view, and no request is made.
		if (!((Thinksns) context.getApplicationContext()).isNetWorkOn()) {
			Toast.makeText(context, R.string.net_fail, Toast.LENGTH_SHORT)
					.show();
			loadingView.show(context.getOtherView());
		} else {
			// `loadingView` is only shown here if it is currently hidden, so two loading
			// indicators are not stacked.
			if (loadingView != null && loadingView.getVisibility() == View.GONE) {
				loadingView.show((View) getListView()); // 底部加载提示
			}
			if (context.getOtherView() != null
					&& loadingView.getVisibility() == View.GONE) {
				loadingView.show(context.getOtherView()); // 整体加载提示
			}
			refreshNewSociaxList();
		}
	}
}
