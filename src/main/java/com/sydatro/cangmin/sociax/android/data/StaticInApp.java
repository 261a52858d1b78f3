/*
 * Holds app-wide constants in one place: the cache directory name and log tag, two compile-time
 * switches, integer codes for search modes, actions and request kinds, string keys and action
 * names, and fixed map points built with the AMap 2D LatLng type. Nearly all members are static
 * final, so the int and String ones are inlined into the code that reads them. The few non-final
 * fields can be reassigned at run time by any code. Most integer codes lie between 107 and 256,
 * but they are not unique: several pairs share a value, as noted below.
 */
package com.sydatro.cangmin.sociax.android.data;

import com.amap.api.maps2d.model.LatLng;

/**
 *<strong>系统状态码</strong>
 */
public class StaticInApp {
	/* 创建缓存文件目录和操作 */
	public static final String cache = "CangMin";
	public static final String APP_TAG = "Sociax";

	/**
	 * Both switches are compile-time constants, so javac drops code guarded by if (isUseUMeng) or
	 * if (isDebug) while they stay false; turning one on takes a rebuild.
	 */
	public static final boolean isUseUMeng = false;

	/* 是否为测试模式 */
	public static final boolean isDebug = false;


	/* 搜索模式 */
	public static final int SEARCH_TOPICS = 1; // 微吧
	public static final int SEARCH_TAGS = 2; // 标签
	public static final int SEARCH_PERSONS = 3; // 用户


	public static final String GROUP_USERNAME = "item_groups";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	public static final String ACCOUNT_REMOVED = "account_removed";//账户被移除
	public static final String SERVICE_NEW_MESSAGE = "com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage";
	public static final String SERVICE_NEW_NOTIFICATION = "com.zhishisort.sociax.t4.service.ServiceUnReadMessage";
	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";

	/**
	 * The three sync types use 1001 to 1003, above every other code in this class, so they cannot
	 * match any of the 100-range codes.
	 */
	public static final int SYNC_FRIENDS_TYPE = 1001;// 同步好友

	public static final int SYNC_WEIBO_TYPE = 1002;// 同步微博用户

	public static final int SYNC_QQZONE_TYPE = 1003;// 同步Qq用户

	public static final int ADD_WEIBO_DIGG = 192; // 赞过的微博My Diggs

	/**
	 * GOOD_FEED_FATE is not final, so it is not a compile-time constant: it cannot be a case label
	 * in a switch, and any assignment elsewhere changes it for every reader.
	 */
	public static int GOOD_FEED_FATE = 193; // 命中注定
	
	public static final int REPLY_COMMENT = 194; // 红包回复   跳回复页面

	public static final int DEL_COMMENT = 195; // 红包删除 直接删掉

	public static final int REPLY_MESSAGE = 196; // 立即回复 聊天页面

	public static final int CREATE_MESSAGE = 197; // 发送红包 创建聊天

	public static final int WEIBO = 198; // 微博
	
	public static final int COMMENT = 199; // 我收到的他人评论 跳转微博详情

	public static final int TRANSPOND = 200; // 转发

	public static final int FAVORITE = 201; // 收藏

	public static final int UNFAVORITE = 202; // 取消收藏

	public static final int DELETEWEIBO = 203; // 删除

	public static final int GETWEIBO = 204; // 参考微博发送

	public static final int DENOUNCE = 205; // 举报

	public static final int CREATE_WEIBO = 206; // 发送微博

	public static final int CREATE_IMAGE_WEIBO = 207; // 添加图片

	public static final int CREATE_VIDEO_WEIBO = 208; // 添加视频

	public static final int ADD_DIG = 209; //赞一个

	public static final int DEL_DIG = 210; //取消赞

	public static final int COMMENT_VISIBILITY = 211; //微博评论可见性

	public static final int CHANGE_WEIBO_FAVOURITE = 212; //更新微博额外信息的favourite标示

	public static final int GET_WEIBO_DIGG = 213; //根据微博id获取赞列表

	public static final int HAS_DIGG_USER = 214; //获取好友中赞这条微博的人

	public static final int NO_DIGG_USER = 215; //获取好友中没有赞这条微博的人

	public static final int COMMENT_SUCCESS = 216; //评论成功

	public static final int CHANNEL_FOLLOW = 217; //订阅某个认证用户

	public static final int GET_CONTACT = 218;

	public static final int COMMENT_MY = 219; //我的 - 我的评论


	public static final int DIGG_MY = 220; //我的 - 赞

	public static final int MY_COLLECT = 221; //我的 - 收藏

	public static final int LIST_FOOT_VIEW_ID = 222; //列表

	public static final int weiboLenght = 224;

	public static final int TRANSPOND_LAYOUT = 225;//转载
	public static final int IMAGE_VIEW = 226;//图片
	public static final int IMAGE_LAYOUT = 227;//图片ui
	
