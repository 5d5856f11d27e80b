/*
 * Holds the constants the ad code shares: request parameter names, format codes, the SDK version
 * tag, cache lifetime and storage paths, several of them produced by decoding calls during class
 * initialization. AdRequest2 uses the reassignable String keys as map keys when it builds request
 * parameters, and reads the test credentials and default notice type in its constructor. The
 * nested classes hold their decoded values and external-storage paths apart, so these are only
 * computed when each nested class is first touched.
 */
package com.ralnorio.common.ad;

import android.os.Environment;

import com.ralnorio.common.utils.CryptoUtils;
import com.ralnorio.common.utils.StringCodec;

public final class AdConstants {
	/**
	 * Concatenation runs left to right from a String, so the ints and chars are appended as text:
	 * "MP_" + 4 gives "MP_4", then '.', 2, '.', 2 give "MP_4.2.2".
	 */
	public static final String VERSION = "MP_" + 4 + '.' + 2 + '.' + 2;
	
	public static final String PLATFORM_CODE = "6";
	
	/**
	 * AdRequest2 compares its format string with these codes turned into text: "289" adds the five
	 * ic parameters, and "280" or "282" put the load task into special mode.
	 */
	public static final int FORMAT_CODE_94 = 94;
	public static final int FORMAT_CODE_99 = 99;
	public static final int FORMAT_CODE_279 = 279;
	public static final int FORMAT_CODE_280 = 280;
	public static final int FORMAT_CODE_282 = 282;
	public static final int FORMAT_CODE_289 = 289;

	public static final String GAID_PLACEHOLDER = "{gaid}";
	public static final String ANDROID_ID_PLACEHOLDER = "{android_id}";
	public static final String ANDROID_ID_MD5_PLACEHOLDER = "{android_id_md5_upper}";

	/**
	 * The product is computed in int arithmetic before widening to long: 1000*60*60*24*5 =
	 * 432,000,000 ms, five days, below Integer.MAX_VALUE (2,147,483,647); a larger factor that
	 * passed that limit would overflow before the widening.
	 */
	public static final long CACHE_EXPIRE_MILLIS = 1000 * 60 * 60 * 24 * 5;
	public static final String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";

	public static final String OPENAPI_DOWNLOAD_ACTION = "openapi_download";
	public static final String OPENAPI_INSTALL_ACTION = "openapi_install";
	public static final String OPENAPI_SPLASH_ACTION = "openapi_splash";

	public static final int LIMIT_10 = 10;

	public static final String APP_KEY_PARAM = "appkey";
	public static final String APP_ID_PARAM = "appid";
	public static final String SYS_PACKAGE_NAME_REMOVED = "sys_package_name_removed";
	public static final String LOCAL_UA = "local_ua";
	public static final String LOCAL_OS = "local_os";
	public static final String UPLOAD_DATA_LEVEL = "upload_data_level";
	
	public static final String NOTIFY_LIST_SUFFIX = "_notify_list";

	public static final String STRATEGY_SUFFIX = "_strategy";
	public static final String SYS_GAID_PARAM = "sys_gaid";
	
	public static final String SETTINGS_SUFFIX = "_settings";
	public static final String PLACE_STRATEGY_SUFFIX = "_place_strategy";

	public static final boolean DEBUG_FLAG = false;
	public static final boolean ENABLE_FLAG = true;
	
	public static int TEST_COUNTER = 0;
	/**
	 * These test credentials are decoded when AdConstants is initialized and replace the AdConfig2
	 * credentials when an AdRequest2 is built in test mode.
	 */
	public static String TEST_APP_KEY = CryptoUtils.decode("");
	public static String TEST_APP_ID = CryptoUtils.decode("");

	
	/**
	 * Each value is decoded once, when this nested class is first accessed, not when AdConstants
	 * itself loads.
	 */
	public static final class EncodedValues {
		public static final String VALUE_1 = CryptoUtils
				.decode("");
		public static final String VALUE_2 = CryptoUtils
				.decode("");
		public static final String VALUE_3 = CryptoUtils
				.decode("");
		public static final String VALUE_4 = CryptoUtils
				.decode("");
		public static final String VALUE_5 = CryptoUtils
				.decode("");
		public static final String VALUE_6 = CryptoUtils
				.decode("");
		public static final String VALUE_7 = CryptoUtils
				.decode("");
	}

	public static final boolean FLAG_FALSE = false;

	/**
	 * The plain command keys sit beside decoded commands; as in EncodedValues, the decoded ones
	 * are produced once, at this class's first access.
	 */
	public static final class Commands {
		public static final String CMD_PREFIX = "CMD";
		public static final String GOGO_KEY = "GOGO";
		public static final String GO_ACTION_KEY = "GO_ACTION";
		public static final String GO_DOWNLOAD_KEY = "GO_DOWNLOAD";

