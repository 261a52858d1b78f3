// Stand-in for the ThinkSNS-style API server's database: accounts, tokens, posts, comments, topics, tags, notices, uploads, in memory.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * All the server's data, in memory. Callers hold the store's lock (ApiServer runs each call synchronized on it).
 * It starts empty except for the catalogue the app can't create: feed categories (interest tags), verification
 * categories and groups, help questions, weibas, knowledge articles (blogs), the current version.
 */
public class Store {

	private static final Store INSTANCE = new Store();

	public static Store get() {
		return INSTANCE;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static class Account {
		public int uid;
		public String uname;
		public String password;
		public String phone = "";
		public String sex = "1";
		public String intro = "";
		public String location = "";
		public String cityIds = "";
		public String avatar = "";
		public String cover = "";
		/** third-party login: type + ":" + type_uid, or null */
		public String thirdId;
		public long ctime = now();
		/** the user's own tags: tag_id -> name */
		public final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
		/** subscribed feed categories */
		public final Set<Integer> subscriptions = new LinkedHashSet<Integer>();
		/** followed uid -> follow_id */
		public final Map<Integer, Integer> following = new LinkedHashMap<Integer, Integer>();
		public final Set<Integer> blacklist = new LinkedHashSet<Integer>();
		public final Set<Integer> contacts = new LinkedHashSet<Integer>();
		/** followed topics */
		public final Set<Integer> topicFavs = new LinkedHashSet<Integer>();
		public Double lat;
		public Double lng;
		/** verification: 0 none, 2 applied and waiting, 3 granted */
		public int verified;
		/** the verification application: usergroup_id, category, company, realname, idcard, phone, reason, attach */
		public JSONObject auth;
		public final List<Integer> userGroups = new ArrayList<Integer>();
		/** sign-in: day (yyyyMMdd) of the last one, days in a row, total */
		public String checkDay = "";
		public int checkStreak;
		public int checkTotal;
		public int experience;
	}

	public static class Upload {
		public int id;
		public String savePath;
		public String saveName;
		public String extension;
		public String origName;
		public String hash;
		public int width;
		public int height;
		/** absolute URL of the file */
		public String url;
	}

	public static class Post {
		public int id;
		public int uid;
		public String type = "post";
		public String content = "";
		public String title = "";
		public String from = "android";
		public long ctime = now();
		public Double lat;
		public Double lng;
		public String address = "";
		public final List<Upload> attach = new ArrayList<Upload>();
		public final List<Integer> tagIds = new ArrayList<Integer>();
		public int transpondId;
		public boolean deleted;
		/** 0 for a weibo; else the weiba this long post belongs to */
		public int weibaId;
		public int readCount;
		/** a video post's video and cover image */
		public Upload video;
		public Upload videoCover;
	}

	public static class Comment {
		public int id;
		public int feedId;
		public int uid;
		public String content = "";
		public String from = "android";
		public long ctime = now();
		public boolean deleted;
	}

	public static class Digg {
		public int id;
		public int feedId;
		public int uid;
		public long ctime = now();
	}

	public static class Favorite {
		public int id;
		public int feedId;
		public int uid;
		public long ctime = now();
	}

	public static class Topic {
		public int id;
		public String name;
		public String des = "";
		public String pic = "";
		public int uid;
		public int viewCount;
		public long ctime = now();
	}

	public static class Category {
		public int id;
		public String title;
		public String cover = "";
		public int viewCount;

		Category(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	public static class Notice {
		public int id;
		public int uid;
		public String title;
		public String content;
		public long ctime = now();
	}

	public static class Weiba {
		public int id;
		public String name;
		public String intro;
		public String avatar = "";
		public int uid;
		public boolean recommend;
		public final Set<Integer> members = new LinkedHashSet<Integer>();

		Weiba(int id, String name, String intro, boolean recommend) {
			this.id = id;
			this.name = name;
			this.intro = intro;
			this.recommend = recommend;
		}
	}

	public static class Conversation {
		public int listId;
		public int uidA;
		public int uidB;
	}

	/** A group chat of the chat server (ChatSocketServer): its id (a list id, like a conversation's), title, owner, members. */
	public static class Room {
		public int listId;
		public String title = "";
		public int ownerUid;
		public final List<Integer> members = new ArrayList<Integer>();
	}

	public static class ChatMessage {
		public int id;
		public int listId;
		public int fromUid;
		public int toUid;
		public String content;
		public long ctime = now();
	}

	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** oauth_token -> {uid, oauth_token_secret} */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Digg> diggs = new ArrayList<Digg>();
	public final List<Favorite> favorites = new ArrayList<Favorite>();
	public final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
	public final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<String[]> denounces = new ArrayList<String[]>();
	public final Map<Integer, Weiba> weibas = new LinkedHashMap<Integer, Weiba>();
	public final List<Conversation> conversations = new ArrayList<Conversation>();
	public final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	public final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	public final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();
	/** phone -> last SMS code issued */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** phones whose registration code was checked */
	public final Set<String> checkedPhones = new LinkedHashSet<String>();

	/** help questions: {question_id, title, answer, cate_id} */
	public final List<String[]> questions = new ArrayList<String[]>();
	/** verification categories per kind: {id, title, kind} with kind category / category_master / category_craft_talent */
	public final List<String[]> authCategories = new ArrayList<String[]>();
	/** user groups one can apply for: {user_group_id, user_group_name} */
	public final List<String[]> userGroupCatalogue = new ArrayList<String[]>();
	/** areas (provinces, their cities and counties): {id, title, parent id ("0" at the top)} */
	public final List<String[]> regions = new ArrayList<String[]>();
	/** help question categories: {cate_id, cate_name} */
	public final List<String[]> questionCates = new ArrayList<String[]>();
	/** knowledge articles (blogs), by an editor with no account: {blog_id, title, content (HTML), category_id, ctime}, newest first */
	public final List<String[]> blogs = new ArrayList<String[]>();
	/** gifts one can send: {id, name, image (its path on the server), price} */
	public final List<String[]> gifts = new ArrayList<String[]>();
	/** gifts sent: {id, gift id, from uid, to uid, ctime} */
	public final List<long[]> sentGifts = new ArrayList<long[]>();
	/** the current app version: version_code, version, download_url, content, force */
	public final JSONObject version = new JSONObject();

	private int nextUid = 1;
	/** one sequence for posts, comments and diggs, so that lists mixing them page by one id */
	private int nextRow = 1;
	private int nextFavorite = 1;
	private int nextFollow = 1;
	private int nextTopic = 1;
	private int nextCategory = 1;
	private int nextNotice = 1;
	private int nextUpload = 1;
	private int nextList = 1;
	private int nextMessage = 1;
	private File uploadDir;
	private final Random random = new Random();

	private Store() {
		String[] cats = {"书画", "瓷器", "玉石", "钱币", "木雕", "茶具"};
		for (String c : cats) {
			addCategory(c);
		}
		authCategories.add(new String[] {"1", "拍卖行", "category"});
		authCategories.add(new String[] {"2", "博物馆", "category"});
		authCategories.add(new String[] {"3", "古玩店", "category"});
		authCategories.add(new String[] {"11", "鉴定专家", "category_master"});
		authCategories.add(new String[] {"12", "收藏家", "category_master"});
		authCategories.add(new String[] {"21", "木雕匠人", "category_craft_talent"});
		authCategories.add(new String[] {"22", "制瓷匠人", "category_craft_talent"});
		userGroupCatalogue.add(new String[] {"6", "专业机构"});
		userGroupCatalogue.add(new String[] {"7", "认证达人"});
		userGroupCatalogue.add(new String[] {"25", "手工匠人"});
		regions.add(new String[] {"1", "北京", "0"});
		regions.add(new String[] {"11", "北京市", "1"});
		regions.add(new String[] {"111", "东城区", "11"});
		regions.add(new String[] {"112", "朝阳区", "11"});
		regions.add(new String[] {"2", "浙江", "0"});
		regions.add(new String[] {"21", "杭州市", "2"});
		regions.add(new String[] {"211", "西湖区", "21"});
		regions.add(new String[] {"3", "广东", "0"});
		regions.add(new String[] {"31", "广州市", "3"});
		regions.add(new String[] {"311", "天河区", "31"});
		questionCates.add(new String[] {"1", "使用帮助"});
		questionCates.add(new String[] {"2", "帐号与认证"});
		questions.add(new String[] {"1", "如何发布藏品？", "在首页点击发布按钮，写下描述并选择图片后发送即可。", "1"});
		questions.add(new String[] {"2", "如何申请认证？", "在设置中打开认证管理，填写资料并上传证明图片后提交，等待审核。", "2"});
		questions.add(new String[] {"3", "忘记密码怎么办？", "在登录页通过手机验证码重置密码。", "2"});
		gifts.add(new String[] {"1", "鲜花", "data/upload/default/gift1.png", "10"});
		gifts.add(new String[] {"2", "香茗", "data/upload/default/gift2.png", "20"});
		gifts.add(new String[] {"3", "玉佩", "data/upload/default/gift3.png", "50"});
		weibas.put(1, new Weiba(1, "藏友交流", "收藏爱好者的交流园地", true));
		weibas.put(2, new Weiba(2, "鉴宝问答", "拿不准的藏品，发上来请大家看看", false));
		String start = String.valueOf(now());
		blogs.add(new String[] {"3", "书画装裱的讲究", "<p>立轴、手卷、册页，装裱形式各有讲究。</p>", "1", start});
		blogs.add(new String[] {"2", "怎样分辨新老玉石", "<p>老玉包浆温润，新玉光泽浮在表面。</p>", "3", start});
		blogs.add(new String[] {"1", "瓷器款识入门", "<p>看款识是鉴定瓷器的第一步：先看字体，再看青花发色。</p>", "2", start});
		try {
			version.put("version_code", 1);
			version.put("version", "1.0");
			version.put("download_url", "");
			version.put("content", "当前已是最新版本");
			version.put("force", 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The area's names from the top down to it, e.g. "浙江 杭州市 西湖区"; the id itself when unknown. The region
	 * picker's "province,city,county" ids name the smallest area chosen ("0" for a level with nothing chosen).
	 */
	public String areaName(String id) {
		if (id.contains(",")) {
			String[] ids = id.split(",");
			int last = ids.length - 1;
			while (last > 0 && ids[last].trim().matches("0?")) {
				last--;
			}
			return areaName(ids[last].trim());
		}
		for (String[] r : regions) {
			if (r[0].equals(id)) {
				return "0".equals(r[2]) ? r[1] : areaName(r[2]) + " " + r[1];
			}
		}
		return id;
	}

	/** Grants the verification a has applied for (there is no admin screen: tests call this). */
	public synchronized void grantVerification(int uid) {
		Account a = accounts.get(uid);
		if (a != null && a.auth != null) {
			a.verified = 3;
			String id = a.auth.optString("usergroup_id", "0");
			int group = id.matches("\\d+") ? Integer.parseInt(id) : 0;
			if (!a.userGroups.contains(group)) {
				a.userGroups.add(group);
			}
			notify(uid, "认证通过", "你的认证申请已通过。");
		}
	}

	public Category addCategory(String title) {
		Category c = new Category(nextCategory++, title);
		categories.put(c.id, c);
		return c;
	}

	// ----------------------------------------------------------------------------------------------- accounts

	public Account newAccount(String uname, String password) {
		Account a = new Account();
		a.uid = nextUid++;
		a.uname = uname;
		a.password = password;
		accounts.put(a.uid, a);
		return a;
	}

	public Account account(int uid) {
		return accounts.get(uid);
	}

	public Account byName(String uname) {
		if (uname == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.uname.equals(uname)) {
				return a;
			}
		}
		return null;
	}

	public Account byPhone(String phone) {
		if (phone == null || phone.length() == 0) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/** Issues a new token pair for a: {oauth_token, oauth_token_secret}. */
	public String[] issueToken(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		String secret = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new String[] {String.valueOf(a.uid), secret});
		return new String[] {token, secret};
	}

	/** The account one of whose token pairs has this secret, or null (the chat server's login carries only it). */
	public synchronized Account bySecret(String secret) {
		for (String[] t : tokens.values()) {
			if (t[1].equals(secret)) {
				return accounts.get(Integer.parseInt(t[0]));
			}
		}
		return null;
	}

	public synchronized Account byToken(String token, String secret) {
		if (token == null || secret == null) {
			return null;
		}
		String[] t = tokens.get(token);
		if (t == null || !t[1].equals(secret)) {
			return null;
		}
		return accounts.get(Integer.parseInt(t[0]));
	}

	public int follow(Account a, int uid) {
		Integer id = a.following.get(uid);
		if (id == null) {
			id = nextFollow++;
			a.following.put(uid, id);
		}
		return id;
	}

	public int followerCount(int uid) {
		int n = 0;
		for (Account a : accounts.values()) {
			if (a.following.containsKey(uid)) {
				n++;
			}
		}
		return n;
	}

	// ----------------------------------------------------------------------------------------------- SMS codes

	/** Issues a 4-digit code for phone and writes it to the log (no SMS leaves here). */
	public synchronized String issueCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		System.out.println("[apiserver] SMS code for " + phone + ": " + code);
		return code;
	}

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	// ----------------------------------------------------------------------------------------------- posts

	public Post newPost(int uid) {
		Post p = new Post();
		p.id = nextRow++;
		p.uid = uid;
		posts.put(p.id, p);
		return p;
	}

	/** The post, or null when it doesn't exist or was deleted. */
	public Post post(int id) {
		Post p = posts.get(id);
		return p == null || p.deleted ? null : p;
	}

	/** The live weibo (not long weiba posts), newest first. */
	public List<Post> timeline() {
		List<Post> out = new ArrayList<Post>();
		long now = now();
		for (Post p : posts.values()) {
			if (!p.deleted && p.weibaId == 0 && p.ctime <= now) {
				out.add(0, p);
			}
		}
		return out;
	}

	public Comment newComment(int feedId, int uid, String content) {
		Comment c = new Comment();
		c.id = nextRow++;
		c.feedId = feedId;
		c.uid = uid;
		c.content = content;
		comments.add(c);
		return c;
	}

	public List<Comment> commentsOf(int feedId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.feedId == feedId && !c.deleted) {
				out.add(0, c);
			}
		}
		return out;
	}

	public Digg digg(int feedId, int uid) {
		for (Digg d : diggs) {
			if (d.feedId == feedId && d.uid == uid) {
				return d;
			}
		}
		return null;
	}

	public Digg newDigg(int feedId, int uid) {
		Digg d = new Digg();
		d.id = nextRow++;
		d.feedId = feedId;
		d.uid = uid;
		diggs.add(d);
		return d;
	}

	public int diggCount(int feedId) {
		int n = 0;
		for (Digg d : diggs) {
			if (d.feedId == feedId) {
				n++;
			}
		}
		return n;
	}

	public Favorite favorite(int feedId, int uid) {
		for (Favorite f : favorites) {
			if (f.feedId == feedId && f.uid == uid) {
				return f;
			}
		}
		return null;
	}

	public Favorite newFavorite(int feedId, int uid) {
		Favorite f = new Favorite();
		f.id = nextFavorite++;
		f.feedId = feedId;
		f.uid = uid;
		favorites.add(f);
		return f;
	}

	/** Favourites p for me (on) or takes the favourite back: {status, msg}, status 0 when there is nothing to change. */
	public JSONObject setFavorite(Account me, Post p, boolean on) throws Exception {
		Favorite f = favorite(p.id, me.uid);
		if (on) {
			if (f != null) {
				return ApiServer.fail("已经收藏过了");
			}
			newFavorite(p.id, me.uid);
			return ok("收藏成功");
		}
		if (f == null) {
			return ApiServer.fail("还没有收藏");
		}
		favorites.remove(f);
		return ok("已取消收藏");
	}

	/** Diggs p for me (on) or takes the digg back: {status, msg}, status 0 when there is nothing to change. */
	public JSONObject setDigg(Account me, Post p, boolean on) throws Exception {
		Digg d = digg(p.id, me.uid);
		if (on) {
			if (d != null) {
				return ApiServer.fail("已经赞过了");
			}
			newDigg(p.id, me.uid);
			return ok("赞成功");
		}
		if (d == null) {
			return ApiServer.fail("还没有赞");
		}
		diggs.remove(d);
		return ok("已取消赞");
	}

	public int weiboCount(int uid) {
		int n = 0;
		for (Post p : timeline()) {
			if (p.uid == uid) {
				n++;
			}
		}
		return n;
	}

	/** Whether text names @uname (followed by a space, punctuation or the end). */
	public static boolean mentions(String text, String uname) {
		if (text == null) {
			return false;
		}
		String at = "@" + uname;
		int i = text.indexOf(at);
		while (i >= 0) {
			int end = i + at.length();
			if (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) != '_') {
				return true;
			}
			i = text.indexOf(at, i + 1);
		}
		return false;
	}

	// ----------------------------------------------------------------------------------------------- topics

	public Topic topicByName(String name) {
		for (Topic t : topics.values()) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	public Topic newTopic(String name, int uid) {
		Topic t = new Topic();
		t.id = nextTopic++;
		t.name = name;
		t.uid = uid;
		topics.put(t.id, t);
		return t;
	}

	/** Creates the topics "#name#" in content names that don't exist yet. */
	public void topicsFrom(String content, int uid) {
		if (content == null) {
			return;
		}
		int i = content.indexOf('#');
		while (i >= 0) {
			int j = content.indexOf('#', i + 1);
			if (j < 0) {
				break;
			}
			String name = content.substring(i + 1, j).trim();
			if (name.length() > 0 && topicByName(name) == null) {
				newTopic(name, uid);
			}
			i = content.indexOf('#', j + 1);
		}
	}

	/** The live weibo that name the topic ("#name#"), newest first. */
	public List<Post> postsOfTopic(Topic t) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : timeline()) {
			if (p.content.contains("#" + t.name + "#")) {
				out.add(p);
			}
		}
		return out;
	}