	public static final int WEIBA_VIEW = 228;
	
	public static final int CREATE_SETTING = 229;//创建新微吧功能
	
	public static final int FEED_BACK = 230;//意见反馈请求
	
	public static final int POST_CONTENT_ERROR = 231;//投稿出错界面
	
	public static final int CREATE_TOPIC = 232;//创建新话题
	public static final int SAO_MA = 233;//扫码
	public static final int ADD_SUBSCRIBE = 234;//订阅
	public static final int CANCEL_SUBSCRIBE = 235;//取消订阅
	public static final int INTEREST_RECOMMEND= 236;//订阅重新推荐关注
	
	/**
	 * APPLY_INSTITUTION_AUTH takes 238 and APPLY_MASTER_AUTH 239, the reverse of their listed
	 * order; only the values matter to any comparison.
	 */
	public static final int GET_Auth_INFO = 237; //获取认证信息
	public static final int APPLY_MASTER_AUTH = 239; //认证大师
	public static final int APPLY_INSTITUTION_AUTH = 238; //认证机构
	
	public static final int RESET_PHONE = 240; //手机重绑定
	public static final int GET_PHONE_VERIFY_CODE = 241; //手机注册获取短信验证码
	
	public static final int CREATE_TOPIC_NAME= 242;//获取话题名created
	
	public static final int REQUEST_CODE_SELECT_CARD = 243;//选择名片
	public static final int REQUEST_CODE_TEXT = 244;//自定义文本数据
	public static final int REQUEST_CODE_VOICE = 245;
	public static final int REQUEST_CODE_PICTURE = 246;
	public static final int REQUEST_CODE_LOCATION = 247;
	public static final int REQUEST_CODE_FILE = 248;
	public static final int REQUEST_CODE_VIDEO = 249;
	
	public static final int CHANGE_RECOMMEND = 250; // 更多-推荐
	public static final int CHANGE_USER_FOLLOW = 251; // 新用户关注
	/** 获取标签 **/
	public static final int TAGS_GOODS= 252;//分享获取
	public static final int SELECT_IAMGE= 253;//选择图片
	public static final int RECORDE_SHOW= 254;//通道状态
	
	
	public static final int CHANGE_SPECIALFOLLOW= 255;//更改专属频道状态
	
	public static final int CREATE_DRAFT= 256;//保存草稿

	public static final int CHANGE_LISTFOLLOW = 112; //频道关注与专属关注

	/**
	 * The two thumbnail cache directories have different names, "thumbs" and "cthumbs", so their
	 * cached files are kept apart.
	 */
	public static final String IMAGE_CACHE_DIR = "thumbs";

	public static final String CONTET_IMAGE_CACHE_DIR = "cthumbs";

