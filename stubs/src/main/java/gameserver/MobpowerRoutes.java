// Stand-in for the mobpower ad service (an ad service is not rebuilt): answers an ad request with the ads of its data file
// that take the requested format, less the ids the request leaves out, each for the requested placement.
package gameserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobpowerRoutes {
	/** The requests received, in order. */
	public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

	static void register() {
		GameServer.routes.put("mobpower/ad", p -> {
			requests.add(p);
			try {
				JSONArray ads = new JSONArray(GameServer.data("mobpower_ads.json")), data = new JSONArray();
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					// A request without a format takes no ads.
					if (!p.get("fomat").isEmpty() && has(ad.getJSONArray("formats"), Long.parseLong(p.get("fomat")))
							&& !has(new JSONArray(p.getOrDefault("ins_ads", "[]")), ad.getLong("id")))
						data.put(new JSONObject().put("id", ad.getLong("id")).put("title", ad.getString("title"))
								.put("placement_id", p.get("placement_id")));
				}
				return new JSONObject().put("status", 1).put("data", data).toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		});
	}

	private static boolean has(JSONArray ids, long id) throws JSONException {
		for (int i = 0; i < ids.length(); i++)
			if (ids.getLong(i) == id)
				return true;
		return false;
	}
}
