// Stand-in for the API server's Checkin module (mod=Checkin): daily sign-in, streaks and experience.
package apiserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * get_check_info  -> {day ("MM-dd", today), total_num, ischeck (signed in today), con_num, userinfo:{experience,posent,levename,levenextName}}
 * checkin         -> the same, after signing in today (+10 experience)
 * </pre>
 */
public class CheckinModule implements Module {

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("get_check_info".equals(act)) {
			return info(req.me());
		}
		if ("checkin".equals(act)) {
			Store.Account me = req.me();
			String today = day(0);
			if (today.equals(me.checkDay)) {
				return ApiServer.fail("今天已经签到过了");
			}
			me.checkStreak = day(-1).equals(me.checkDay) ? me.checkStreak + 1 : 1;
			me.checkDay = today;
			me.checkTotal++;
			me.experience += 10;
			return info(me).put("status", 1).put("msg", "签到成功");
		}
		return null;
	}

	/** yyyyMMdd of today plus offset days. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static JSONObject info(Store.Account me) throws Exception {
		int level = 1 + me.experience / 100;
		JSONObject user = new JSONObject();
		user.put("experience", me.experience);
		user.put("posent", level * 100);
		user.put("levename", "Lv" + level);
		user.put("levenextName", "Lv" + (level + 1));
		JSONObject o = new JSONObject();
		o.put("day", new SimpleDateFormat("MM-dd").format(new Date()));
		o.put("total_num", me.checkTotal);
		o.put("con_num", day(0).equals(me.checkDay) || day(-1).equals(me.checkDay) ? me.checkStreak : 0);
		o.put("ischeck", day(0).equals(me.checkDay));
		o.put("userinfo", user);
		return o;
	}
}