	/**
	 * Each point is latitude then longitude in degrees, in the order the LatLng constructor takes
	 * them; for example BEIJING is 39.90403 north and 116.407525 east. These objects are built in
	 * the static initializer, which runs the first time a non-constant member is used; reading the
	 * inlined int and String constants does not trigger it.
	 */
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525); // 北京市经纬度
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456,
			116.315495); // 中关村经纬度
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654); // 上海市经纬度
	public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763); // 方恒
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855); // 成都市经纬度
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174); // 西安市经纬度
	public static final LatLng ZHENGZHOU = new LatLng(34.7466, 113.625367); // 郑州市经纬度

	public static final int POST_DIGEST = 161;
	public static final int WEIBA_FIND = 162;
	public static final int WEIBA_SEARCH = 163;// 微吧-搜索
	
	public static final int WEIBA_MY = 168;
	
	public static final int SELECT_FAVOURITE = 169;
	public static final int CHANGE_USER_TAGS = 170;
	public static final int CREATE_POST = 171;
	public static final int POST_TRANSPORT = 172;
	public static final int POST_COMMENT = 173;
	
	public static final int CHANGE_WEIBO_DIGG = 179; // 赞/取消赞微博

	/**
	 * Like GOOD_FEED_FATE, CHANGE_USER_PWD is a mutable static int rather than a constant, so it
	 * cannot be a switch case label.
	 */
	public static int CHANGE_USER_PWD = 180;

	public static final int HOT_TOPICS_FIND = 181;
	public static final int HOT_TOPICS_SEARCH = 182;

	public static final int FINDPEOPLE_TOPLIST = 177; // 人员-排行榜
	public static final int GUANGYIGUANG = 178; // 逛一逛
	public static final int GET_PHOTO_WALL = 183;

	public static final int CHANGE_LISTFAVORITE = 184; // 表态-旧版（图文）

	public static final int TOPIC_INFO = 185; // 话题详情，通过话题ID获取话题详情

	public static final int Add_TAGS = 186; // 添加Tags
	public static final int GOOD_FEED_LIKE = 187;
	public static final int NEARBY_GOOD_FEED_LIKE = 188;
	/**
	 * OTHER_GOOD_FEED has the same value, 188, as NEARBY_GOOD_FEED_LIKE, so a check against either
	 * one matches both, and the two cannot both be case labels in one switch.
	 */
	public static final int OTHER_GOOD_FEED = 188; // 查看其他人的催化评分，表态评分

	public static final int GET_USER_RELATION_BY_ID = 189; // 获取两个用户之间的关系
	
	public static final int CHANGE_LOVEFOLLOW = 190; // 专属频道关注
	
	public static final int GET_VERIFY_INFO = 191; // 获取验证信息

	/**
	 * Bind codes run from 145 to 148 and the matching unbind codes from 149 to 152, in the same
	 * QQ, WeChat, Sina, phone order.
	 */
	public static final int BIND_OTHER_QQ = 145;
	public static final int BIND_OTHER_WEICHAT = 146;
	public static final int BIND_OTHER_SINA = 147;
	public static final int BIND_OTHER_PHONE = 148;
	public static final int UNBIND_OTHER_QQ = 149;
	public static final int UNBIND_OTHER_WEICHAT = 150;
	public static final int UNBIND_OTHER_SINA = 151;
	public static final int UNBIND_OTHER_PHONE = 152;

	/**
	 * GET_THIRD_REG_INFO equals UNBIND_OTHER_PHONE (152), and DO_THIRD_LOGIN equals
	 * UNBIND_OTHER_SINA (151). Code that receives one of these numbers cannot tell the members of
	 * a pair apart from the value alone.
	 */
	public static final int GET_THIRD_REG_INFO = 152;
	public static final int DO_THIRD_LOGIN = 151;
	public static final int DO_THIRD_BIND = 154;
	public static final int DO_THIRD_SHARE = 153;

	public static final int CAMERA_IMAGE = 155;
	public static final int LOCAL_IMAGE = 156;
	public static final int ZOOM_IMAGE = 157;
	public static final int CHANGE_WEIBA_FOLLOW = 158;
	public static final int GET_POST_DETAIL = 159;
	public static final int CHANGE_POST_FAVOURITE = 160;

	public static final int CHANGE_TASKSTATUS = 131;
	public static final int CHANGE_USER_NAME = 122;
	public static final int CHANGE_USER_CITY = 123;
	public static final int CHANGE_USER_INTRO= 124;

	public static final int GET_MY_SCORE= 125;
	public static final int GET_AREA_LIST= 126;
	public static final int SHOW_USER= 127;
	public static final int GET_CITY_LIST = 121;

	public static final int FINDPEOPLE_NEARBY = 113;// 寻找好友-附近的人
	public static final int FINDPEOPLE_TAG = 114;// 寻找好友-标签
	public static final int FINDPEOPLE_VERIFY = 115;// 寻找好友-推荐用户
	public static final int FINDPEOPLE_AREA = 116;// 寻找好友-地区用户
	public static final int FINDPEOPLE_CONTACTS = 117;// 寻找好友-通讯录
	public static final int FINDPEOPLE_CITY = 118;// 寻找好友-同城
	public static final int FINDPEOPLE_KEY = 119;// 寻找好友-注册名
	public static final int GET_TAG_LIST = 120;// 寻找好友-标签列表
	public static final int UPLOAD_FILE = 111;// 上传文件

	public static final int REQUEST_CODE_CAMERA = 107;
	public static final int REQUEST_CODE_LOCAL = 108;
	public static final int REQUEST_CODE_MAP = 109;
	public static final int REQUEST_CODE_SELECT_FILE = 110;

	public static final int CHAT_SIMPLE = 135;
	public static final int CHAT_GROUP = 136;
	public static final int CHAT_INFO = 137;
	public static final int CHAT_CLEAR_HISTORY = 138;
	public static final int CHAT_CLEAR_AND_DELETE = 139;
	public static final int CHANGE_CHAT_NAME = 140;
	public static final int CHAT_ADD_USER = 141;
	public static final int CHAT_DELETE_USER = 142;

	public static final int LISTVIEW_PAGESIZE = 223;

	public static final int GET_PAKAGE_INFO = 143;
	public static final int GET_USER_BIND = 144;
    public static final int SELECT_GIFT_RECEIVER = 132;
	public static final int SEND_GIFT = 130;
	public static final int EXCHARGE_GIFT = 129;
	public static final int REMOVE_BLACKLIST = 128;
	/**
	 * The REMIND_* keys are non-final Strings; assigning a new value changes the key that every
	 * reader uses from then on.
	 */
	public static String REMIND_NOTIFICATION = "is_remind_notice";
	public static final int SELECT_CHAT_USER = 133;
	public static final int CREATE_GROUP_CHAT = 134;
	public static String REMIND_NEW_MSG = "is_remind_msg";
	public static String REMIND_VOICE = "is_voice_on";
	public static String REMIND_VIBRATE = "is_vibrate_on";
}
