/*
 * Declares the contract for the feed (weibo) service: a module-name string, a set of action-name
 * strings and one method per remote feed operation. List queries return ListData<SociaxItem>
 * pages, show returns one ModelWeibo, and the rest return a boolean or an untyped Object. Every
 * method declares checked exceptions, so each caller must catch or rethrow them.
 */
package com.sydatro.cangmin.sociax.android.api;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import java.util.List;

/**
 * Implementations must supply every method below; the constants are shared by all implementers and
 * callers with no instance state.
 */
public interface ApiWeibo {
	 /**
	  * Module label kept separate from the action strings below, which name single operations
	  * within this module.
	  */
	 public static final String MOD_NAME = "Weibo";
	    //发现
	    static String RECOMMEND_TIMELINE = "recommend_timeline";//推荐最新
	    /**
	     * Fields in an interface are implicitly public, static and final, so the constants
	     * declared with only static are just as constant as those that also say final.
	     */
	    static String ALL_TOPIC = "all_topic";//所有话题
	    //关注
	    static String FRIENDS_TIMELINE = "friends_timeline";//关注的人的最新
	    //个人
	    static String WEIBO_MY = "user_timeline";//个人的最新微博接口
	    /**
	     * The constant name and its value differ (WEIBO_AT_ME holds "user_mentions"), so search by
	     * value when tracing where a string is matched.
	     */
	    static String WEIBO_AT_ME = "user_mentions";//@我的信息
	    static String WEIBO_COMMENTT_ME = "user_comments_to_me";//评论我的
	    static String WEIBO_DIGG_ME = "user_diggs_to_me";//赞我的
	    static String WEIBO_COLLECT = "user_collections";//收藏
	    /**
	     * Only the value string matters at run time; renaming the constant never changes what it
	     * holds.
	     */
	    static final String PUBLIC_TIMELINE = "public_timeline";//随便看看
	    //频道
	    static final String CHANNEL_TIMELINE = "channels_timeline";// 频道

	    static final String TOPIC_WEIBO = "topic_timeline";//微话题

	    /**
	     * Same action wording as the show method, which fetches a single item by numeric id.
	     */
	    static final String SHOW = "show";//微博详情
	    /**
	     * Unlike the other values this one is camel-case, so it cannot be derived from the
	     * constant name by any naming rule.
	     */
	    static final String GET_BAOBEI_FEED = "getBaobeiFeed";
	    static final String SEARCH_FEED = "search_feed";//搜微博

	    /**
	     * The value spells "company" and "recommand" while the name says INSTITUTION and
	     * RECOMMEND; the literal must be kept exactly as written, since editing the name alone
	     * leaves the value untouched.
	     */
	    static final String INSTITUTION_RECOMMEND_LIST = "company_recommand_userinfo";//机构推荐用户列表

	    /**
	     * 一键关注某些人（可传多个id）
	     * @param uids
	     */
	    public boolean aKeyFollow(List<String> uids) throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 搜微博
	     * @param keyWord
	     * @param page
	     */
	    public ListData<SociaxItem> searchFeed(String keyWord, int page) throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 上传地理位置
	     * @param lat
	     * @param lng
	     */
	    public boolean saveLocation(double lat, double lng)  throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * Returns Object with no parameters, so callers must check and cast the result themselves.
	     */
	    public Object goodFeed() throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * Takes the feed id as a String, whereas show takes it as an int.
	     */
	    public ListData<SociaxItem> getUserInfoBuyFeedid(String feedid) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    /**
	     * The second argument is an int count passed alongside the string id.
	     */
	    public ListData<SociaxItem> getTopicNewPhotoWalls(String qigouId,int count) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    /**
	     * Paged by page number and count, the same pairing the timeline methods below use.
	     */
	    public ListData<SociaxItem> getAllTopic(int page,int count) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 通过gps信息拉去feed
	     * @param lat
	     * @param lng
	     * @param radius
	     */
	    public ListData<SociaxItem> getFeedBuyGps(String lat, String lng, int radius) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 机构推荐用户列表
	     * @param cid 公司ID
	     * @param max_id 最大ID
	     */
	    public ListData<SociaxItem> institutionRecommendList(String cid, int max_id) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 微话题
	     * @param topicCode 话题code
	     * @param page 页码
	     * @param max_id 最大的ID
	     */
	    public Object getTopicWeibo(String topicCode, int page, int max_id) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 微博详情
	     * @param feedid fid
	     */
	    public ModelWeibo show(int feedid) throws ApiException, WeiboDataInvalidException, VerifyErrorException;

	    /**
	     * 关注的人的最新微博
	     * @param page
	     * @param row
	     */
	    public ListData<SociaxItem> friendsTimeline(int page, int row) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * 个人微博列表
	     * @param uid
	     * @param max_id
	     * @param page
	     */
	    public ListData<SociaxItem> myWeibo(int uid, int max_id, int page) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * Both timelines page by page and count, with no id cursor, unlike myWeibo's max_id.
	     */
	    public ListData<SociaxItem> recommendTimeline(int page,int count) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    public ListData<SociaxItem> publicTimeline(int page,int count) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;

	    /**
	     * These three share one signature, so they differ only in which list the implementation
	     * fetches.
	     */
	    public ListData<SociaxItem> atMeWeibo(int page,int count) throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    public ListData<SociaxItem> diggMeWeibo(int page,int count) throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    public ListData<SociaxItem> commentMeWeibo(int page,int count) throws ApiException, ListAreEmptyException, DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
	    /**
	     * Adds an int since_id after page and count, the only method here with that argument.
	     */
	    public ListData<SociaxItem> collectWeibo(int page,int count,int since_id) throws ApiException, ListAreEmptyException,DataInvalidException, VerifyErrorException, ExceptionIllegalParameter;
}
