/*
 * Holds the fields of one saved draft: content, selected images, tag names and ids, location text,
 * post text, topic name and the two float coordinates draftLag and draftlng. Every field is public
 * and also has a plain getter and setter. There is no parsing here: both constructors leave every
 * field null or 0.
 */
package com.sydatro.cangmin.sociax.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape, and adding, removing
 * or retyping a member makes previously serialized drafts unreadable.
 */
public class ModelDraft extends SociaxItem implements Serializable{
	public int draft_id;
	public String type;
	public String content;
	public String selectimages;
	public String tag_names;
	public String tag_ids;
	public String selectLocation;
	public String weibo;
	/**
	 * Plain floats with no range check; a draft that never set them reads back 0.0.
	 */
	public float draftLag;
	public float draftlng;
	public String topicname;
	
	
	public String getTopicname() {
		return topicname;
	}
	public void setTopicname(String topicname) {
		this.topicname = topicname;
	}
	public ModelDraft(JSONObject data){
		
		
	}
	
	public int getDraft_id() {
		return draft_id;
	}
	public void setDraft_id(int draft_id) {
		this.draft_id = draft_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

	
	public String getSelectimages() {
		return selectimages;
	}
	public void setSelectimages(String selectimages) {
		this.selectimages = selectimages;
	}
	public String getTag_names() {
		return tag_names;
	}
	public void setTag_names(String tag_names) {
		this.tag_names = tag_names;
	}
	public String getTag_ids() {
		return tag_ids;
	}
	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}
	
	
	
	public String getSelectLocation() {
		return selectLocation;
	}
	public void setSelectLocation(String selectLocation) {
		this.selectLocation = selectLocation;
	}
	
	
	
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public float getDraftLag() {
		return draftLag;
	}
	public void setDraftLag(float draftLag) {
		this.draftLag = draftLag;
	}
	
	
	public float getDraftlng() {
		return draftlng;
	}
	public void setDraftlng(float draftlng) {
		this.draftlng = draftlng;
	}
	public ModelDraft(){
		
	}
	/**
	 * Always reports false and null, no matter what the fields hold.
	 */
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	
	

}
