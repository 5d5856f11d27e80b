// Stand-in for Facebook's Graph API (social service; not rebuilt): a small in-memory graph of the seed user, friends, scores, photos and requests, changed by what is posted.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all state in static maps that last as long as the process and are shared by every token,
 * whereas the real Graph API keeps its data on Facebook's servers.
 */
public final class LocalGraph {
    /** The user every stand-in login signs in as. */
    public static final String ME = "100001";

    private static final Map<String, JSONObject> nodes = new HashMap<>();
    private static final Map<String, List<String>> friends = new HashMap<>();
    private static final Map<String, Integer> scores = new HashMap<>();
    private static long nextId = 500001;

    static {
        user(ME, "Alex Player", "male", "en_US");
        user("100002", "Bea Friend", "female", "en_GB");
        user("100003", "Chen Friend", "male", "zh_CN");
        user("100004", "Dana Friend", "female", "fr_FR");
        friends.put(ME, new ArrayList<>(Arrays.asList("100002", "100003", "100004")));
        for (String id : friends.get(ME)) {
            friends.put(id, new ArrayList<>(Arrays.asList(ME)));
        }
    }

    private static void user(String id, String name, String gender, String locale) {
        try {
            JSONObject picture = new JSONObject().put("data", new JSONObject()
                    .put("url", "https://graph.facebook.com/" + id + "/picture").put("is_silhouette", false));
            nodes.put(id, new JSONObject().put("id", id).put("name", name).put("gender", gender)
                    .put("locale", locale).put("picture", picture));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> friendsOf(String userId) {
        List<String> list = friends.get(userId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Records a game request and returns its id. */
    public static String addRequest(String fromId, String message, List<String> to) {
        String id = String.valueOf(nextId++);
        try {
            nodes.put(id, new JSONObject().put("id", id).put("message", message)
                    .put("from", ref(fromId)).put("to", new JSONArray(to)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    static GraphResponse answer(AccessToken token, String path, Bundle params, HttpMethod method) {
        try {
            if (token == null || token.isExpired()) {
                return error(190, "Invalid OAuth access token.");
            }
            // At most two segments are kept, so a path that starts with an API version puts the
            // version where the id goes and ends in error 803, unlike the Graph API, which accepts
            // that prefix.
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            String id = "me".equals(parts[0]) ? token.getUserId() : parts[0];
            String edge = parts.length > 1 ? parts[1] : null;
            boolean post = method == HttpMethod.POST;
            boolean isUser = friends.containsKey(id);
            if (parts.length > 2) {
                return error(803, "(#803) Some of the aliases you requested do not exist: " + path);
            }
            // With no fields parameter the whole node is returned, picture included, whereas the
            // Graph API returns only a node's default fields.
            if (edge == null && !post && nodes.containsKey(id)) {
                return ok(fields(nodes.get(id), params.getString("fields")));
            }
            if ("friends".equals(edge) && !post && isUser) {
                JSONArray data = new JSONArray();
                for (String friend : friends.get(id)) {
                    data.put(fields(nodes.get(friend), params.getString("fields")));
                }
                return ok(new JSONObject().put("data", data)
                        .put("summary", new JSONObject().put("total_count", data.length())));
            }
            if (post && isUser && ("scores".equals(edge) || "photos".equals(edge))
                    && !token.getPermissions().contains("publish_actions")) {
                return error(200, "(#200) Requires extended permission: publish_actions");
            }
            if ("scores".equals(edge) && post && isUser) {
                try {
                    scores.put(id, Integer.parseInt(String.valueOf(params.get("score"))));
                } catch (NumberFormatException e) {
                    return error(100, "(#100) Param score must be an integer");
                }
                return ok(new JSONObject().put("success", true));
            }
            if ("scores".equals(edge) && !post) {
                // A user's own scores, or for an app the scores of the user and the user's friends.
                List<String> users = new ArrayList<>(Arrays.asList(isUser ? id : token.getUserId()));
                // Any id that is not a seeded user, even an unknown one, is taken to be the app,
                // whereas the Graph API rejects an id it does not know.
                if (!isUser) {
                    users.addAll(friendsOf(token.getUserId()));
                }
                List<JSONObject> entries = new ArrayList<>();
                for (String u : users) {
                    if (scores.containsKey(u)) {
                        entries.add(new JSONObject().put("score", (int) scores.get(u)).put("user", ref(u)));
                    }
                }
                entries.sort((a, b) -> b.optInt("score") - a.optInt("score"));
                return ok(new JSONObject().put("data", new JSONArray(entries)));
            }
            if ("photos".equals(edge) && post && isUser) {
                byte[] source = params.getByteArray("source");
                if (source == null || source.length == 0) {
                    return error(324, "(#324) Requires upload file");
                }
                String photoId = String.valueOf(nextId++);
                nodes.put(photoId, new JSONObject().put("id", photoId).put("from", ref(id))
                        .put("name", params.getString("message", "")).put("size", source.length));
                return ok(new JSONObject().put("id", photoId).put("post_id", id + "_" + photoId));
            }
            return post ? error(100, "(#100) Unsupported post request: " + path)
                    : error(803, "(#803) Some of the aliases you requested do not exist: " + path);
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
    }

    private static JSONObject ref(String userId) throws JSONException {
        return new JSONObject().put("id", userId).put("name", nodes.get(userId).optString("name"));
    }

    /** A copy of the node with only the asked-for fields (and always its id). */
    private static JSONObject fields(JSONObject node, String fields) throws JSONException {
        if (fields == null || fields.isEmpty()) {
            return new JSONObject(node.toString());
        }
        JSONObject copy = new JSONObject().put("id", node.get("id"));
        for (String field : fields.split(",")) {
            if (node.has(field.trim())) {
                copy.put(field.trim(), new JSONObject(node.toString()).get(field.trim()));
            }
        }
        return copy;
    }

    private static GraphResponse ok(JSONObject json) throws JSONException {
        String raw = json.toString();
        return new GraphResponse(raw, new JSONObject(raw), null);
    }

    private static GraphResponse error(int code, String message) {
        String raw = "{\"error\":{\"message\":" + JSONObject.quote(message) + ",\"type\":\"OAuthException\",\"code\":" + code + "}}";
        return new GraphResponse(raw, null, new FacebookRequestError(code, message));
    }
}
