// Stand-in for the API server's WeiboStatuses module (mod=WeiboStatuses): posting, comments, reposts, diggs, favourites, covers, specials.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * post / post_image   type, content, lat, lng, address, tags (category ids), user_tags (new tag names), publish_time,
 *                     from [, upload_images] -> {status,msg,feed_id,feedinfo:[weibo]}
 * post_video          the fields of post, files: video, pic (its cover) -> {status,msg,feed_id,feedinfo:[weibo]}
 * comment             feed_id, content -> {status,msg,comment_id}
 * repost              feed_id, content, lat, lng, address -> {status,msg,feed_id,feedinfo:[weibo]}; a circle post's
 *                     repost is of type weiba_repost
 * denounce            feed_id, reason -> {status,msg}
 * favorite / unfavorite / digg / undigg / destroy   feed_id -> {status,msg}
 * save_user_cover     files: pic -> {status,msg}
 * save_topic          topic_id, des [, files: pic] -> {status,msg}
 * special_topic       special_id, page -> {title,cover,intro,data:[special item]}
 * </pre>
 */
public class StatusesModule implements Module {

	private static final int PAGE = 20;

	/** The specials (an editor's catalogue): {id, title, intro, parent id, category title}. */
	private static final String[][] SPECIALS = {
			{"4", "藏品专题", "藏友们的精选藏品", "", ""},
			{"5", "瓷器专题", "瓷器藏品", "4", "瓷器"},
			{"6", "书画专题", "书画藏品", "4", "书画"},
	};

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "post":
			return post(req, req.me(), "post");
		case "post_image":
			return post(req, req.me(), "postimage");
		case "post_video":
			return post(req, req.me(), "postvideo");
		case "comment":
			return comment(req, req.me());
		case "repost":
			return repost(req, req.me());
		case "denounce":
			return denounce(req, req.me());
		case "favorite":
			return store.setFavorite(req.me(), feed(req), true);
		case "unfavorite":
			return store.setFavorite(req.me(), feed(req), false);
		case "digg":
			return store.setDigg(req.me(), feed(req), true);
		case "undigg":
			return store.setDigg(req.me(), feed(req), false);
		case "destroy":
			return destroy(req, req.me());
		case "save_user_cover":
			return saveUserCover(req, req.me());
		case "save_topic":
			return saveTopic(req, req.me());
		case "special_topic":
			return specialTopic(req);
		default:
			return null;
		}
	}

	private Store.Post feed(Request req) {
		Store.Post p = store.post(req.needInt("feed_id"));
		if (p == null) {
			throw new Request.BadParam("微博不存在");
		}
		return p;
	}

	/** Sets lat/lng/address from the fields; 0,0 means no place. */
	private static void place(Store.Post p, Request req) {
		double lat = req.getDouble("lat", 0);
		double lng = req.getDouble("lng", 0);
		if (lat != 0 || lng != 0) {
			p.lat = lat;
			p.lng = lng;
		}
		p.address = req.get("address", "");
	}

	private JSONObject posted(Store.Post p, Store.Account me, String msg) throws Exception {
		JSONObject o = Store.ok(msg);
		o.put("feed_id", p.id);
		o.put("feedinfo", new JSONArray().put(store.weibo(p, me, false)));
		return o;
	}

	private Object post(Request req, Store.Account me, String type) throws Exception {
		String content = req.get("content", "").trim();
		List<Store.Upload> attach = new ArrayList<Store.Upload>();
		Store.Upload video = null;
		Store.Upload cover = null;
		if ("postvideo".equals(type)) {
			Request.Part part = req.files.get("video");
			if (part == null) {
				return ApiServer.fail("请选择视频");
			}
			video = store.saveUpload(part, req.host);
			if (req.files.get("pic") != null) {
				cover = store.saveUpload(req.files.get("pic"), req.host);
			}
		} else if ("postimage".equals(type)) {
			JSONArray arr = new JSONArray(req.get("upload_images", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject img = arr.getJSONObject(i);
				Store.Upload u = store.uploadByName(img.optString("save_path"), img.optString("save_name"));
				if (u == null) {
					return ApiServer.fail("图片不存在，请重新上传");
				}
				attach.add(u);
			}
			if (attach.isEmpty()) {
				return ApiServer.fail("请选择图片");
			}
		} else if (content.length() == 0) {
			return ApiServer.fail("内容不能为空");
		}
		Store.Post p = store.newPost(me.uid);
		p.type = type;
		p.content = content;
		p.video = video;
		p.videoCover = cover;
		p.from = req.get("from", "android");
		p.attach.addAll(attach);
		place(p, req);
		long publish = req.getInt("publish_time", 0);
		if (publish > Store.now()) {
			p.ctime = publish;
		}
		for (String id : req.get("tags", "").split(",")) {
			if (id.trim().matches("\\d+") && store.categories.containsKey(Integer.parseInt(id.trim()))
					&& !p.tagIds.contains(Integer.parseInt(id.trim()))) {
				p.tagIds.add(Integer.parseInt(id.trim()));
			}
		}
		for (String name : req.get("user_tags", "").split("[,，]")) {
			if (name.trim().length() > 0) {
				Store.Category c = store.categoryFor(name.trim());
				if (!p.tagIds.contains(c.id)) {
					p.tagIds.add(c.id);
				}
			}
		}
		store.topicsFrom(content, me.uid);
		me.experience += 2;
		return posted(p, me, p.ctime > Store.now() ? "已定时发布" : "发布成功");
	}

	private Object comment(Request req, Store.Account me) throws Exception {
		Store.Post p = feed(req);
		String content = req.get("content", "").trim();
		if (content.length() == 0) {
			return ApiServer.fail("评论内容不能为空");
		}
		Store.Account author = store.account(p.uid);
		if (author != null && author.blacklist.contains(me.uid)) {
			return ApiServer.fail("对方已把你加入黑名单");
		}
		Store.Comment c = store.newComment(p.id, me.uid, content);
		return Store.ok("评论成功").put("comment_id", c.id);
	}

	private Object repost(Request req, Store.Account me) throws Exception {
		Store.Post src = feed(req);
		Store.Post p = store.newPost(me.uid);
		p.type = src.weibaId > 0 ? "weiba_repost" : "repost";
		p.content = req.get("content", "").trim();
		if (p.content.length() == 0) {
			p.content = "转发微博";
		}
		p.transpondId = src.transpondId > 0 ? src.transpondId : src.id;
		place(p, req);
		store.topicsFrom(p.content, me.uid);
		return posted(p, me, "转发成功");
	}

	private Object denounce(Request req, Store.Account me) throws Exception {
		Store.Post p = feed(req);
		for (String[] d : store.denounces) {
			if (d[0].equals(String.valueOf(p.id)) && d[1].equals(String.valueOf(me.uid))) {
				return ApiServer.fail("你已经举报过这条微博");
			}
		}
		store.denounces.add(new String[] {String.valueOf(p.id), String.valueOf(me.uid), req.get("reason", "")});
		return Store.ok("举报成功");
	}

	private Object destroy(Request req, Store.Account me) throws Exception {
		Store.Post p = feed(req);
		if (p.uid != me.uid) {
			return ApiServer.fail("只能删除自己的微博");
		}
		p.deleted = true;
		return Store.ok("删除成功");
	}

	private Object saveUserCover(Request req, Store.Account me) throws Exception {
		Request.Part part = req.files.get("pic");
		if (part == null && !req.files.isEmpty()) {
			part = req.files.values().iterator().next();
		}
		if (part == null) {
			return ApiServer.fail("请选择图片");
		}
		me.cover = store.saveUpload(part, req.host).url;
		return Store.ok("封面已更新");
	}

	private Object saveTopic(Request req, Store.Account me) throws Exception {
		Store.Topic t = store.topics.get(req.needInt("topic_id"));
		if (t == null) {
			return ApiServer.fail("话题不存在");
		}
		if (t.uid != me.uid) {
			return ApiServer.fail("只有话题的创建者可以修改");
		}
		t.des = req.get("des", "");
		Request.Part part = req.files.get("pic");
		if (part == null && !req.files.isEmpty()) {
			part = req.files.values().iterator().next();
		}
		if (part != null) {
			t.pic = store.saveUpload(part, req.host).url;
		}
		return Store.ok("保存成功");
	}

	private Object specialTopic(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		String id = req.get("special_id", "4");
		String[] special = null;
		for (String[] s : SPECIALS) {
			if (s[0].equals(id)) {
				special = s;
			}
		}
		if (special == null) {
			return ApiServer.fail("专题不存在");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		String cover = "";
		for (String[] s : SPECIALS) {
			if (s[3].equals(special[0])) {
				JSONObject sub = new JSONObject().put("id", s[0]).put("title", s[1]).put("cover", coverOf(s[4]));
				items.add(new JSONObject().put("type", "subject").put("id", s[0]).put("title", s[1])
						.put("intro", s[2]).put("cover", coverOf(s[4])).put("sourceid", s[0]).put("subjectinfo", sub));
			}
		}
		Store.Category category = special[4].length() == 0 ? null : store.categoryByTitle(special[4]);
		for (Store.Post p : store.timeline()) {
			if (category == null || p.tagIds.contains(category.id)) {
				JSONObject o = new JSONObject();
				o.put("type", p.type.equals("postimage") ? "postimage" : "post");
				o.put("id", String.valueOf(p.id));
				o.put("sourceid", String.valueOf(p.id));
				o.put("title", p.title);
				o.put("intro", p.content);
				o.put("cover", p.attach.isEmpty() ? "" : p.attach.get(0).url);
				o.put("feedinfo", store.weibo(p, viewer, false));
				if (store.account(p.uid) != null) {
					o.put("userinfo", store.user(store.account(p.uid), viewer));
				}
				JSONArray tags = new JSONArray();
				for (int tag : p.tagIds) {
					tags.put(store.interest(store.categories.get(tag), viewer));
				}
				o.put("tag", tags);
				if (cover.length() == 0 && !p.attach.isEmpty()) {
					cover = p.attach.get(0).url;
				}
				items.add(o);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(items, req.getInt("page", 1), PAGE)) {
			data.put(o);
		}
		JSONObject out = new JSONObject();
		out.put("title", special[1]);
		out.put("cover", cover);
		out.put("intro", special[2]);
		out.put("data", data);
		return out;
	}

	/** The first image of the newest image post in the category (all posts for ""), or "". */
	private String coverOf(String categoryTitle) {
		Store.Category c = categoryTitle.length() == 0 ? null : store.categoryByTitle(categoryTitle);
		for (Store.Post p : store.timeline()) {
			if ((categoryTitle.length() == 0 || c != null && p.tagIds.contains(c.id)) && !p.attach.isEmpty()) {
				return p.attach.get(0).url;
			}
		}
		return "";
	}
}
