/*
 * Exercises RankAPI's leaderboard and PvP calls against GameServer, with two accounts from
 * successive quickReg calls so that rankings compare two uids. UnityPlayer.messages is cleared
 * after the activity starts, so each test sees only what its own calls send. A non-empty last
 * argument names the Unity object that also receives the answer through OnResult. Answers are JSON
 * whose data array is read by data().
 */
package com.games.gp.sdks.account.rank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.UserBiz;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankAPITest {
	private SDKMainActivity activity;

	@Before
	public void startServerAndGame() throws Exception {
		GameServer.start();
		activity = Robolectric.buildActivity(SDKMainActivity.class).create().start().resume().get();
		UnityPlayer.messages.clear();
	}

	private static JSONArray data(String answer) throws Exception {
		return new JSONObject(answer).getJSONArray("data");
	}

	@Test
	public void leaderboardAnswersTheNamedUnityObject() throws Exception {
		new UserBiz(activity).quickReg();
		String first = GPSDK.getUid();
		// With an empty object name no Unity message is sent, which is why exactly one message is
		// expected after the second upload.
		RankAPI.setRanksT("board", 100, -1, "", "");
		new UserBiz(activity).quickReg();
		// The second account scores 250 against the first's 100, so the second account should lead
		// the board.
		String answer = RankAPI.setRanksT("board", 250, 3, "", "RankUI");
		assertArrayEquals(new String[] { "RankUI", "OnResult", answer }, UnityPlayer.messages.get(0));
		assertEquals(1, UnityPlayer.messages.size());

		// The latest account leads and the first follows; a limit of 1 trims the list to one
		// entry.
		JSONArray top = data(RankAPI.getRanksT("board", 10, "", ""));
		assertEquals(GPSDK.getUid(), top.getJSONObject(0).getString("uid"));
		assertEquals(first, top.getJSONObject(1).getString("uid"));
		assertEquals(1, data(RankAPI.getRanksT("board", 1, "", "")).length());
		assertEquals(1, new JSONObject(GPSDK.uploadUserRankDataT("")).getInt("status"));
	}

	@Test
	public void pvpKeepsScoresArchivesRivalsAndNearUsers() throws Exception {
		new UserBiz(activity).quickReg();
		String rival = GPSDK.getUid();
		// The rival scores 40 and saves an archive; the second account then sends 10 and 20.
		RankAPI.setPvpRankT("arena", 40, "");
		RankAPI.setPvpArchiveT("{\"level\":7}", "");
		new UserBiz(activity).quickReg();
		RankAPI.setPvpRankT("arena", 10, "");
		// The reply's score of 30 is 10 plus 20, so PvP scores are added up, not replaced.
		assertEquals(30, new JSONObject(RankAPI.setPvpRankT("arena", 20, "")).getInt("score"));
		// The current account saved no archive, so its data is empty.
		assertEquals("", new JSONObject(RankAPI.getPvpArchiveT("")).getString("data"));

		// With 40 against 30 the rival is listed first and the current account is rank 2.
		JSONArray rank = data(RankAPI.getPvpRankT("arena", 0, 20, false, ""));
		assertEquals(rival, rank.getJSONObject(0).getString("uid"));
		assertEquals(2, rank.getJSONObject(1).getInt("rank"));
		// Asking for users near score 30 returns the rival first.
		assertEquals(rival, data(RankAPI.getPvpNearUsersT("arena", 30, "")).getJSONObject(0).getString("uid"));
		// Fetching the rival returns the archive the rival saved, and naming PvpUI also sends that
		// answer to the Unity object.
		assertEquals("{\"level\":7}", new JSONObject(RankAPI.getPvpRivalT("arena", rival, "PvpUI")).getString("data"));
		assertEquals("PvpUI", UnityPlayer.messages.get(0)[0]);
	}
}
