/*
 * Keeps app-wide state in static fields: users keyed by uid string, group info, a list of
 * good-feed items, interest lists split by whether the user chose them, and institution
 * categories. Each loader reads the local database or cache, or calls the server in an AsyncTask.
 * The task's onPostExecute, run on the UI thread, writes results to memory and usually back to the
 * cache helper. initColumnData must run before updateInterests or getSetectTags, because it
 * creates the interest lists they use. Likewise, initInstitutionCate creates the list that
 * updataSelInstitution clears.
 */
package com.sydatro.cangmin.sociax.t4.android.huanxin;

import android.os.AsyncTask;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelAuthCategory;
import com.sydatro.cangmin.sociax.t4.model.ModelInterest;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GloableParams {

	public static Boolean isHasPulicMsg=false;
	/**
	 * Keyed by the decimal string of each user's uid, the form both initDBUsers and initUsers use
	 * when putting entries.
	 */
	public static Map<String,User> Users=new HashMap<String,User>();
	public static Map<String,GroupInfo> GroupInfos=new HashMap<String,GroupInfo>();
	public static ListData<SociaxItem> listGoodFeed=new ListData<SociaxItem>();
	
	/**
	 * 从缓存数据库中将Users刷到内存中。
	 */
	public static void initDBUsers(){
		try {
			Thinksns app=(Thinksns) Thinksns.getContext();
			UserSqlHelper helper=app.getUserSql();
			List<User> ulist=helper.getUserList();
			int size=ulist.size();
			// Returning here keeps whatever users are already in memory rather than emptying the
			// map.
			if(size==0)return;//说明，此时还没有属于自己的数据库或数据库里无用户，所以，这里面才是空。
			// Clearing before refilling means users no longer in the database also disappear from
			// memory.
			Users.clear();
			for(int i=0;i<size;i++){
				Users.put(ulist.get(i).getUid()+"", ulist.get(i));
			}
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void initUsers(final AdapterSociaxList adapter,final String uid){
		new AsyncTask<String, String, User>() {
			@Override
			protected User doInBackground(String... params) {
				try {
					Thinksns app=(Thinksns) Thinksns.getContext();
					User user=new User();
					user.setUid(Integer.parseInt(uid));
					return app.getUsers().show(user);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (VerifyErrorException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(User result) {
				// The fetched user is saved to the database, then put in memory under the same uid
				// string, then the adapter redraws so its rows can read the new entry.
				if(result!=null){
					try {
						Thinksns app=(Thinksns) Thinksns.getContext();
						app.getUserSql().addUser(result, false);
						GloableParams.Users.put(uid, result);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(uid);
	}
	
	public static void initGroups(final TextView tv_name,String chatID){
		
	}

	/**
	 * Blocks a second good-feed request while one is running; onPostExecute clears it whatever the
	 * outcome.
	 */
	static boolean isLoadingGoodFeed=false;
	public static void updateCacheGoodFeed(){
		CMLog.v("wztest GloableParams-->updateCacheGoodFeed");
		if(!isLoadingGoodFeed){
			isLoadingGoodFeed=true;
			
			final Thinksns app=(Thinksns) Thinksns.getContext();
			new AsyncTask<String, String, Object>() {
				@Override
				protected Object doInBackground(String... params) {
					Object goodFeeds=null;
					try {
						goodFeeds=app.getWeiboApi().goodFeed();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return goodFeeds;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					// Reset first so that a failed or empty response still lets the next call
					// start a new request.
					isLoadingGoodFeed=false;
					if(app!=null&&result!=null){
						try {
							JSONArray dataList = new JSONArray(result.toString());
							int size = dataList.length();
							// An empty array keeps the previous list and cache; only a non-empty
							// response replaces them.
							if (size != 0) {
								listGoodFeed.clear();
								// The raw response text is written to the cache before the items
								// are parsed into the list.
								app.getCacheHelper().updateGoodFeed(result.toString());
								for (int i = 0; i < size; i++) {
									ModelWeibo md = new ModelWeibo(dataList.getJSONObject(i));
									listGoodFeed.add(md);
								}
								CMLog.v("wztest GloableParams-->updateCacheGoodFeed finish,listGoodFeed size="+listGoodFeed.size());
							
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
				}
				
			}.execute();
		}
		
	}
	
	public static ArrayList<ModelInterest> userInterestsList;
	public static ArrayList<ModelInterest> otherInterestslList;// 用户未选择的兴趣集合
	
	public static void initColumnData(){
		userInterestsList = new ArrayList<ModelInterest>();
		otherInterestslList = new ArrayList<ModelInterest>();
		
		final Thinksns app=(Thinksns) Thinksns.getContext();
		// The cached interests are split right away so the lists are usable at once, and the
		// server result replaces them later. The cast expects every cached item to be a
		// ModelInterest.
		ListData<SociaxItem> cacheList=app.getCacheHelper().getTagInterestList();
		int length = cacheList.size();
		for(int i = 0 ; i< length;i++){
			ModelInterest mdi = (ModelInterest) cacheList.get(i);
			if(mdi.isSelected()==true){
				userInterestsList.add(mdi);
			}else{
				otherInterestslList.add(mdi);
			}
		}
		
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object interestInfos = null;
				try {
					interestInfos = app.getWeiboApi().getInterestInfos();
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return interestInfos;
			}
			
			@Override
			protected void onPostExecute(Object object) {
				
				try {
					if(object!=null){
						JSONArray jsondata = new JSONArray(object.toString());
						int length = jsondata.length();
						// Lists are cleared only once the response parses as an array. An
						// exception inside the loop leaves them partly rebuilt and skips the cache
						// write.
						userInterestsList.clear();
						otherInterestslList.clear();
						for(int i = 0 ;i< length;i++){
							ModelInterest mdi = new ModelInterest(jsondata.getJSONObject(i));
							if(mdi.isSelected()){
								userInterestsList.add(mdi);
							}else {
								otherInterestslList.add(mdi);
							}
						}
						app.getCacheHelper().updateTagInterests(object.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.execute();
	
	}
	
	/**
	 * Copies the given lists into the shared ones at once. The server save runs in the background
	 * and its result is not used.
	 */
	public static void updateInterests(ArrayList<ModelInterest> newUserInterests,ArrayList<ModelInterest> newOtherLists){
		
		userInterestsList.clear();
		userInterestsList.addAll(newUserInterests);
		otherInterestslList.clear();
		otherInterestslList.addAll(newOtherLists);
		
		// The tag string is built before the task starts, so it reflects the lists as they stand
		// at this call.
		final String newTas = getSetectTags();
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object result = null;
				Thinksns app =(Thinksns) Thinksns.getContext();
				result = app.getUsers().saveUserInfo(170, newTas, "");
				return result;
			}
			
			@Override
			protected void onPostExecute(Object object) {
			}
		}.execute();
	}
	
	/**
	 * Joins the chosen interests' titles with commas and drops the trailing one. Titles A and B
	 * give "A,B," and then "A,B"; an empty list gives "".
	 */
	public static String getSetectTags() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < userInterestsList.size(); i++) {
			result.append(userInterestsList.get(i).getTitle()).append(",");
		}
		// The contains check covers the empty case, where lastIndexOf would return -1.
		return result.toString().contains(",") ? result.substring(0, result.lastIndexOf(",")) : result.toString();
		
	}

	public static ArrayList<ModelAuthCategory> institutionCate;
	public static ArrayList<ModelAuthCategory> otherInstitutionCate;
	
	public static void initInstitutionCate(){
		// A new list is made on each call, and the async result appends to that list.
		institutionCate = new ArrayList<ModelAuthCategory>();
		
		new AsyncTask<String, String, Object>() {
		@Override
		protected Object doInBackground(String... params) {
			Object getInstitutionCate = null;
			try {
				Thinksns app=(Thinksns) Thinksns.getContext();
				getInstitutionCate = app.getOauth().getInstitutionCate();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return getInstitutionCate;
		}
		
		@Override
		protected void onPostExecute(Object object) {
			try {
				if(object!=null){
					JSONArray jsondata = new JSONArray(object.toString());
					int length = jsondata.length();
					for(int i = 0 ;i< length;i++){
						ModelAuthCategory mdi = new ModelAuthCategory(jsondata.getJSONObject(i));
						institutionCate.add(mdi);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}.execute();
	}

	/**
	 * Returns the ids of selLst joined by commas. Ids 3 and 7 give "3,7"; an empty list gives "".
	 */
	public static String updataSelInstitution(ArrayList<ModelAuthCategory> selLst,ArrayList<ModelAuthCategory> unselLst){
		institutionCate.clear();
		institutionCate.addAll(selLst);
		otherInstitutionCate.clear();
		otherInstitutionCate.addAll(unselLst);
		
		String selids="";
		if(selLst!=null){
			for(int i=0;i<selLst.size();i++){
				String cateId=selLst.get(i).getCategoryId();
				if(i==0){
					selids=cateId;
				}else{
					selids=selids+","+cateId;
				}
			}
		}
		return selids;
	}
	
	/**
	 * 看看选中的院系中时候存在id
	 * @param cateId 要查找的院系id
	 * @param selids 以逗号分隔的选中院系id
	 * @return 存在时返回true
	 */
	public static boolean hasSel(String cateId,String selids){
		// Compares whole pieces only: "7" is found in "3,7" but not in "3,17". A null or empty
		// selids returns false.
		if(selids!=null&&!selids.equals("")){
			String [] selarr=selids.split(",");
			if(selarr.length>0){
				for(int i=0;i<selarr.length;i++){
					if(selarr[i].equals(cateId)){
						return true;
					}
				}
			}
		}
		return false;
	}
}
