/*
 * Parses one subscribable topic from a JSON object into a list item that can also be built empty
 * and filled through its setters. The JSON constructor copies each key only when it is present. It
 * fills both count fields with "0" when their value is an empty string. Any parse exception is
 * printed and swallowed, so a partly filled object can come back.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

/**
 * 自由订阅
 *
 */
public class ModelSubscribe extends SociaxItem{
    private int  topic_id;      //参数topic_id
    private String feed_category_id;//分组id
    private String topic_name;//tag的名称
    private String title;
    private String cover_img;//图片地址
    /**
     * Read with getInt, so a non-numeric "flag" value stops parsing of the keys that follow it.
     */
    private int flag; //是否订阅过了
    private String topic_img;
    /**
     * When the key is present, the JSON constructor stores "0" here instead of an empty string.
     */
    private String  feed_counts;//本tag下微博微博数;
    private String count;//关注本tag的会员人数

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getFeed_category_id() {
        return feed_category_id;
    }

    public void setFeed_category_id(String feed_category_id) {
        this.feed_category_id = feed_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }

    public String getFeed_counts() {
        return feed_counts;
    }

    public void setFeed_counts(String feed_counts) {
        this.feed_counts = feed_counts;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Leaves every String field null and both int fields at 0.
     */
    public ModelSubscribe(){}
    public ModelSubscribe(JSONObject jsonObject ){
        // Keys are read in a fixed order, and an exception from any getter ends the sequence.
        // Fields after the failing key keep their defaults, and the caller never sees the error.
        try{
            if (jsonObject.has("topic_id"))
                this.setTopic_id(jsonObject.getInt("topic_id"));
            if (jsonObject.has("topic_name"))
                this.setTopic_name(jsonObject.getString("topic_name"));
            if (jsonObject.has("feed_category_id"))
                this.setFeed_category_id(jsonObject.getString("feed_category_id"));
            if (jsonObject.has("title"))
                this.setTitle(jsonObject.getString("title"));
            if (jsonObject.has("cover_img"))
                this.setCover_img(jsonObject.getString("cover_img"));
            if (jsonObject.has("flag"))
                this.setFlag(jsonObject.getInt("flag"));
            if (jsonObject.has("topic_img"))
                this.setTopic_img(jsonObject.getString("topic_img"));
            // Example: "feed_counts":"" stores "0", "feed_counts":"12" stores "12", and a missing
            // key leaves the field null.
            if (jsonObject.has("feed_counts"))
                if(jsonObject.getString("feed_counts") != null && !jsonObject.getString("feed_counts").equals(""))
                    this.setFeed_counts(jsonObject.getString("feed_counts"));
                    else   this.setFeed_counts("0");
            // Same rule as feed_counts: "count":"" becomes "0" and "count":"5" stays "5".
            if (jsonObject.has("count"))
                if(jsonObject.getString("count") != null && !jsonObject.getString("count").equals(""))
                    this.setCount(jsonObject.getString("count"));
                else   this.setCount("0");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always returns false without inspecting any field.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
