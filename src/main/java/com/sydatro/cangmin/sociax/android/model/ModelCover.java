/*
 * Reads a cover image address and a post id from the img and feed_id keys of one JSON object.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

public class ModelCover extends SociaxItem {

	
	 String imgUlr;
	 String feed_id;
	 
	 
	 
	
	
	
	
	public String getImgUlr() {
		return imgUlr;
	}

	public void setImgUlr(String imgUlr) {
		this.imgUlr = imgUlr;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	
	
	/**
	 * A missing key leaves its field null. Any exception is printed and stops the parse, so a
	 * failure on img also skips feed_id.
	 */
	public  ModelCover(JSONObject data){
		
		 try {
			 if(data.has("img")){
				 
				 this.setImgUlr(data.getString("img"));
			 }
			 if(data.has("feed_id")){
				 
				 this.setFeed_id(data.getString("feed_id"));
				 
			 }
			 	
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		
	}
	

}
