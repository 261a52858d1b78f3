package com.sydatro.cangmin.sociax.android.api;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.json.JSONException;

/**
 * 发布、评论、转发、收藏、赞等改动微博的操作（实现：Api.StatusesApi）。
 */
public interface ApiStatuses {

	/**
	 * 评论
	 * @return status，1 为成功
	 */
	public int comment(ModelComment comment) throws VerifyErrorException, ApiException, UpdateException, DataInvalidException, JSONException;

	/**
	 * 转发
	 */
	public ModelBackMessage transpond(ModelComment comment) throws VerifyErrorException, ApiException, UpdateException, DataInvalidException, JSONException;

	/**
	 * 举报
	 */
	public ModelBackMessage denounceWeibo(int weiboId, String reason) throws ApiException, JSONException;

	/**
	 * 收藏
	 */
	public ModelBackMessage favWeibo(ModelWeibo weibo) throws ApiException, JSONException;

	/**
	 * 取消收藏
	 */
	public ModelBackMessage unFavWeibo(ModelWeibo weibo) throws ApiException, JSONException;

	/**
	 * 删除
	 */
	public ModelBackMessage deleteWeibo(ModelWeibo weibo) throws ApiException, JSONException;

	/**
	 * 赞
	 * @return status，1 为成功
	 */
	public int addDig(int weiboId) throws ApiException, JSONException;

	/**
	 * 取消赞
	 * @return status，1 为成功
	 */
	public int delDigg(int weiboId) throws ApiException, JSONException;

	/**
	 * 发布文字微博
	 */
	public ModelBackMessage createNewTextWeibo(ModelWeibo weibo) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 发布图片微博，图片已上传
	 */
	public ModelBackMessage createImageUrlsWeibo(ModelWeibo weibo, WeiboUploadImage[] images) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 发布视频微博，视频和封面随请求上传
	 */
	public ModelBackMessage createVideoWeibo(ModelWeibo weibo, FormFile[] files) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 个人主页封面
	 */
	public ModelBackMessage saveUserTheme(FormFile[] images) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 修改话题简介和封面
	 */
	public ModelBackMessage saveTopicSet(String content, String topicId, FormFile[] images) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 修改话题简介
	 */
	public ModelBackMessage saveTopicSet(String content, String topicId) throws VerifyErrorException, ApiException, UpdateException;

	/**
	 * 专题，JSON 原文 {title,cover,intro,data:[...]}
	 */
	public Object getSpecialTopicInfo(String specialId, String page) throws ApiException, WeiboDataInvalidException, JSONException;
}
