/*
 * Checks the account layer against GameServer, with a fresh SDKMainActivity made before each test.
 * Registration is awaited by polling GPSDK.getToken, and UserBiz login, profile update and
 * push-token calls are then checked against the server's JSON answers. Connection failures come
 * from a closed port and from a server that hangs up, and each maps to its own negative status.
 * PlaneBiz's login type, AllParamBiz's day and registration counts, and several plan, mail,
 * ad-result and shell calls are checked through the fields they return.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ZTest;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.shell.ShellNet;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Activity activity;

	@Before
	public void startServerAndGame() throws Exception {
		// connectionErrorsBecomeStatusCodes calls start again after redirecting gp.server, so
		// every test here relies on start to reach the server.
		GameServer.start();
		activity = Robolectric.buildActivity(SDKMainActivity.class).create().start().resume().get();
	}

	@Test
	public void registrationKeepsTheAccountForLoginAndUpdate() throws Exception {
		ZTest.quickReg();
		// quickReg finishes off the test thread, so the token is polled every 20 ms for at most 10
		// s; if it never arrives, the assertion below fails.
		for (long deadline = System.currentTimeMillis() + 10000; GPSDK.getToken().isEmpty() && System.currentTimeMillis() < deadline;)
			Thread.sleep(20);
		String uid = GPSDK.getUid();
		assertFalse(GPSDK.getToken().isEmpty());

		UserBiz biz = new UserBiz(activity);
		Protocol<User> login = biz.fastLogin();
		// The first fastLogin after registration reports type 3 and a second one type 0, the same
		// first-launch and normal values that PlaneBiz.getLoginType gives in its own test below.
		assertEquals(1, login.head.status);
		assertEquals(uid, String.valueOf(login.body.uid));
		assertEquals(3, login.body.type);
		assertEquals(0, biz.fastLogin().body.type);
		assertTrue(biz.updateUser("zr", "", GPSDK.getToken()).contains("\"nickname\":\"zr\""));
		assertTrue(biz.onFCMTokenRefresh("fcm-token"));

		// A wrong password fails with the server's status, and the kept account stays.
		UserBiz.account(activity).edit().putString("password", "wrong").commit();
		// The account preferences hold the password that fastLogin sends, so replacing it makes
		// the server answer status -1 with no body, while the saved uid stays as it was.
		login = biz.fastLogin();
		assertEquals(-1, login.head.status);
		assertEquals(null, login.body);
		assertEquals(uid, GPSDK.getUid());
	}

	@Test
	public void connectionErrorsBecomeStatusCodes() throws Exception {
		// Binding port 0 and closing it at once leaves a known port with no listener, so a
		// connection to it is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// This socket accepts connections but answers none: it shuts its output and drains input
		// until the client goes away.
		final ServerSocket hangUp = new ServerSocket(0);
		Thread acceptor = new Thread(() -> {
			try {
				// Each connection ends without an answer.
				while (true)
					try (Socket socket = hangUp.accept()) {
						socket.shutdownOutput();
						while (socket.getInputStream().read() >= 0);
					}
			} catch (Exception e) {
			}
		});
		acceptor.start();
		try {
			// A refused connection is a ConnectException, checked before its superclass SocketException.
			System.setProperty("gp.server", "http://127.0.0.1:" + closed.getLocalPort());
			// A refused connection maps to -10001; a connection the server closes without a
			// response maps to -10002.
			assertEquals(-10001, new UserBiz(activity).quickReg().head.status);
			System.setProperty("gp.server", "http://127.0.0.1:" + hangUp.getLocalPort());
			assertEquals(-10002, new UserBiz(activity).quickReg().head.status);
		} finally {
			// Closing the socket makes the acceptor's pending accept throw, which ends its loop;
			// start then brings GameServer back for later tests.
			hangUp.close();
			GameServer.start();
		}
		// Neither failed registration stored a token.
		assertEquals("", GPSDK.getToken());
	}

	@Test
	public void loginTypeTellsFirstUpdateChannelChangeAndNormalApart() {
		PlaneBiz biz = new PlaneBiz(activity);
		// getInternalMutablePackageInfo returns the package manager's own PackageInfo, so edits to
		// versionCode and metaData are seen by the next getLoginType.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// Each call remembers what it saw: 3 on the very first call, 0 when nothing changed, 1
		// after the version code rises, 2 after the channel meta-data changes, then 0 again.
		assertEquals(3, biz.getLoginType());
		assertEquals(0, biz.getLoginType());
		info.versionCode++;
		assertEquals(1, biz.getLoginType());
		info.applicationInfo.metaData.putString("channel", "7");
		assertEquals(2, biz.getLoginType());
		assertEquals(0, biz.getLoginType());
	}

	@Test
	public void allParamSendsDayCountAndRegistrationBucket() throws Exception {
		// reg is a fixed noon in seconds, and Global.curTime is moved from it in whole days.
		long day = 86400, reg = new GregorianCalendar(2001, Calendar.MARCH, 1, 12, 0).getTimeInMillis() / 1000;
		Global.regTime = reg;
		// Each row is days after registration, expected day_count and expected reg_count: two
		// calls on day 0 give day_count 1 then 2, and later days give day_count 1 with reg_count
		// 2, 4 and 5 at +2, +5 and +9.
		int[][] expected = { { 0, 1, 0 }, { 0, 2, 0 }, { 2, 1, 2 }, { 5, 1, 4 }, { 9, 1, 5 } };
		for (int[] e : expected) {
			Global.curTime = reg + e[0] * day;
			JSONObject answer = new JSONObject(AllParamBiz.getInstance(activity).getAllParam(GPSDK.getToken()));
			assertEquals("day +" + e[0], e[1], answer.getInt("day_count"));
			assertEquals("day +" + e[0], e[2], answer.getInt("reg_count"));
		}
	}

	@Test
	public void planLogAndShellCallsGetTheServersAnswer() throws Exception {
		new UserBiz(activity).quickReg();
		PlaneBiz plane = new PlaneBiz(activity);
		// Each call returns the server's JSON, and each must carry status 1; the whole answer is
		// the assertion message, so a failure shows the reply.
		String[] answers = { plane.getLogInit(), plane.getPacksList(), plane.getCDKey(GPSDK.getToken(), "key-" + GPSDK.getUid()),
				plane.net.getMailList(GPSDK.getToken()).toString(), plane.sendFCMMessage("t", "c", new Date()),
				new ADNet(activity).SendAdResult("facebook", PushType.Video, -1, "1"), new ShellNet(activity).LoadShellConfig() };
		for (String answer : answers)
			assertEquals(answer, 1, new JSONObject(answer).getInt("status"));
	}
}
