package com.dradator.bookreader.libs;

/** Automatically generated file. DO NOT MODIFY 
 */
public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int translucent_background=0x7f040000;
	}
	public static final class dimen {
		public static final int title_bar_height=0x7f050000;
		/**  Notice text defines 
         */
        public static final int size_notice=0x7f050001;
        public static final int size_title=0x7f050002;
        /**  content defines 
         */
        public static final int size_content=0x7f050003;
        /**  content title defines 
         */
        public static final int size_content_title=0x7f050004;

	}
	public static final class drawable {
		public static final int action_arrow=0x7f020000;
		public static final int bs_grid_bk=0x7f020001;
		/**  Download finished define 
         */
        public static final int btn_finished_normal=0x7f020002;
		public static final int btn_finished_press=0x7f020003;
		public static final int btn_finished_selector=0x7f020004;
		/**  modify define 
         */
        public static final int btn_modify_normal=0x7f020005;
		public static final int btn_modify_press=0x7f020006;
		public static final int btn_modify_selector=0x7f020007;
		/**  remove define 
         */
        public static final int btn_remove_normal=0x7f020008;
		public static final int btn_remove_press=0x7f020009;
		public static final int btn_remove_selector=0x7f02000a;
		/**  zoom in define 
         */
        public static final int btn_zoom_in_normal=0x7f02000b;
		public static final int btn_zoom_in_press=0x7f02000c;
		public static final int btn_zoom_in_selector=0x7f02000d;
		public static final int btn_zoom_out_normal=0x7f02000e;
		public static final int btn_zoom_out_press=0x7f02000f;
		public static final int btn_zoom_out_selector=0x7f020010;
		public static final int expand_shape_div=0x7f020011;
		public static final int icon=0x7f020012;
		/**  Apps image res define 
         */
        public static final int icon_apps_default=0x7f020013;
		public static final int img_2012_12=0x7f020014;
		public static final int item_apps_selector=0x7f020015;
		public static final int item_apps_selector2=0x7f020016;
		public static final int item_selector=0x7f020017;
		public static final int list_divider_item=0x7f020018;
		public static final int list_split_bar=0x7f020019;
		public static final int next_page_normal=0x7f02001a;
		public static final int next_page_press=0x7f02001b;
		public static final int next_page_selector=0x7f02001c;
		public static final int prev_page_normal=0x7f02001d;
		public static final int prev_page_press=0x7f02001e;
		public static final int prev_page_selector=0x7f02001f;
		public static final int shape_apps_item_normal=0x7f020020;
		public static final int shape_apps_item_normal2=0x7f020021;
		public static final int shape_apps_item_press=0x7f020022;
		public static final int shape_div=0x7f020023;
		public static final int shape_item_normal=0x7f020024;
		public static final int shape_item_press=0x7f020025;
		public static final int stat_sample=0x7f020026;
		public static final int tab_background=0x7f020027;
		public static final int tab_download_normal=0x7f020028;
		public static final int tab_download_selected=0x7f020029;
		public static final int tab_download_selector=0x7f02002a;
		public static final int tab_more_normal=0x7f02002b;
		public static final int tab_more_selected=0x7f02002c;
		public static final int tab_more_selector=0x7f02002d;
		/**  Tab widget image res define 
         */
        public static final int tab_offline_normal=0x7f02002e;
		public static final int tab_offline_selected=0x7f02002f;
		public static final int tab_offline_selector=0x7f020030;
		public static final int tab_online_normal=0x7f020031;
		public static final int tab_online_selected=0x7f020032;
		public static final int tab_online_selector=0x7f020033;
		public static final int tab_review_normal=0x7f020034;
		public static final int tab_review_selected=0x7f020035;
		public static final int tab_review_selector=0x7f020036;
		/**  Top Bar image res define 
         */
        public static final int top_bar_background=0x7f020037;
		public static final int top_bar_download_normal=0x7f020038;
		public static final int top_bar_download_press=0x7f020039;
		public static final int top_bar_download_selector=0x7f02003a;
		public static final int top_bar_home_normal=0x7f02003b;
		public static final int top_bar_home_press=0x7f02003c;
		public static final int top_bar_home_selector=0x7f02003d;
		public static final int top_bar_return_normal=0x7f02003e;
		public static final int top_bar_return_press=0x7f02003f;
		public static final int top_bar_return_selector=0x7f020040;

	}
	public static final class id {
		public static final int adFrameLayout=0x7f080004;
		public static final int adview_split=0x7f08002e;
		public static final int apps_icon=0x7f080006;
		public static final int bottomTabGroup=0x7f08001e;
		public static final int bottom_bar=0x7f08002a;
		public static final int bottom_bar_location=0x7f08002d;
		public static final int bottom_bar_next=0x7f08002c;
		public static final int bottom_bar_prev=0x7f08002b;
		public static final int bottom_bar_zoomin=0x7f08003d;
		public static final int bottom_bar_zoomout=0x7f08003c;
		public static final int btnClearAllAd=0x7f080038;
		public static final int btnClearExplainAd=0x7f080034;
		public static final int btnClearSearchAd=0x7f080036;
		public static final int btnProvideJiFen=0x7f080032;
		public static final int btn_remove_file=0x7f080017;
		public static final int frameRightSpace=0x7f08002f;
		public static final int itemImageRight=0x7f08001a;
		public static final int item_auther=0x7f080018;
		public static final int item_desc=0x7f080008;
		public static final int item_download_status=0x7f08000b;
		public static final int item_file_size=0x7f08000c;
		public static final int item_icon=0x7f080014;
		public static final int item_num=0x7f080015;
		public static final int item_pub=0x7f080016;
		public static final int item_size=0x7f080009;
		public static final int item_summary=0x7f080019;
		public static final int item_title=0x7f080007;
		public static final int item_update_time=0x7f08000d;
		public static final int item_version=0x7f08000a;
		public static final int ivIcon=0x7f08000e;
		public static final int linearLayout1=0x7f080026;
		public static final int listView=0x7f080003;
		public static final int progressBar=0x7f080030;
		public static final int scrollView=0x7f080025;
		public static final int tab_download=0x7f080022;
		public static final int tab_more=0x7f080023;
		public static final int tab_offline=0x7f080021;
		public static final int tab_online=0x7f080020;
		public static final int tab_review=0x7f08001f;
		public static final int tab_widget=0x7f08001b;
		public static final int textViewAuthor=0x7f080028;
		public static final int textViewContent=0x7f080029;
		public static final int textViewSimple=0x7f08003b;
		public static final int textViewTitle=0x7f080027;
		public static final int top_bar_download=0x7f080005;
		public static final int top_bar_finished=0x7f08001d;
		public static final int top_bar_location=0x7f080024;
		public static final int top_bar_modify=0x7f08001c;
		public static final int top_bar_navigate=0x7f080002;
		public static final int top_bar_title=0x7f080001;
		public static final int topBar=0x7f080000;
		public static final int tvClearAllAd=0x7f080037;
		public static final int tvClearExplainAd=0x7f080033;
		public static final int tvClearSearchAd=0x7f080035;
		public static final int tvDescContent=0x7f08003a;
		public static final int tvDescTitle=0x7f080039;
		public static final int tvDownloadDate=0x7f080012;
		public static final int tvDownloadNum=0x7f080010;
		public static final int tvJiFen=0x7f080031;
		public static final int tvPub=0x7f080013;
		public static final int tvTitle=0x7f08000f;
		public static final int tvTotalNum=0x7f080011;
	}
	public static final class layout {
		public static final int frame_class_main=0x7f030000;
		public static final int frame_class_main_expand=0x7f030001;
		public static final int frame_download_list=0x7f030002;
		public static final int item_apps=0x7f030003;
		public static final int item_download=0x7f030004;
		public static final int item_list_download=0x7f030005;
		/**  Define Main . 
         */
        public static final int item_list_offline=0x7f030006;
		public static final int item_list_online=0x7f030007;
		public static final int item_offline=0x7f030008;
		public static final int item_search=0x7f030009;
		public static final int item_split=0x7f03000a;
		public static final int main=0x7f03000b;
		/**  Define Main . 
         */
        public static final int offline_class_main=0x7f03000c;
		public static final int tab_widget_view=0x7f03000d;
		public static final int web_book_content=0x7f03000e;
		public static final int widget_about=0x7f03000f;
		public static final int widget_author_apps=0x7f030010;
		public static final int widget_book_content=0x7f030011;
		public static final int widget_book_list=0x7f030012;
		public static final int widget_clear_ad=0x7f030013;
		public static final int widget_font_setting=0x7f030014;
		public static final int widget_more=0x7f030015;
		public static final int widget_sample=0x7f030016;

	}
	public static final class string {
		/**  Default hello message string value. 
         */
        public static final int hello=0x7f060000;
		/**  Common String value define 
         */
        public static final int app_name=0x7f060001;
		public static final int is_last_page=0x7f060002;
		public static final int is_first_page=0x7f060003;
		public static final int app_exit=0x7f060004;
		public static final int app_exit_ok=0x7f060005;
		public static final int app_exit_cancel=0x7f060006;

	}
	public static final class style {
		/**  Define an style for adview fullscreen
         */
        public static final int Theme=0x7f070000;
		public static final int Animation=0x7f070001; // 动画效果
        public static final int translucent=0x7f070002; // 透明
	}
}
