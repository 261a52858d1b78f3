// Stand-in for the API server's Question module (mod=Question): the help questions and their categories (a fixed catalogue).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * show            question_id -> {question_id,title,answer,repost_count,collect_count,tip_count}
 * cate_list       -> [{cate_id,cate_name}]
 * search_cate     key -> [{cate_id,cate_name}]
 * hot_list        count, max_id (question_id) -> [question] newest first
 * search          key, count, max_id -> [question] (key in the title or the answer)
 * cate_questions  cate_id, count, max_id -> [question]
 * </pre>
 */
public class QuestionModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "show":
			String id = req.need("question_id");
			for (String[] q : store.questions) {
				if (q[0].equals(id)) {
					return question(q);
				}
			}
			return ApiServer.fail("问题不存在");
		case "cate_list":
		case "search_cate":
			String key = req.get("key", "").trim();
			JSONArray cates = new JSONArray();
			for (String[] c : store.questionCates) {
				if (c[1].contains(key)) {
					cates.put(new JSONObject().put("cate_id", Integer.parseInt(c[0])).put("cate_name", c[1]));
				}
			}
			return cates;
		case "hot_list":
		case "search":
		case "cate_questions":
			return questions(act, req);
		default:
			return null;
		}
	}

	private Object questions(String act, Request req) throws Exception {
		String key = req.get("key", "").trim();
		String cate = req.get("cate_id", "");
		List<String[]> list = new ArrayList<String[]>();
		for (String[] q : store.questions) {
			if ("search".equals(act) && !(key.length() > 0 && (q[1].contains(key) || q[2].contains(key)))
					|| "cate_questions".equals(act) && !q[3].equals(cate)) {
				continue;
			}
			list.add(0, q);
		}
		JSONArray out = new JSONArray();
		for (String[] q : Store.below(list, req.getInt("max_id", 0), req.getInt("count", 20), q -> Integer.parseInt(q[0]))) {
			out.put(question(q));
		}
		return out;
	}

	static JSONObject question(String[] q) throws Exception {
		JSONObject o = new JSONObject();
		o.put("question_id", Integer.parseInt(q[0]));
		o.put("cate_id", Integer.parseInt(q[3]));
		o.put("title", q[1]);
		o.put("answer", q[2]);
		o.put("repost_count", 0);
		o.put("collect_count", 0);
		o.put("tip_count", 0);
		return o;
	}
}
