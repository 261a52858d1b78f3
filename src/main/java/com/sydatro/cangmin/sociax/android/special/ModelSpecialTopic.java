/*
 * Holds one item of a special-topic reply and builds itself from that item's JSON object. Plain
 * keys fill the string fields, and nested objects become user, topic, feed and subject models. Up
 * to eight tags each get a distinct random display slot from getRandomTag. FragmentSpecialTopic
 * reads type to choose the click action and row order, and sets isshow on the first subject item.
 */
package com.sydatro.cangmin.sociax.android.special;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSpecialTopic extends SociaxItem{
    public String type;     // 专题项的类型，如: subject(专题分类), people(用户), postimage(图片微博),
    // postvideo(视频微博), weiba_post, post(帖子), topic(话题)
    public String id;       //每项的id
    public String title;
    public String cover;
    public String intro;
    public String sourceid;
    public String tag;
    public ModelUser modelUser;
    public ModelTopic modelTopic;
    public ModelWeibo modelWeibo;
    /**
     * Set by FragmentSpecialTopic on the first subject item after a load; false otherwise.
     */
    public boolean isshow;
    public ModelSubjectInfo modelSubjectInfo;
    public List<ModelInterest> listTag;
    /**
     * Slots chosen for the kept tags, in tag order. Entry i is also stored on listTag.get(i)
     * through setShowPosition.
     */
    public List<Integer> posList;
    public ModelInterest modelInterest;

    public ModelTopic getModelTopic() {
        return modelTopic;
    }

    public void setModelTopic(ModelTopic modelTopic) {
        this.modelTopic = modelTopic;
    }

    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public ModelSubjectInfo getModelSubjectInfo() {
        return modelSubjectInfo;
    }

    public void setModelSubjectInfo(ModelSubjectInfo modelSubjectInfo) {
        this.modelSubjectInfo = modelSubjectInfo;
    }

    public ModelUser getModelUser() {
        return modelUser;
    }

    public void setModelUser(ModelUser modelUser) {
        this.modelUser = modelUser;
    }

    public ModelWeibo getModelWeibo() {
        return modelWeibo;
    }

    public void setModelWeibo(ModelWeibo modelWeibo) {
        this.modelWeibo = modelWeibo;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public List<Integer> getPosList() {
        return posList;
    }

    public void setPosList(List<Integer> posList) {
        this.posList = posList;
    }

    public List<ModelInterest> getListTag() {
        return listTag;
    }

    public void setListTag(List<ModelInterest> listTag) {
        this.listTag = listTag;
    }

    public ModelInterest getModelInterest() {
        return modelInterest;
    }

    public void setModelInterest(ModelInterest modelInterest) {
        this.modelInterest = modelInterest;
    }

    /**
     * Empty instance: every reference is null and isshow is false.
     */
    public ModelSpecialTopic(){
    }

    /**
     * Every key is optional and its field stays null when the key is absent. One outer try covers
     * all keys, so a JSONException stops parsing and leaves later fields unset. User and feed
     * failures are caught locally, so parsing carries on past them.
     */
    public ModelSpecialTopic(JSONObject data){
        try {
            if (data.has("type")) {
                setType(data.getString("type"));
            }
            if(data.has("id")){
                setId(data.getString("id"));
            }
            if(data.has("title")){
                setTitle(data.getString("title"));
            }
            if(data.has("cover")){
                setCover(data.getString("cover"));
            }
            if(data.has("intro")){
                setIntro(data.getString("intro"));
            }
            if(data.has("sourceid")){
                setSourceid(data.getString("sourceid"));
            }
            if(data.has("userinfo")){
                CMLog.e("userinfouserinfouserinfo");
                try {
                    // If ModelUser rejects the object, modelUser stays null and the remaining keys
                    // are still read.
                    setModelUser(new ModelUser(data.getJSONObject("userinfo")));
                } catch (DataInvalidException e) {
                    e.printStackTrace();
                }
            }
            if(data.has("tag")){
                JSONArray jsonArray = data.getJSONArray("tag");
                List<ModelInterest> listData=new ArrayList<ModelInterest>();
                // An empty tag array sets neither posList nor listTag, so both stay null.
                if(jsonArray !=null && jsonArray.length()>0 )
                {
                    // Each of the first eight tags gets a distinct random slot from 0..7, one per tag,
                    // so listPos.get(i) exists for every i kept. For example, 3 tags may get [5, 0, 2].
                    List<Integer> listPos = getRandomTag(Math.min(jsonArray.length(),8),8);
                    setPosList(listPos);
                    // Tags past the eighth are dropped, because listPos has at most eight entries.
                    for(int i=0;i<listPos.size();i++){
                        ModelInterest modelInterest = new ModelInterest(jsonArray.getJSONObject(i));
                        // Tags are read in reply order, so tag i is placed at slot listPos.get(i).
                        modelInterest.setShowPosition(listPos.get(i));
                        listData.add(modelInterest);
                    }
                    setListTag(listData);
                }
            }
            if(data.has("topicinfo")){
                setModelTopic(new ModelTopic(data.getJSONObject("topicinfo")));
            }
            if(data.has("feedinfo")){
                try {
                    JSONObject obj= data.getJSONObject("feedinfo");
                    if(obj != null){
                        setModelWeibo(new ModelWeibo(obj));
                    }
                } catch (WeiboDataInvalidException e) {
                    e.printStackTrace();
                }
            }
            if(data.has("subjectinfo")){
                // The subject's id is what FragmentSpecialTopic loads when this item is tapped.
                setModelSubjectInfo(new ModelSubjectInfo(data.getJSONObject("subjectinfo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    // 从 0..n-1 中随机取 m 个互不相同的位置
    public List<Integer> getRandomTag(int m,int n) {
        List<Integer> list = new ArrayList<Integer>();
        Random random = new Random();
        // Repeated draws are thrown away until m distinct values exist, so m must not exceed n or
        // the loop never ends; the constructor always passes m ≤ 8 = n. With m = 3, the draws 1,
        // 6, 1, 3 give [1, 6, 3].
        while(list.size()<m){
            int randomInt = random.nextInt(n);
            if(!list.contains(randomInt)){
                list.add(randomInt);
                CMLog.e("randomInt",""+randomInt);
            }
        }
        return list;
    }
}
