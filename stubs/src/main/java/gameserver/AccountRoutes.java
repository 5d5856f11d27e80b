// Stand-in for the game's account, plan, push, rank, pvp and log servers (not rebuilt): users, boards, archives and logs in
// memory, each answer computed from what is sent. The SDK sends a token only on some calls; a call without one (the rank and
// pvp calls) is taken as coming from the account that registered or logged in last, as from the one device the server sees.
package gameserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountRoutes {
	interface Route {
		Object answer(Map<String, String> p) throws Exception;
	}

	static final List<JSONObject> users = new ArrayList<>();
	/** What addIosLog, addFcm, fcmUploadToken and addRechargeLog received, in order. */
	static final List<Map<String, String>> logs = new ArrayList<>();
	/** Board ("ranks:TYPE" or "pvp:TYPE") -> uid -> entry {uid, nickname, score[, score_ext]}. */
	static final Map<String, Map<Integer, JSONObject>> boards = new TreeMap<>();
	static final Map<Integer, String> archives = new TreeMap<>();
	static final Set<String> usedCdKeys = new HashSet<>();
	static JSONObject session;

	static void register() {
		put("user/quickReg", p -> {
			int id = users.size() + 1;
			JSONObject user = new JSONObject().put("id", id).put("username", "guest" + id).put("nickname", "guest" + id)
					.put("password", UUID.randomUUID().toString().substring(0, 8)).put("token", UUID.randomUUID().toString())
					.put("regTime", now());
			users.add(user);
			return login(user);
		});
		put("user/login", p -> {
			JSONObject user = find("username", p.get("username"));
			String token = p.getOrDefault("token", "");
			if (user == null || !md5(user.getString("password")).equals(p.get("password"))
					|| !token.isEmpty() && !token.equals(user.getString("token")))
				return status(-1, "wrong username, password or token");
			return login(user).put("type", Integer.parseInt(p.get("loginType"))); // the login type the SDK sent
		});
		put("user/updateUser", p -> {
			JSONObject user = find("token", p.get("token"));
			if (user == null)
				return status(-1, "unknown token");
			user.put("nickname", p.get("nickname"));
			return status(1, "").put("nickname", p.get("nickname"));
		});
		put("push/fcmUploadToken", p -> record(p, p.get("token").isEmpty() ? 0 : 1));
		put("push/addFcm", p -> record(p, 1));
		put("apporder/addIosLog", p -> record(p, 1));
		put("bigbear/addRechargeLog", p -> record(p, find("token", p.get("token")) == null ? -1 : 1));
		put("bigbear/getLogInit", p -> status(1, ""));
		put("bigbear/getPacksList", p -> status(1, "").put("data", new JSONArray()));
		put("bigbear/getCDKey", p -> {
			if (find("token", p.get("token")) == null)
				return status(-1, "unknown token");
			return usedCdKeys.add(p.get("cdkey")) ? status(1, "").put("cdkey", p.get("cdkey")) : status(-2, "cdkey already used");
		});
		put("game/getAllParam", p -> status(1, "").put("day_count", p.get("day_count")).put("reg_count", p.get("reg_count")));
		put("game/getMailList", p -> find("token", p.get("token")) == null ? status(-1, "unknown token")
				: status(1, "").put("data", new JSONArray()));
		put("ranks/setRanks", p -> {
			if (session == null)
				return status(-1, "not logged in");
			enter("ranks:" + p.get("rank_type"), Double.parseDouble(p.get("score")), false)
					.put("score_ext", Double.parseDouble(p.get("score_ext")));
			return status(1, "").put("score", Double.parseDouble(p.get("score")));
		});
		put("ranks/getRanks", p -> ranking("ranks:" + p.get("rank_type"), 0, Integer.parseInt(p.get("limit"))));
		put("ranks/uploadUserInfo", p -> session == null ? status(-1, "not logged in")
				: status(1, "").put("uid", session.getInt("id")).put("nickname", session.getString("nickname")));
		put("commonpvp/setRank", p -> session == null ? status(-1, "not logged in")
				: status(1, "").put("score", enter("pvp:" + p.get("type"), Double.parseDouble(p.get("value")), true).getDouble("score")));
		put("commonpvp/getRank", p -> ranking("pvp:" + p.get("type"), Integer.parseInt(p.get("startR")), Integer.parseInt(p.get("endR"))));
		put("commonpvp/getNearUsers", p -> {
			List<JSONObject> near = sorted("pvp:" + p.get("type"));
			near.removeIf(e -> session != null && e.optInt("uid") == session.optInt("id"));
			double value = Double.parseDouble(p.get("value"));
			Collections.sort(near, (a, b) -> Double.compare(Math.abs(a.optDouble("score") - value), Math.abs(b.optDouble("score") - value)));
			return status(1, "").put("data", new JSONArray(near.subList(0, Math.min(10, near.size()))));
		});
		put("commonpvp/getRival", p -> {
			JSONObject rival = board("pvp:" + p.get("type")).get(Integer.parseInt(p.get("fuid")));
			return rival == null ? status(-1, "no such rival")
					: status(1, "").put("rival", rival).put("data", archives.getOrDefault(rival.getInt("uid"), ""));
		});
		put("commonpvp/setArchive", p -> {
			if (session == null)
				return status(-1, "not logged in");
			archives.put(session.getInt("id"), p.get("data"));
			return status(1, "");
		});
		put("commonpvp/getArchive", p -> session == null ? status(-1, "not logged in")
				: status(1, "").put("data", archives.getOrDefault(session.getInt("id"), "")));
	}

	private static void put(String path, Route route) {
		GameServer.routes.put(path, p -> {
			synchronized (AccountRoutes.class) {
				try {
					return route.answer(p).toString();
				} catch (Exception e) {
					throw new IllegalArgumentException(path + " " + p, e);
				}
			}
		});
	}

	private static JSONObject status(int status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject login(JSONObject user) throws Exception {
		session = user;
		return new JSONObject(user.toString()).put("status", 1).put("time", now()).put("expired_time", now() + 30 * 86400);
	}

	private static JSONObject find(String field, String value) {
		for (JSONObject user : users)
			if (user.optString(field).equals(value))
				return user;
		return null;
	}

	private static JSONObject record(Map<String, String> p, int status) throws Exception {
		logs.add(p);
		return status(status, "");
	}

	private static Map<Integer, JSONObject> board(String name) {
		return boards.computeIfAbsent(name, k -> new TreeMap<>());
	}

	/** Sets (or, with add, raises by) the session account's score on the board; returns its entry. */
	private static JSONObject enter(String name, double score, boolean add) throws Exception {
		JSONObject entry = board(name).computeIfAbsent(session.getInt("id"), k -> new JSONObject());
		return entry.put("uid", session.getInt("id")).put("nickname", session.getString("nickname"))
				.put("score", (add ? entry.optDouble("score", 0) : 0) + score);
	}

	private static List<JSONObject> sorted(String name) {
		List<JSONObject> list = new ArrayList<>(board(name).values());
		Collections.sort(list, (a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
		return list;
	}

	/** The board by score, highest first, positions from to to (exclusive), each with its 1-based rank. */
	private static JSONObject ranking(String name, int from, int to) throws Exception {
		List<JSONObject> list = sorted(name);
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(to, list.size()); i++)
			data.put(new JSONObject(list.get(i).toString()).put("rank", i + 1));
		return status(1, "").put("data", data);
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
