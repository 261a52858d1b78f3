/*
 * Holds process-wide static caches shared across screens: a uid-keyed user map, a recommended feed
 * list, the user's selected and unselected interests, institution categories and a friends feed
 * list. Most loaders first fill a cache from the local database or cache helper. They then refresh
 * it with an AsyncTask whose doInBackground calls the remote API and whose onPostExecute, on the
 * UI thread, rebuilds the static collection and writes the raw JSON back to the cache helper.
 * updateInterests and getSetectTags read lists that only initColumnData creates, so initColumnData
 * has to run first.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.os.AsyncTask;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAuthCategory;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GloableParams {

	public static Boolean isHasPulicMsg = false;
	/**
	 * Keyed by uid as a decimal string, e.g. uid 42 is stored under "42"; initDBUsers and
	 * initUsers both use this string form so their entries overwrite each other.
	 */
	public static Map<String, ModelUser> Users =  new HashMap<String, ModelUser>();
	
	public static Map<String,GroupInfo> GroupInfos = new HashMap<String,GroupInfo>();
	
	
	/**
	 * Runs synchronously on the calling thread and replaces Users with every row from the user
	 * database; any exception is only printed.
	 */
	public static void initDBUsers(){
		try {
			Thinksns app = (Thinksns) Thinksns.getContext();
			UserSqlHelper helper = app.getUserSql();		
			List<ModelUser> ulist = helper.getUserList();
			int size = ulist.size();
			if (size != 0) {
				// Clearing only when rows exist means an empty table leaves entries already
				// fetched by initUsers in place.
				Users.clear();
				for (int i = 0; i < size; i++) {
					Users.put(""+ulist.get(i).getUid(), ulist.get(i));
				}
				helper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
		
	
	/**
	 * Fetches one profile by uid on a background thread, then on the UI thread saves it to the
	 * user database, stores it in Users and refreshes adapter so rows for that uid can rebind. A
	 * non-numeric uid is caught as NumberFormatException, so doInBackground returns null and
	 * nothing changes.
	 */
	public static void initUsers(final AdapterSociaxList adapter,final String uid){
		new AsyncTask<String, String, ModelUser>(){		
			@Override
			protected ModelUser doInBackground(String... params) {
				try{
					Thinksns app = (Thinksns) Thinksns.getContext();
					ModelUser myUser = new ModelUser();
					myUser.setUid(Integer.parseInt(uid));
					return app.getUsers().show(myUser);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}catch (VerifyErrorException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
				return null;
			}	
			@Override
			protected void onPostExecute(ModelUser result) {
				if(result != null){
					try {
						Thinksns app = (Thinksns) Thinksns.getContext();
						app.getUserSql().addUser(result,false);
						// Stored under the caller's uid string rather than result.getUid(), so
						// later lookups with that same key find it.
						Users.put(uid, result);	
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}						
			}		
		}.execute(uid);		
	}
	
	public static void initGroups(final TextView tv_name ,String chatID){
		
	};
	
	/**
	 * updateCacheGoodFeed refills this same list object in place, so code holding the reference
	 * sees the new items.
	 */
	public static ListData<SociaxItem> listGoodFeed = new ListData<SociaxItem>();

	/**
	 * Set before the request starts and reset first thing in onPostExecute, so a second call while
	 * a request is in flight is ignored instead of starting a duplicate.
	 */
	static boolean isLoadingGoodFeed = false;
	
	public static void updateCacheGoodFeed(){
		CMLog.v("wztest GloableParams-->updateCacheGoodFeed");
		if(isLoadingGoodFeed == false){
			isLoadingGoodFeed = true;
			final Thinksns app = (Thinksns)Thinksns.getContext();
			new AsyncTask<String, String, Object>(){
				@Override
				protected Object doInBackground(String... params) {	
					Object objResult = null;
					try {
						objResult =  app.getWeiboApi().goodFeed();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return objResult;
				}
				@Override
				protected void onPostExecute(Object result) {
					isLoadingGoodFeed = false;
					if(app != null && result != null){
						try {
							JSONArray dataList = new JSONArray(result.toString());
							int size = dataList.length();
							// Only a non-empty array replaces the list and the persisted copy; an
							// empty array, a null result or a parse failure keeps the previous
							// items.
							if (size != 0) {
								listGoodFeed.clear();
								// The raw response is persisted before items are parsed, so if
								// parsing fails partway the cache holds the full response while
								// listGoodFeed holds only the items built so far.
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
	public static ArrayList<ModelInterest> otherInterestslList;
	
	/**
	 * Fills both lists at once from the cached tag interests so screens have data immediately. It
	 * then fetches fresh interests and, on success, rebuilds both lists by isSelected and stores
	 * the raw JSON back to the cache.
	 */
	public static void initColumnData(){
		userInterestsList = new ArrayList<ModelInterest>();
		otherInterestslList = new ArrayList<ModelInterest>();
		final Thinksns app = (Thinksns)Thinksns.getContext();
		ListData<SociaxItem> cacheList = app.getCacheHelper().getTagInterestList();
		int length = cacheList.size();
		for(int i= 0;i<length;i++){
			// The cast requires every cached item to be a ModelInterest.
			ModelInterest mdi =( ModelInterest) cacheList.get(i);
			if(mdi.isSelected()){
				userInterestsList.add(mdi);
			}else{
				otherInterestslList.add(mdi);
			}
		}
	
		new AsyncTask<String, String, Object>(){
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
				if(object != null){
					try {
						JSONArray jsondata = new JSONArray(object.toString());
						int length = jsondata.length();
						// The lists are cleared only after the response parses as a JSON array, so
						// a malformed response leaves the cached split in place.
						userInterestsList.clear();
						otherInterestslList.clear();
						for(int i = 0;i < length;i++){
							ModelInterest mdi = new ModelInterest(jsondata.getJSONObject(i));
							if(mdi.isSelected()){
								userInterestsList.add(mdi);
							}else{
								otherInterestslList.add(mdi);
							}
						}
						app.getCacheHelper().updateTagInterests(object.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}		
		}.execute();		
	}
	
	/**
	 * Copies into the existing list objects with clear and addAll, so references held elsewhere
	 * see the change. It then sends the selected titles to saveUserInfo in the background and
	 * ignores the result.
	 */
	public static void updateInterests(ArrayList<ModelInterest> newUserInterests ,ArrayList<ModelInterest> newOtherLists){
		userInterestsList.clear();
		userInterestsList.addAll(newUserInterests);
		otherInterestslList.clear();
		otherInterestslList.addAll(newOtherLists);
		
		// Taken on the calling thread before the task starts, so the background call sends this
		// snapshot even if the lists change afterwards.
		final String newTas = getSetectTags();
		new AsyncTask<String, String, Object>(){
			@Override
			protected Object doInBackground(String... params) {	
				Thinksns app = (Thinksns) Thinksns.getContext();
				return app.getUsers().saveUserInfo(170,newTas,"");
			}
			@Override
			protected void onPostExecute(Object object) {
			}		
		}.execute();	
	}
	
	/**
	 * Each title is appended with a trailing comma, and the last comma is then cut off. For
	 * example, titles A and B give "A,B," and then "A,B", while an empty list gives "".
	 */
	public static String getSetectTags(){
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < userInterestsList.size(); i++) {
			result.append(userInterestsList.get(i).getTitle() + ",");
		}
		return result.toString().contains(",") ? result.substring(0, result.lastIndexOf(",")) : result.toString();
	}

	public static ArrayList<ModelAuthCategory> institutionCate;
	public static ArrayList<ModelAuthCategory> otherInstitutionCate;
	
	/**
	 * Assigns a new empty list at once; the callback later appends every category from the
	 * response to whatever list institutionCate refers to at that time.
	 */
	public static void initInstitutionCate(){
		institutionCate = new ArrayList<ModelAuthCategory>();
		new AsyncTask<String, String, Object>(){
			@Override
			protected Object doInBackground(String... params) {	
				Object object = null ;
				try {
					Thinksns app = (Thinksns) Thinksns.getContext();
					object = app.getOauth().getInstitutionCate();
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return object; 
			}
			@Override
			protected void onPostExecute(Object object) {
				if(object != null){
					try {
						JSONArray jsondata = new JSONArray(object.toString());	
						int length = jsondata.length();
						for(int i = 0;i < length;i++){
							ModelAuthCategory mdi = new ModelAuthCategory(jsondata.getJSONObject(i));
								institutionCate.add(mdi);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}		
		}.execute();		
	}
  	  	
	/**
	 * Replaces both lists' contents and returns the selected category ids joined by commas, e.g.
	 * ids "3" and "7" give "3,7", and an empty selection gives "".
	 */
	public static String updataSelInstitution(ArrayList<ModelAuthCategory> selLst,ArrayList<ModelAuthCategory> unselLst) {
		institutionCate.clear();
		institutionCate.addAll(selLst);
		otherInstitutionCate.clear();
		otherInstitutionCate.addAll(unselLst);
		String selids = "";
		if(selLst != null ){
			for(int i = 0 ;i < selLst.size();i++){
				String cateId = selLst.get(i).getCategoryId();
				if(i==0){
					selids = cateId;
				}else{
					selids += ","+cateId;
				}
			}
		}
		return selids;
	}
	
	/**
	 * Matches whole entries of the comma-separated string from updataSelInstitution, so "1" is not
	 * found in "11,12"; a null or empty selids gives false.
	 */
	public static boolean hasSel(String cateId,String selids){
		if(selids != null && !selids.equals("")){
			String[] selarr = selids.split(",");
			if(selarr.length > 0 ){
				for(int i = 0;i< selarr.length ; i++){
					if(selarr[i].equals(cateId)){
						return true;
					}
				}
			}
		}		
		return false;
	}
	
	public static ListData<SociaxItem> listFriendsWeibo;


	/**
	 * Keeps the caller's list object itself rather than a copy, and persists the raw string on a
	 * background thread.
	 */
	public static void setCacheFriendsWeiboList(final String cacheFriendsWeibo ,ListData<SociaxItem> listWeibo) {
		listFriendsWeibo = listWeibo;
		new AsyncTask<String, String, Object>(){
			@Override
			protected Object doInBackground(String... params) {	
				Thinksns app = (Thinksns) Thinksns.getContext();
				app.getCacheHelper().updateFriendsWeibo(cacheFriendsWeibo);
				return null;
			}
			@Override
			protected void onPostExecute(Object object) {
			}		
		}.execute();	
	}
	
	/**
	 * Reloads lazily from the cache helper when the list is null or empty; if the cache is empty
	 * too, every call reads it again.
	 */
	public static ListData<SociaxItem> getCacheFriendsWeibo() {
		if(listFriendsWeibo == null || listFriendsWeibo.size() == 0){
			Thinksns app = (Thinksns) Thinksns.getContext();
			listFriendsWeibo = new ListData<SociaxItem>();
			listFriendsWeibo.addAll(app.getCacheHelper().getFriendsWeibo());
		}		
		return listFriendsWeibo;
	}

}
