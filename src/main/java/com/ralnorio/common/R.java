package com.ralnorio.common;

public final class R {
    
	public static final class layout {
        public static final int mobpower_privace_policy_layout = 2130968576;
    }
	
	public static final class id {
		public static final int mobpower_webview_bg = 2131296260;
		public static final int mobpower_policy_webview = 2131296259;
		public static final int mobpower_policy_content_view = 2131296258;
		public static final int mobpower_policy_loading_view = 2131296257;
		public static final int mobpower_policy_close_view = 2131296256;
		public static final int mobpower_policy_reject_view = 2131296265;
		public static final int mobpower_policy_agree_view = 2131296264;
		public static final int mobpower_policy_check_text = 2131296263;
		public static final int mobpower_policy_check_box = 2131296262;
		public static final int mobpower_policy_check_view = 2131296261;
	}
	
	public static final class drawable {
        public static final int mobpower_check_box_selector = 2130837504;
        public static final int mobpower_core_uncheck = 2130837516;
        public static final int mobpower_core_refresh = 2130837515;
        public static final int mobpower_core_loading = 2130837514;
        public static final int mobpower_core_icon_close = 2130837513;
        public static final int mobpower_core_forward = 2130837512;
        public static final int mobpower_core_close = 2130837511;
        public static final int mobpower_core_check = 2130837510;
        public static final int mobpower_core_backward = 2130837509;
    }	
}
