/*
 * Models one photo-wall image: its URL, its post id and its page number, read from JSON. The large
 * image URL, the id and totalPage are left unset by the JSON constructor and are filled only
 * through setters.
 */
package com.sydatro.cangmin.sociax.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelPhotoWalls extends SociaxItem implements Serializable {
	
	 String url ;
	 String BigImageUrl;
	 String feed_id;
	 public String getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	int id ;
	 int page;
	 int totalPage;
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * The parameter is named page but is stored in totalPage, not in page.
	 */
	public void setTotalPage(int page) {
		this.totalPage = page;
	}
	
	public int getTotalPage() {
		return this.totalPage;
	}
	public ModelPhotoWalls(){
		
	}
	/**
	 * Reads url, feed_id and page only when present. A JSONException, for example a non-integer
	 * page, is printed, and any keys not yet read are left unset.
	 */
	public ModelPhotoWalls(JSONObject data){
		
		 try {
			 if(data.has("url")){
				 
				 this.setUrl(data.getString("url"));
			 }
			
			 if(data.has("feed_id")){
				 this.setFeed_id(data.getString("feed_id"));
			 }
			 
			 if(data.has("page")){
				 
				 this.setPage(data.getInt("page"));
				 
			 }
			 
			 	
		} catch (JSONException e) {

			e.printStackTrace();

		}
		
		
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getBigImageUrl() {
		return BigImageUrl;
	}
	public void setBigImageUrl(String url) {
		this.BigImageUrl = url;
	}
	@Override
	public boolean checkValid() {
		return false;
	}
	@Override
	public String getUserface() {
		return null;
	}
	
	

}