	public int topicFollowers(int topicId) {
		int n = 0;
		for (Account a : accounts.values()) {
			if (a.topicFavs.contains(topicId)) {
				n++;
			}
		}
		return n;
	}

	// ----------------------------------------------------------------------------------------------- tags

	public Category categoryByTitle(String title) {
		for (Category c : categories.values()) {
			if (c.title.equals(title)) {
				return c;
			}
		}
		return null;
	}

	/** The category an id or a title names; a title not known yet makes a new category. */
	public Category categoryFor(String idOrTitle) {
		String v = idOrTitle.trim();
		if (v.matches("\\d+") && categories.containsKey(Integer.parseInt(v))) {
			return categories.get(Integer.parseInt(v));
		}
		Category c = categoryByTitle(v);
		return c != null ? c : addCategory(v);
	}

	/** Sets the user's own tags from a comma-joined list of category ids or titles. */
	public void setTags(Account a, String list) {
		a.tags.clear();
		if (list == null) {
			return;
		}
		for (String item : list.split("[,，]")) {
			if (item.trim().length() > 0) {
				Category c = categoryFor(item);
				a.tags.put(c.id, c.title);
			}
		}
	}

	public List<Post> postsOfCategory(int id) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : timeline()) {
			if (p.tagIds.contains(id)) {
				out.add(p);
			}
		}
		return out;
	}

	public int subscriberCount(int categoryId) {
		int n = 0;
		for (Account a : accounts.values()) {
			if (a.subscriptions.contains(categoryId)) {
				n++;
			}
		}
		return n;
	}

	// ----------------------------------------------------------------------------------------------- notices, chat

	public Notice notify(int uid, String title, String content) {
		Notice n = new Notice();
		n.id = nextNotice++;
		n.uid = uid;
		n.title = title;
		n.content = content;
		notices.add(n);
		return n;
	}

	public Conversation conversation(int uidA, int uidB, boolean create) {
		for (Conversation c : conversations) {
			if (c.uidA == uidA && c.uidB == uidB || c.uidA == uidB && c.uidB == uidA) {
				return c;
			}
		}
		if (!create) {
			return null;
		}
		Conversation c = new Conversation();
		c.listId = nextList++;
		c.uidA = uidA;
		c.uidB = uidB;
		conversations.add(c);
		return c;
	}

	/** A new group chat owned by ownerUid (its first member), under listId, or the next list id when listId is 0. */
	public Room newRoom(int listId, int ownerUid) {
		Room r = new Room();
		r.listId = listId > 0 ? listId : nextList++;
		nextList = Math.max(nextList, r.listId + 1);
		r.ownerUid = ownerUid;
		r.members.add(ownerUid);
		rooms.put(r.listId, r);
		return r;
	}

	public ChatMessage newMessage(Conversation c, int fromUid, String content) {
		ChatMessage m = new ChatMessage();
		m.id = nextMessage++;
		m.listId = c.listId;
		m.fromUid = fromUid;
		m.toUid = c.uidA == fromUid ? c.uidB : c.uidA;
		m.content = content;
		messages.add(m);
		return m;
	}

	// ----------------------------------------------------------------------------------------------- uploads

	/** The placeholder pictures (one solid shape each) served under data/upload/default/: an account's default avatar, the gifts. */
	private static final String[] DEFAULT_PICTURES = {"avatar.png", "gift1.png", "gift2.png", "gift3.png"};

	/** The folder that GET /data/upload/ serves; a temp folder made on first use, with the default pictures. */
	public synchronized File uploadDir() {
		if (uploadDir == null) {
			try {
				uploadDir = Files.createTempDirectory("apiserver-upload").toFile();
				new File(uploadDir, "default").mkdir();
				for (String name : DEFAULT_PICTURES) {
					Files.copy(Store.class.getResourceAsStream("default/" + name), new File(uploadDir, "default/" + name).toPath());
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return uploadDir;
	}

	/**
	 * Saves an uploaded file as data/upload/yyyy/MMdd/name (save_path data/upload/yyyy/MMdd/, served at
	 * host/save_path+save_name) and returns it; host is "http://host:port".
	 */
	public Upload saveUpload(Request.Part part, String host) throws Exception {
		Upload u = new Upload();
		u.id = nextUpload++;
		String name = part.fileName == null ? "file" : new File(part.fileName).getName();
		int dot = name.lastIndexOf('.');
		u.extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		u.origName = name;
		String folder = new SimpleDateFormat("yyyy/MMdd/").format(new Date());
		u.savePath = "data/upload/" + folder;
		u.saveName = UUID.randomUUID().toString().replace("-", "") + (u.extension.length() == 0 ? "" : "." + u.extension);
		File f = new File(uploadDir(), folder + u.saveName);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), part.data);
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(part.data)) {
			hash.append(String.format("%02x", b & 0xff));
		}
		u.hash = hash.toString();
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.data));
			if (img != null) {
				u.width = img.getWidth();
				u.height = img.getHeight();
			}
		} catch (Exception e) {
			// not an image the JDK reads: no size
		}
		u.url = host + "/" + u.savePath + u.saveName;
		uploads.put(u.id, u);
		return u;
	}

	/** The upload a save_path + save_name names, or null. */
	public Upload uploadByName(String savePath, String saveName) {
		for (Upload u : uploads.values()) {
			if (u.saveName.equals(saveName) && (savePath == null || savePath.length() == 0
					|| u.savePath.endsWith(savePath) || savePath.endsWith(u.savePath))) {
				return u;
			}
		}
		return null;
	}

	// ----------------------------------------------------------------------------------------------- JSON views

	public static JSONObject avatar(Account a) throws Exception {
		JSONObject o = new JSONObject();
		o.put("avatar_big", a.avatar);
		o.put("avatar_middle", a.avatar);
		o.put("avatar_small", a.avatar);
		return o;
	}

	/** uid, uname, avatar, intro: the short user rows (digg info, topic followers). */
	public JSONObject userBrief(Account a) throws Exception {
		JSONObject o = new JSONObject();
		o.put("uid", a.uid);
		o.put("uname", a.uname);
		o.put("avatar", avatar(a));
		o.put("intro", a.intro);
		return o;
	}

	/** The user as viewer sees it (viewer may be null). */
	public JSONObject user(Account a, Account viewer) throws Exception {
		JSONObject o = userBrief(a);
		o.put("mobile_avatar", a.avatar);
		o.put("location", a.location);
		o.put("sex", a.sex);
		o.put("level", String.valueOf(1 + a.experience / 100));
		int topicCount = 0;
		for (Topic t : topics.values()) {
			if (t.uid == a.uid) {
				topicCount++;
			}
		}
		o.put("topic_count", String.valueOf(topicCount));
		o.put("weibo_count", weiboCount(a.uid));
		o.put("follower_count", followerCount(a.uid));
		o.put("following_count", a.following.size());
		o.put("following", viewer != null && viewer.following.containsKey(a.uid) ? "1" : "0");
		o.put("follower", viewer != null && a.following.containsKey(viewer.uid) ? "1" : "0");
		o.put("is_in_blacklist", viewer != null && viewer.blacklist.contains(a.uid) ? 1 : 0);
		JSONArray groups = new JSONArray();
		for (int g : a.userGroups) {
			JSONObject go = new JSONObject();
			go.put("user_group_id", g);
			go.put("user_group_icon", "");
			groups.put(go);
		}
		o.put("user_group", groups);
		JSONArray covers = new JSONArray();
		for (Post p : timeline()) {
			if (p.uid == a.uid && !p.attach.isEmpty() && covers.length() < 3) {
				JSONObject c = new JSONObject();
				c.put("img", p.attach.get(0).url);
				c.put("feed_id", String.valueOf(p.id));
				covers.put(c);
			}
		}
		o.put("cover_list", covers);
		o.put("cover", a.cover);
		JSONObject tags = new JSONObject();
		for (Map.Entry<Integer, String> t : a.tags.entrySet()) {
			tags.put(String.valueOf(t.getKey()), t.getValue());
		}
		o.put("tags", tags);
		if (viewer != null && viewer.uid == a.uid) {
			o.put("phone", a.phone);
		}
		return o;
	}

	public JSONObject interest(Category c, Account viewer) throws Exception {
		JSONObject o = new JSONObject();
		o.put("feed_category_id", String.valueOf(c.id));
		o.put("title", c.title);
		o.put("cover", c.cover);
		o.put("view_count", String.valueOf(c.viewCount));
		o.put("feed_count", postsOfCategory(c.id).size());
		o.put("is_selected", viewer != null && viewer.subscriptions.contains(c.id) ? 1 : 0);
		return o;
	}

	public JSONObject topic(Topic t, Account viewer) throws Exception {
		JSONObject o = new JSONObject();
		o.put("topic_id", t.id);
		o.put("topic_name", t.name);
		o.put("pic", t.pic);
		o.put("des", t.des);
		o.put("view_count", t.viewCount);
		o.put("count", postsOfTopic(t).size());
		o.put("favorite_count", topicFollowers(t.id));
		o.put("favorite", viewer != null && viewer.topicFavs.contains(t.id) ? "1" : "0");
		o.put("is_user_create", viewer != null && t.uid == viewer.uid ? 1 : 0);
		Account creator = accounts.get(t.uid);
		if (creator != null) {
			o.put("userinfo", userBrief(creator));
		}
		return o;
	}

	public JSONObject attach(Upload u) throws Exception {
		JSONObject o = new JSONObject();
		o.put("attach_id", u.id);
		o.put("name", u.origName);
		o.put("attach_small", u.url);
		o.put("attach_middle", u.url);
		o.put("attach_origin", u.url);
		o.put("attach_origin_width", u.width);
		o.put("attach_origin_height", u.height);
		return o;
	}

	/** The weibo as viewer sees it; with its latest comments (up to 3) when withComments. */
	public JSONObject weibo(Post p, Account viewer, boolean withComments) throws Exception {
		JSONObject o = new JSONObject();
		o.put("feed_id", p.id);
		o.put("type", p.type);
		o.put("content", p.content);
		o.put("title", p.title);
		o.put("from", p.from);
		o.put("ctime", p.ctime);
		o.put("comment_count", commentsOf(p.id).size());
		o.put("digg_count", diggCount(p.id));
		o.put("is_digg", viewer != null && digg(p.id, viewer.uid) != null ? 1 : 0);
		o.put("is_favorite", viewer != null && favorite(p.id, viewer.uid) != null ? 1 : 0);
		o.put("is_del", p.deleted ? 1 : 0);
		// a long post (of a weiba) is opened by its own id, as post_id
		o.put("app_row_id", p.weibaId > 0 ? p.id : 0);
		o.put("address", p.address);
		if (p.lat != null) {
			o.put("lat", p.lat.doubleValue());
			o.put("lng", p.lng.doubleValue());
		}
		Account author = accounts.get(p.uid);
		if (author != null) {
			o.put("userinfo", user(author, viewer));
		}
		if (p.video != null) {
			JSONObject v = new JSONObject();
			v.put("video_id", p.video.id);
			v.put("video_img", p.videoCover == null ? "" : p.videoCover.url);
			v.put("video_detail", p.video.url);
			v.put("video_part", p.video.url);
			v.put("iframe", p.video.url);
			o.put("video", v);
		}
		if (!p.attach.isEmpty()) {
			JSONArray arr = new JSONArray();
			for (Upload u : p.attach) {
				arr.put(attach(u));
			}
			o.put("attach", arr);
		}
		JSONArray tags = new JSONArray();
		for (int id : p.tagIds) {
			Category c = categories.get(id);
			if (c != null) {
				tags.put(interest(c, viewer));
			}
		}
		o.put("tags", tags);
		if (withComments) {
			JSONArray arr = new JSONArray();
			for (Comment c : commentsOf(p.id)) {
				if (arr.length() == 3) {
					break;
				}
				arr.put(comment(c, viewer, false));
			}
			o.put("comments", arr);
		}
		if (p.transpondId > 0) {
			o.put("transpond_id", p.transpondId);
			Post src = posts.get(p.transpondId);
			if (src != null) {
				o.put("transpond", weibo(src, viewer, false));
			}
		}
		return o;
	}

	/** A comment row: the weibo keys with the commenter as userinfo; the commented weibo as feedinfo when withFeed. */
	public JSONObject comment(Comment c, Account viewer, boolean withFeed) throws Exception {
		JSONObject o = new JSONObject();
		o.put("comment_id", c.id);
		o.put("feed_id", c.feedId);
		o.put("type", "comment");
		o.put("content", c.content);
		o.put("from", c.from);
		o.put("ctime", c.ctime);
		Account a = accounts.get(c.uid);
		if (a != null) {
			o.put("userinfo", user(a, viewer));
		}
		Post p = posts.get(c.feedId);
		if (withFeed && p != null) {
			o.put("feedinfo", weibo(p, viewer, false));
		}
		return o;
	}

	/** A list row in the comment shape for a digg: the digger as userinfo, the weibo as feedinfo. */
	public JSONObject diggRow(Digg d, Account viewer) throws Exception {
		JSONObject o = new JSONObject();
		o.put("comment_id", d.id);
		o.put("feed_id", d.feedId);
		o.put("type", "digg");
		o.put("content", "赞了这条微博");
		o.put("from", "android");
		o.put("ctime", d.ctime);
		Account a = accounts.get(d.uid);
		if (a != null) {
			o.put("userinfo", user(a, viewer));
		}
		Post p = posts.get(d.feedId);
		if (p != null) {
			o.put("feedinfo", weibo(p, viewer, false));
		}
		return o;
	}

	/** Rows (comment shape, with the post) of the comments others left on me's posts: weiba posts when weiba, else weibo. */
	public List<JSONObject> commentsToMe(Account me, boolean weiba) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Comment c : comments) {
			Post p = post(c.feedId);
			if (!c.deleted && p != null && p.uid == me.uid && c.uid != me.uid
					&& (weiba ? p.weibaId > 0 : p.weibaId == 0)) {
				rows.add(comment(c, me, true));
			}
		}
		return rows;
	}

	/** Digg rows of the diggs others gave me's posts: weiba posts when weiba, else weibo. */
	public List<JSONObject> diggsToMe(Account me, boolean weiba) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Digg d : diggs) {
			Post p = post(d.feedId);
			if (p != null && p.uid == me.uid && d.uid != me.uid
					&& (weiba ? p.weibaId > 0 : p.weibaId == 0)) {
				rows.add(diggRow(d, me));
			}
		}
		return rows;
	}

	/** A user row of the search shape: the user keys plus phone, follow_id and feed_info (latest 3 weibo). */
	public JSONObject searchUser(Account a, Account viewer, int followId) throws Exception {
		JSONObject o = user(a, viewer);
		o.put("phone", a.phone);
		o.put("follow_id", followId);
		JSONArray feeds = new JSONArray();
		for (Post p : timeline()) {
			if (p.uid == a.uid && feeds.length() < 3) {
				feeds.put(weibo(p, viewer, false));
			}
		}
		o.put("feed_info", feeds);
		return o;
	}

	/** Page page (from 1) of count items. */
	public static <T> List<T> page(List<T> list, int page, int count) {
		int from = Math.max(0, (Math.max(1, page) - 1) * count);
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + count)));
	}

	/** The ids of the items of a list, for paging by max_id. */
	public interface Id<T> {
		int of(T item);
	}

	/** Up to count items of list (newest first) whose id is below maxId (all when maxId is 0). */
	public static <T> List<T> below(List<T> list, int maxId, int count, Id<T> id) {
		List<T> out = new ArrayList<T>();
		for (T item : list) {
			if (out.size() == count) {
				break;
			}
			if (maxId <= 0 || id.of(item) < maxId) {
				out.add(item);
			}
		}
		return out;
	}

	/** Rows (comment shape) newest first, up to count (the request's, else pageSize) below the request's max_id. */
	public static JSONArray rows(List<JSONObject> rows, Request req, int pageSize) throws Exception {
		Collections.sort(rows, (a, b) -> b.optInt("comment_id") - a.optInt("comment_id"));
		JSONArray out = new JSONArray();
		for (JSONObject o : below(rows, req.getInt("max_id", 0), req.getInt("count", pageSize),
				o -> o.optInt("comment_id"))) {
			out.put(o);
		}
		return out;
	}

	/** {status:1, msg} */
	public static JSONObject ok(String msg) throws Exception {
		JSONObject o = new JSONObject();
		o.put("status", 1);
		o.put("msg", msg);
		return o;
	}
}
