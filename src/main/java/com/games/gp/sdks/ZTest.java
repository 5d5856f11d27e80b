/*
 * Provides manual test triggers, each of which fires one SDK network or storage call with fixed
 * sample arguments on a new background thread. Every method returns at once and discards the
 * call's result, so any outcome shows only through the called code's own side effects. The helpers
 * are built from Global.gameContext, which SDKMainActivity sets during onCreate, so that activity
 * must have been created first. The calls share no state here; calling one twice starts two
 * threads that run concurrently.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.AllParamBiz;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlanNet;
import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.shell.ShellNet;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;

public class ZTest {
		
	public static void getLogInit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The PlaneBiz is constructed inside the worker thread, so its setup also stays
				// off the caller's thread.
				PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
				mPlaneBiz.getLogInit();
			}
		}).start();
	}
	
	public static void getCDKey() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
				// The token is read when the thread runs, not when getCDKey is called; "123" is a
				// fixed sample argument.
				mPlaneBiz.getCDKey(GPSDK.getToken(),"123");
			}
		}).start();
	}

	public static void getPacksList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
				mPlaneBiz.getPacksList();
			}
		}).start();
	}

	public static void quickReg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// quickReg and login each construct their own UserBiz, so these calls share no
				// user object here.
				UserBiz mUserBiz = new UserBiz(Global.gameContext);
				mUserBiz.quickReg();
			}
		}).start();
	}

	public static void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBiz mUserBiz = new UserBiz(Global.gameContext);
				mUserBiz.fastLogin();
			}
		}).start();
	}
	
	public static void updateUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBiz mUserBiz = new UserBiz(Global.gameContext);
				// Sends the fixed sample name, an empty second argument and the token current at
				// run time.
				mUserBiz.updateUser("zr","",GPSDK.getToken());
			}
		}).start();
	}

	public static void getMailList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlanNet mPlaneNet = new PlanNet(Global.gameContext);
				mPlaneNet.getMailList(GPSDK.getToken());
			}
		}).start();
	}

	public static void getAllParam() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other helpers, AllParamBiz is obtained through getInstance rather
				// than constructed on each call.
				AllParamBiz mAllParamBiz = AllParamBiz.getInstance(Global.gameContext);
				mAllParamBiz.getAllParam(GPSDK.getToken());
			}
		}).start();
	}

	public static void IosAdnew() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(Global.gameContext);
				net.LoadServerAdConfig();
			}
		}).start();
	}
	
	public static void addIosLog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(Global.gameContext);
				// Reports a fixed video result for the "facebook" channel using the sample values
				// -1 and "1".
				net.SendAdResult("facebook", PushType.Video,-1,"1");
			}
		}).start();
	}
	
	public static void getGmginfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(Global.gameContext);
				// GetGMGInfo here and LoadGMGAd below both receive false as their only argument.
				net.GetGMGInfo(false);
			}
		}).start();
	}
		
	public static void gmgadissue() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(Global.gameContext);
				net.LoadGMGAd(false);
			}
		}).start();
	}
	
	public static void gmgADIssue3() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(Global.gameContext);
				net.GetExitData();
			}
		}).start();
	}
	
	public static void gmgADIssue2() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShellNet shellNet = new ShellNet(Global.gameContext);
				shellNet.LoadShellConfig();
			}
		}).start();
	}
	
	public static void fcmUploadToken() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBiz userBiz = new UserBiz(Global.gameContext);
				// The FCM token is fetched on the worker thread and passed straight to
				// onFCMTokenRefresh.
				userBiz.onFCMTokenRefresh(FirebaseInstanceId.getInstance().getToken());
			}
		}).start();
	}
	
	public static void addFcm() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlaneBiz mPlaneBiz = new PlaneBiz(Global.gameContext);
				// The send time is the current Date, taken when the thread runs rather than when
				// addFcm is called.
				mPlaneBiz.sendFCMMessage("welcom to games","play and happy!",new Date());
			}
		}).start();
	}
	
	public static void setRanks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The rank and archive triggers from here on call RankAPI or GPSDK statics
				// directly, with the sample board name "test" and mostly empty strings.
				RankAPI.setRanksT("test", 100.0F, -1.0F, "", "");
			}
		}).start();
	}
	
	public static void getRanks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.getRanksT("test", 100, "", "");
			}
		}).start();
	}
	
	public static void uploadUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GPSDK.uploadUserRankDataT("");
			}
		}).start();
	}
	
	public static void setArchive() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.setPvpArchiveT("", "");
			}
		}).start();
	}
	
	public static void getArchive() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.getPvpArchiveT("");
			}
		}).start();
	}
	
	public static void getRank() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.getPvpRankT("test", 0, 20, false, "");
			}
		}).start();
	}
	
	public static void setRank() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.setPvpRankT("test", 100.0F, "");
			}
		}).start();
	}
	
	public static void getRival() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RankAPI.getPvpRivalT("test", "123", "");
			}
		}).start();
	}
	
	public static void getNearUsers() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Like every other trigger, this one returns nothing to the caller; its result
				// stays inside RankAPI.
				RankAPI.getPvpNearUsersT("test", 100.0F, "");
			}
		}).start();
	}
}
