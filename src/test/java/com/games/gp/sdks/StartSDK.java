package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: starts the game server stand-in, then runs the SDK under Robolectric as a Unity game would. SDKMainActivity is created,
 * started and resumed; then each line of the calls file (-Dcalls=FILE) is invoked as Unity's
 * CallStatic does: "Class method arg ...". Class is a full name or a simple name under
 * com.games.gp.sdks; a quoted argument may hold spaces, null is null, and an interface parameter
 * gets a proxy that prints each callback. "sleep MS" lets the looper and worker threads run. At the end the
 * activity is paused, stopped and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSDK {
	private static final String[] PACKAGES = { "com.games.gp.sdks.", "com.games.gp.sdks.ad.", "com.games.gp.sdks.account.",
			"com.games.gp.sdks.account.rank.", "com.games.gp.sdks.share.", "" };

	private Activity activity;
	private ActivityController<SDKMainActivity> controller;

	@Test
	public void start() throws Exception {
		System.out.println("game server stand-in at " + GameServer.start());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		// The device grants normal and signature permissions at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, "com.my.sim.supermarket.permission.C2D_MESSAGE");
		controller = Robolectric.buildActivity(SDKMainActivity.class);
		activity = controller.create().start().resume().get();
		settle(1000);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("log " + item.msg);
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		System.out.println("permissions requested " + (asked == null ? "none" : Arrays.toString(asked.requestedPermissions)));
		String calls = System.getProperty("calls", "start/sample.calls");
		BufferedReader reader = new BufferedReader(new FileReader(calls));
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			List<String> words = split(line);
			if (words.get(0).equals("sleep")) {
				settle(Long.parseLong(words.get(1)));
				continue;
			}
			// "home" presses home, then the game is left and resumed; "resume" leaves and resumes without it.
			if (words.get(0).equals("home"))
				activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			if (words.get(0).matches("home|resume")) {
				settle(100);
				controller.pause().stop().restart().start().resume();
				settle(1000);
				continue;
			}
			// "remote KEY VALUE" publishes a remote config value; "result REQUEST RESULT" hands the activity a result.
			if (words.get(0).equals("remote")) {
				FirebaseRemoteConfig.console.put(words.get(1), words.get(2));
				continue;
			}
			// "click TEXT" presses the button labelled TEXT in the dialog on top.
			if (words.get(0).equals("click")) {
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
				for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL })
					if (dialog.getButton(button).getText().toString().equals(words.get(1)))
						dialog.getButton(button).performClick();
				settle(1000);
				continue;
			}
			if (words.get(0).equals("result")) {
				((SDKMainActivity) activity).onActivityResult(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)), null);
				settle(1000);
				continue;
			}
			// "back" presses the back key on the dialog shown last.
			if (words.get(0).equals("back")) {
				ShadowDialog.getLatestDialog().onBackPressed();
				settle(1000);
				continue;
			}
			try {
				Object result = invoke(words.get(0), words.get(1), words.subList(2, words.size()));
				if (result != null)
					System.out.println("  returned " + result);
			} catch (Throwable t) {
				System.out.println("  failed: " + (t.getCause() != null ? t.getCause() : t));
			}
			settle(1000);
		}
		reader.close();
		System.out.println("> (end) pause, stop, destroy");
		controller.pause().stop().destroy();
		settle(1000);
	}

	/** Runs the main looper, advancing its clock with real time, so worker threads can post back. */
	private static void settle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		return words;
	}

	private Object invoke(String className, String methodName, List<String> args) throws Exception {
		Class<?> cls = null;
		for (String pkg : PACKAGES) {
			try {
				cls = Class.forName(className.contains(".") ? className : pkg + className);
				break;
			} catch (ClassNotFoundException e) {
			}
		}
		if (cls == null)
			throw new ClassNotFoundException(className);
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++)
					values[i] = convert(args.get(i), types[i]);
				return method.invoke(null, values);
			}
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
	}

	private Object convert(final String arg, Class<?> type) {
		if (arg.equals("null"))
			return null;
		if (type == int.class)
			return Integer.parseInt(arg);
		if (type == long.class)
			return Long.parseLong(arg);
		if (type == float.class)
			return Float.parseFloat(arg);
		if (type == double.class)
			return Double.parseDouble(arg);
		if (type == boolean.class)
			return Boolean.parseBoolean(arg);
		if (type.isAssignableFrom(Activity.class) || type == Context.class)
			return activity;
		if (type.isInterface()) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, values) -> {
				if (method.getDeclaringClass() == Object.class)
					return method.getName().equals("equals") ? proxy == values[0] : method.invoke(arg, values);
				System.out.println("  callback " + arg + "." + method.getName() + (values == null ? "()" : Arrays.toString(values)));
				return null;
			});
		}
		return arg;
	}
}
