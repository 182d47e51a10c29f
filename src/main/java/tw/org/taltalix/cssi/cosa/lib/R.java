package tw.org.taltalix.cssi.cosa.lib;

public final class R {
	public static final class drawable {
		public static final int back_btn=0x7f020002;
		public static final int back_btn_a=0x7f020003;
		public static final int bg=0x7f020004;
		public static final int download_32=0x7f020014;
		public static final int download_48=0x7f020015;
		public static final int error_32=0x7f020016;
		public static final int error_48=0x7f020017;
		public static final int header=0x7f020026;
		public static final int home_btn=0x7f020027;
		public static final int home_btn_a=0x7f020028;
		public static final int ic_launcher=0x7f020029;
		public static final int icon_back=0x7f02002b;
		public static final int icon_home=0x7f02002c;
		public static final int login_btn=0x7f02002f;
		public static final int login_btn_a=0x7f020030;
		public static final int menu_leave=0x7f020035;
		public static final int menu_new=0x7f020036;
		public static final int menu_refresh=0x7f020038;
		public static final int menu_setting=0x7f02003a;
		public static final int offline_32=0x7f020041;
		public static final int refresh_btn=0x7f02004e;
		public static final int refresh_btn_a=0x7f02004f;
		public static final int sdcard=0x7f020052;
		public static final int upload_32=0x7f020062;
		public static final int upload_48=0x7f020063;
	}
	  
	public static final class layout {
		public static final int main=0x7f03000e;
	}
	  
	public static final class style {
		public static final int CustomDialog=0x7f060000;
		public static final int DialogCustom=0x7f060001;
	}
	  
	public static final class string {
		public static final int app_name=0x7f070000;
	} 
}