		public static final String COMMAND_1 = StringCodec
				.decode("");
		public static final String COMMAND_2 = StringCodec
				.decode("");
		public static final String COMMAND_3 = StringCodec
				.decode("");
		public static final String COMMAND_4 = StringCodec
				.decode("");
		public static final String COMMAND_5 = StringCodec
				.decode("");
		public static final String COMMAND_6 = StringCodec
				.decode("");
		public static final String COMMAND_7 = StringCodec
				.decode("");		
	}

	
	public static final int CODE_1 = 1;  		
	public static final int CODE_1B = 1;  		
	public static final int CODE_1C = 1;  		
	public static final int CODE_2 = 2;        
	public static final int CODE_2C = 2;       
	public static final int CODE_3 = 3;        
	public static final int CODE_3C = 3;       
	public static final int CODE_42 = 42;       
	public static final int CODE_4 = 4;        
	public static final int CODE_9 = 9;    
	
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	
	public static final String DEFAULT_VALUE 
		= CryptoUtils.decode("");	
	
	/**
	 * These keys are not final, so any code can reassign them at runtime and change the parameter
	 * names AdRequest2 puts into every later request map.
	 */
	public static String APP_ID_KEY 
		= "appid";
	public static String PLACEMENT_ID_KEY 
		= "placement_id";	
	public static String CODE_KEY 
		= "code";
	public static String REMOVE_ADS_KEY 
		= "removeads";
	public static String PRE_PID_KEY 
		= "pre_pid";	
	public static String STATUS_KEY 
		= "status";
	public static String DATA_KEY 
		= "data";
	
	/**
	 * STATUS_PARAM is a final compile-time constant with the same text as the reassignable
	 * STATUS_KEY, so the two diverge if STATUS_KEY is changed.
	 */
	public static final String STATUS_PARAM
		= "status"; 
	
	public static String LFQ_KEY
    	= "lfq";
    public static String N_LFQ_KEY
    	= "n_lfq";
	
	public static  String AD_CAT_KEY
    	= "ad_cat";
	public static  String R_NUM_KEY
    	= "r_num";
	public static  String N_NUM_KEY
    	= "n_num";
	/**
	 * AdRequest2's constructor copies this value into each new request, so changing it alters the
	 * noticetype of requests created afterwards.
	 */
	public static  int DEFAULT_NOTICE_TYPE 
		= 1;
	public static  int ZERO_VALUE 
		= 0;
	public static  String NOTICE_TYPE_KEY
    	= "noticetype";
	public static  String EMPTY_TEXT
    	= "";

	
	public static  String P_SIZE_KEY
    	= "p_size";
	public static  String INS_ADS_KEY
    	= "ins_ads";
	public static  String VBID_KEY
    	= "vbid";
	public static  String OFFSET_KEY
    	= "offset";
	public static  String ONLY_IM_KEY
    	= "only_im";
	public static  String ADS_ID_KEY
    	= "ads_id";
	public static  String FORMAT_KEY
    	= "fomat";
	public static  String POWER_KEY
    	= "power";	
	public static  String REQ_TYPE_KEY
    	= "req_type";
	public static  String SCENARIO_KEY
    	= "scenario";
	
	public static  String ICO_PL_KEY
    	= "ico_pl";	
	public static  String ICO_NUM_KEY
    	= "ico_num";
	public static  String LAUNCHER_KEY
    	= "launcher";
	public static  String HIVP_KEY
    	= "hivp";
	
	public static String TRACE_ID_KEY
    	= "trace_id";
	
	public static String IC_A_KEY
	  	= "ic_a";
	public static String IC_N_KEY
		= "ic_n";
	public static String IC_LHN_KEY
		= "ic_lhn";
	public static String DP_ADS_IC_KEY
		= "dp_ads_ic";
	public static String CIIF_KEY
		= "ciif";
	public static String EMPTY_TEXT_2
    	= "";
	
	/**
	 * Built when StoragePaths is first accessed, from Environment.getExternalStorageDirectory();
	 * every path ends with '/', so a file name can be appended directly, e.g. with external
	 * storage at /storage/emulated/0, DOWNLOAD_DIR is /storage/emulated/0/.mp800/download/.
	 */
	public static final class StoragePaths {

		public static final String EXTERNAL_STORAGE_DIR = Environment
				.getExternalStorageDirectory().toString();
		public static final String MP_DIR = StoragePaths.EXTERNAL_STORAGE_DIR
				+ '/' + ".mp800" + '/';

		public static final String DOWNLOAD_DIR = StoragePaths.MP_DIR
				+ "download" + '/';

		public static final String VIDEO_DIR = StoragePaths.MP_DIR + "videos"
				+ '/';
	
		public static final String APK_LIST_DIR = StoragePaths.MP_DIR
				+ "APKLIST" + '/'; 
	}
}
