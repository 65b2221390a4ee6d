package com.minolor.ccj;

/* 自动生成的文件。不要对它进行修改。
    *
    * 这个类 R 的目的是给你应用程序的各种资源提供一个唯一的整数id。
    * 每个类包含这个类型的资源的定义
    * 在您应用程序中的对象。您可以使用在您的代码中使用这些id
    * 比如获取你的类的引用：
    *
    *      int [] 图标 = new int [] {theme.self.R.drawable.icon};
    *
    */
public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int app_background=0x7f040000;
		public static final int app_view_background=0x7f040001;
		public static final int banner_background_color=0x7f040002;
		public static final int black=0x7f040003;
		public static final int dark_btn_color=0x7f040004;
		public static final int dark_btn_more_color=0x7f040005;
		public static final int detail_caipin_background_color=0x7f040006;
		public static final int green=0x7f040007;
		public static final int grid_item_background_pressed=0x7f040008;
		public static final int lightgray=0x7f040009;
		public static final int lightgraySTransparent=0x7f04000a;
		public static final int lightgrayTransparent=0x7f04000b;
		public static final int list_item_background_pressed=0x7f04000c;
		public static final int nav_background=0x7f04000d;
		public static final int normal_btn_color=0x7f04000e;
		public static final int red=0x7f04000f;
		public static final int select_btn_color=0x7f040010;
		public static final int smalllightgray=0x7f040011;
		public static final int tabDark=0x7f040012;
		public static final int tabMedium=0x7f040013;
		public static final int tabTransparent=0x7f040014;
		public static final int tab_background_color=0x7f040015;
		public static final int tab_text_color=0x7f040016;
		public static final int text_color_gray=0x7f040017;
		public static final int text_color_gray_black=0x7f040018;
		public static final int text_normal_orange=0x7f040019;
		public static final int white=0x7f04001a;
	}
	public static final class dimen {
		public static final int corner_radius=0x7f050000;
		public static final int tab_space=0x7f050001;
		public static final int tab_space_bottom_line=0x7f050002;
		public static final int tab_space_plus1=0x7f050003;
		public static final int tab_space_top=0x7f050004;
		public static final int tab_space_unselected_top=0x7f050005;
		public static final int text_size_0=0x7f050006;
		public static final int text_size_1=0x7f050007;
		public static final int text_size_2=0x7f050008;
		public static final int text_size_3=0x7f050009;
		public static final int text_size_4=0x7f05000a;
		public static final int text_size_5=0x7f05000b;
	}
	public static final class drawable {
		public static final int android_nav_back=0x7f020000;
		public static final int android_nav_back_arr=0x7f020001;
		public static final int android_nav_back_arr_normal=0x7f020002;
		public static final int android_nav_back_arr_select=0x7f020003;
		public static final int android_nav_back_normal=0x7f020004;
		public static final int android_nav_back_normal_transparent=0x7f020005;
		public static final int android_nav_back_select=0x7f020006;
		public static final int android_nav_back_select_transparent=0x7f020007;
		public static final int android_nav_back_split=0x7f020008;
		public static final int android_nav_bg_transparent=0x7f020009;
		public static final int app_divider_h_gray=0x7f02000a;
		public static final int corner_bg=0x7f02000b;
		public static final int f1=0x7f02000c;
		public static final int f1_cur=0x7f02000d;
		public static final int f2=0x7f02000e;
		public static final int f2_cur=0x7f02000f;
		public static final int f3=0x7f020010;
		public static final int f3_cur=0x7f020011;
		public static final int guide_step_1=0x7f020012;
		public static final int guide_step_2=0x7f020013;
		public static final int guide_step_3=0x7f020014;
		public static final int guide_step_4=0x7f020015;
		public static final int guide_step_btn_start=0x7f020016;
		public static final int ic_launcher=0x7f020017;
		public static final int item_click=0x7f020018;
		public static final int message=0x7f020019;
		public static final int message1=0x7f02001a;
		public static final int nav_bar_background=0x7f02001b;
		public static final int tab_around=0x7f02001c;
		public static final int tab_around_h=0x7f02001d;
		public static final int tab_around_n=0x7f02001e;
		public static final int tab_bar_background=0x7f02001f;
		public static final int tab_bg=0x7f020020;
		public static final int tab_enterprise=0x7f020021;
		public static final int tab_index=0x7f020022;
		public static final int tab_index_h=0x7f020023;
		public static final int tab_index_n=0x7f020024;
		public static final int tab_lzh=0x7f020025;
		public static final int tab_lzh_h=0x7f020026;
		public static final int tab_lzh_n=0x7f020027;
		public static final int tab_price_h=0x7f020028;
		public static final int tab_price_n=0x7f020029;
		public static final int tab_text_color=0x7f02002a;
		public static final int tab_user=0x7f02002b;
		public static final int welcome_slash=0x7f02002c;
		public static final int xian=0x7f02002d;
	}
	public static final class id {
		public static final int album_photo=0x7f080011;
		public static final int banner_back=0x7f080001;
		public static final int banner_back_area=0x7f080000;
		public static final int banner_text_id=0x7f080002;
		public static final int base_back_button=0x7f080006;
		public static final int cancel=0x7f080012;
		public static final int iv_icon=0x7f080004;
		public static final int mainTabFrame=0x7f080008;
		public static final int main_tab_banner=0x7f080009;
		public static final int main_tab_container=0x7f08000a;
		public static final int main_tab_progress_layout=0x7f08000b;
		public static final int main_error_layout=0x7f08000c;
		public static final int main_reload=0x7f08000d;
		public static final int page_banner=0x7f080005;
		public static final int start_help_child_start_button=0x7f080015;
		public static final int start_help_child_step_image=0x7f080014;
		public static final int start_help_layout=0x7f080013;
		public static final int tab_icon=0x7f08000e;
		public static final int tab_title=0x7f08000f;
		public static final int take_photo=0x7f080010;
		public static final int titlebar=0x7f080003;
		public static final int webview=0x7f080007;
	}
	public static final class layout {
		public static final int back_finish_banner=0x7f030000;
		public static final int base_back_banner=0x7f030001;
		public static final int base_banner=0x7f030002;
		public static final int index=0x7f030003;
		public static final int main=0x7f030004;
		public static final int main_tab_frame=0x7f030005;
		public static final int main_tab_indicator=0x7f030006;
		public static final int page=0x7f030007;
		public static final int select_img=0x7f030008;
		public static final int start_help=0x7f030009;
		public static final int start_help_child=0x7f03000a;
		public static final int welcome=0x7f03000b;
	}
	public static final class string {
		public static final int Progress_Dialog_Content=0x7f060000;
		public static final int app_name=0x7f060001;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f070000;
		public static final int AppSplash=0x7f070001;
		public static final int AppTheme=0x7f070002;
		public static final int DialogStyle=0x7f070003;
	}
}
