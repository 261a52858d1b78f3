package com.sydatro.cangmin.sociax;

public final class R {
    public static final class drawable {
        public static final int umeng_fb_write_pressed=0x7f0203b2;
        public static final int umeng_fb_write_selector=0x7f0203b3;
        public static final int umeng_xp_ad_action_bg=0x7f0203b4;
        public static final int umeng_xp_ad_action_bg_clicked=0x7f0203b5;
        public static final int umeng_xp_ad_action_bg_selector=0x7f0203b6;
        public static final int umeng_xp_ad_action_browse=0x7f0203b7;
        public static final int umeng_xp_ad_action_browse_clicked=0x7f0203b8;
        public static final int umeng_xp_ad_action_download=0x7f0203b9;
        public static final int umeng_xp_ad_action_download_clicked=0x7f0203ba;
        public static final int umeng_xp_ad_action_open=0x7f0203bb;
        public static final int umeng_xp_ad_action_open_clicked=0x7f0203bc;
        public static final int umeng_xp_ad_action_phone=0x7f0203bd;
        public static final int umeng_xp_ad_action_phone_clicked=0x7f0203be;
        public static final int umeng_xp_back=0x7f0203bf;
        public static final int umeng_xp_back_button=0x7f0203c0;
        public static final int umeng_xp_back_button_normal=0x7f0203c1;
        public static final int umeng_xp_back_click=0x7f0203c2;
        public static final int umeng_xp_banner_grey=0x7f0203c3;
        public static final int umeng_xp_btn_gradient_dark_grey=0x7f0203c4;
        public static final int umeng_xp_btn_gradient_grey=0x7f0203c5;
        public static final int umeng_xp_button_cancel=0x7f0203c6;
        public static final int umeng_xp_button_cancel_click=0x7f0203c7;
        public static final int umeng_xp_button_download=0x7f0203c8;
        public static final int umeng_xp_button_download_click=0x7f0203c9;
        public static final int umeng_xp_container_banner_background_selector=0x7f0203ca;
        public static final int umeng_xp_detail365=0x7f0203cb;
        public static final int umeng_xp_detail_bg=0x7f0203cc;
        public static final int umeng_xp_download_dialog_close=0x7f0203cd;
        public static final int umeng_xp_download_dialog_close_clicked=0x7f0203ce;
        public static final int umeng_xp_download_dialog_close_selector=0x7f0203cf;
        public static final int umeng_xp_download_gradient_grey=0x7f0203d0;
        public static final int umeng_xp_gradient_grey1=0x7f0203d1;
        public static final int umeng_xp_gradient_grey2=0x7f0203d2;
        public static final int umeng_xp_greenbg_selector=0x7f0203d3;
        public static final int umeng_xp_highlight_footview_dashed_line=0x7f0203d4;
        public static final int umeng_xp_highlight_footview_loading=0x7f0203d5;
        public static final int umeng_xp_highlight_item_bg=0x7f0203d6;
        public static final int umeng_xp_highlight_item_bg_clicked=0x7f0203d7;
        public static final int umeng_xp_highlight_item_bg_selector=0x7f0203d8;
        public static final int umeng_xp_icon_background=0x7f0203d9;
        public static final int umeng_xp_icon_background_clicked=0x7f0203da;
        public static final int umeng_xp_large_gallery_item_bg=0x7f0203db;
        public static final int umeng_xp_list_item_text_selector=0x7f0203dc;
        public static final int umeng_xp_loading=0x7f0203dd;
        public static final int umeng_xp_loading_seek=0x7f0203de;
        public static final int umeng_xp_more_top=0x7f0203df;
        public static final int umeng_xp_new_tip_button=0x7f0203e0;
        public static final int umeng_xp_normal_banner_background_selector=0x7f0203e1;
        public static final int umeng_xp_progressbar=0x7f0203e2;
        public static final int umeng_xp_recoright=0x7f0203e3;
        public static final int umeng_xp_seek=0x7f0203e4;
        public static final int umeng_xp_seek_bg=0x7f0203e5;
        public static final int umeng_xp_selector_back=0x7f0203e6;
        public static final int umeng_xp_selector_cancel=0x7f0203e7;
        public static final int umeng_xp_selector_download=0x7f0203e8;
        public static final int umeng_xp_shadow_bg=0x7f0203e9;
        public static final int umeng_xp_shape_conner_blackish_green=0x7f0203ea;
        public static final int umeng_xp_shape_conner_green=0x7f0203eb;
        public static final int umeng_xp_shape_gradient_blue=0x7f0203ec;
        public static final int umeng_xp_shape_gradient_blue_v2=0x7f0203ed;
        public static final int umeng_xp_shape_gradient_gray_stroke=0x7f0203ee;
        public static final int umeng_xp_shape_gradient_grey_0=0x7f0203ef;
        public static final int umeng_xp_shape_gradient_grey_1=0x7f0203f0;
        public static final int umeng_xp_shape_gradient_grey_2=0x7f0203f1;
        public static final int umeng_xp_shape_gradient_grey_3=0x7f0203f2;
        public static final int umeng_xp_shape_gradient_grey_4=0x7f0203f3;
        public static final int umeng_xp_shape_gradient_grey_5=0x7f0203f4;
        public static final int umeng_xp_shape_gradient_grey_7=0x7f0203f5;
        public static final int umeng_xp_standalone_bg=0x7f0203f6;
        public static final int umeng_xp_x_button=0x7f0203f7;
        public static final int umeng_xp_x_button_clicked=0x7f0203f8;
        public static final int umeng_xp_x_button_selector=0x7f0203f9;
        public static final int umeng_xp_zhanwei=0x7f0203fa;








        public static final int un_digg=0x7f0203fb;
        public static final int un_do_task_n=0x7f0203fc;
        public static final int un_do_task_p=0x7f0203fd;
        public static final int un_expand=0x7f0203fe;
        public static final int uploader_dialog_bg=0x7f0203ff;
        public static final int user_head_bg=0x7f020400;
        public static final int user_info_gap=0x7f020401;
        public static final int user_info_text_bg=0x7f020402;
        public static final int user_setting=0x7f020403;
        public static final int user_theme_action=0x7f020404;
        public static final int userinfo_edit=0x7f020405;
        public static final int v=0x7f020406;
        public static final int v_person=0x7f020407;
        public static final int video_bar=0x7f020408;
        public static final int video_download_btn_nor=0x7f020409;

        public static final int voice_unread=0x7f02040a;
        public static final int voicesearch_feedback001=0x7f02040b;
        public static final int voicesearch_feedback002=0x7f02040c;
        public static final int voicesearch_feedback003=0x7f02040d;
        public static final int voicesearch_feedback004=0x7f02040e;
        public static final int voicesearch_feedback005=0x7f02040f;
        public static final int voicesearch_feedback006=0x7f020410;
        public static final int voicesearch_feedback007=0x7f020411;
        public static final int voicesearch_feedback008=0x7f020412;
        public static final int voicesearch_feedback009=0x7f020413;
        public static final int voicesearch_feedback010=0x7f020414;
        public static final int voicesearch_feedback011=0x7f020415;


        public static final int weiba_d=0x7f020416;
        public static final int weiba_mine_n=0x7f020417;
        public static final int weiba_mine_p=0x7f020418;
        public static final int weiba_post_n=0x7f020419;
        public static final int weiba_post_p=0x7f02041a;
        public static final int weiba_search_n=0x7f02041b;
        public static final int weiba_search_p=0x7f02041c;
        public static final int weiba_weiba_n=0x7f02041d;
        public static final int weiba_weiba_p=0x7f02041e;
        public static final int weibo=0x7f02041f;
        public static final int weibo_app_atme=0x7f020420;
        public static final int weibo_app_atme_n=0x7f020421;
        public static final int weibo_app_atme_p=0x7f020422;
        public static final int weibo_app_bar=0x7f020423;
        public static final int weibo_app_bar_n=0x7f020424;
        public static final int weibo_app_bar_p=0x7f020425;
        public static final int weibo_app_collection=0x7f020426;
        public static final int weibo_app_collection_n=0x7f020427;
        public static final int weibo_app_collection_p=0x7f020428;
        public static final int weibo_app_comment=0x7f020429;
        public static final int weibo_app_comment_n=0x7f02042a;
        public static final int weibo_app_comment_p=0x7f02042b;
        public static final int weibo_app_follower=0x7f02042c;
        public static final int weibo_app_following=0x7f02042d;
        public static final int weibo_app_more=0x7f02042e;
        public static final int weibo_app_more_n=0x7f02042f;
        public static final int weibo_app_more_p=0x7f020430;
        public static final int weibo_app_my=0x7f020431;
        public static final int weibo_app_my_com=0x7f020432;
        public static final int weibo_app_new=0x7f020433;
        public static final int weibo_app_new_n=0x7f020434;
        public static final int weibo_app_new_p=0x7f020435;
        public static final int weibo_app_search=0x7f020436;
        public static final int weibo_app_search_n=0x7f020437;
        public static final int weibo_app_search_p=0x7f020438;
        public static final int weibo_follow_each_n=0x7f020439;
        public static final int weibo_follow_each_p=0x7f02043a;
        public static final int weibo_follower_n=0x7f02043b;
        public static final int weibo_follower_p=0x7f02043c;
        public static final int weibo_following_n=0x7f02043d;
        public static final int weibo_following_p=0x7f02043e;
        public static final int weibo_location=0x7f02043f;
        public static final int weibo_my_com_n=0x7f020440;
        public static final int weibo_my_com_p=0x7f020441;
        public static final int weibo_my_n=0x7f020442;
        public static final int weibo_my_p=0x7f020443;
        public static final int weibo_news_normal=0x7f020444;
        public static final int weibo_tag=0x7f020445;
        public static final int weibolist=0x7f020446;
        public static final int weixin=0x7f020447;
        public static final int weixin_login=0x7f020448;
        public static final int welcome_page=0x7f020449;


        public static final int word_48=0x7f02044a;
        public static final int yijiaru=0x7f02044b;
        public static final int you=0x7f02044c;
        public static final int zanting=0x7f02044d;
        public static final int zip_48=0x7f02044e;
        public static final int zuo=0x7f02044f;

        public static final int white=0x7f02045b;
        public static final int widget_edit_block_bg_normal=0x7f02045c;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_linearlayout_margin=0x7f070001;
        public static final int activity_vertical_margin=0x7f070002;
        public static final int append_margin_top=0x7f070003;

        public static final int body_margin_left=0x7f070004;
        public static final int body_margin_left_new=0x7f070005;
        public static final int body_margin_right=0x7f070006;
        public static final int body_margin_top=0x7f070007;
        public static final int bottom_tab_font_size=0x7f070008;
        public static final int bottom_tab_padding_drawable=0x7f070009;
        public static final int bottom_tab_padding_up=0x7f07000a;
        public static final int button_height=0x7f07000b;
        public static final int call_button_padding_left=0x7f07000c;
        public static final int call_button_padding_right=0x7f07000d;
        public static final int call_button_padding_vertical=0x7f07000e;
        public static final int circleSmallSize=0x7f07000f;
        public static final int commentNumSize=0x7f070010;

        public static final int commentSize=0x7f070011;
        public static final int contentSize=0x7f070012;
        public static final int content_header_width_hight=0x7f070013;
        public static final int cotentSize=0x7f070014;
        public static final int countSize=0x7f070015;
        public static final int digNumSize=0x7f070016;
        public static final int er_shi=0x7f070017;

        public static final int face_item_view_height=0x7f070018;
        public static final int face_view_height=0x7f070019;
        public static final int field_margin_right=0x7f07001a;
        public static final int field_textsize=0x7f07001b;
        public static final int follow_header_width_hight=0x7f07001c;
        public static final int fontSize=0x7f07001d;
        public static final int fromSize=0x7f07001e;
        public static final int group_item_height=0x7f07001f;
        public static final int half_padding=0x7f070020;
        public static final int header_width_hight=0x7f070021;
        public static final int height_row_weixin=0x7f070022;
        public static final int height_top_bar=0x7f070023;
        public static final int image_thumbnail_size=0x7f070024;
        public static final int image_thumbnail_spacing=0x7f070025;
        public static final int img_big=0x7f070026;
        public static final int img_big_ist=0x7f070027;
        public static final int img_middle=0x7f070028;

        public static final int img_middle2small=0x7f070029;
        public static final int img_small=0x7f07002a;
        public static final int img_small_ist=0x7f07002b;
        public static final int info_button_margin=0x7f07002c;
        public static final int info_button_s_size=0x7f07002d;
        public static final int info_button_size=0x7f07002e;

        public static final int logo=0x7f07002f;
        public static final int margin_chat_activity=0x7f070030;
        public static final int messageTitle=0x7f070031;
        public static final int my_padding=0x7f070032;
        public static final int padding_search_bar=0x7f070033;
        public static final int person_page_bar_item_textsize=0x7f070034;
        public static final int shi_ba=0x7f070035;
        public static final int shi_er=0x7f070036;
        public static final int shi_liu=0x7f070037;
        public static final int shi_si=0x7f070038;

        public static final int sidebar_text_size=0x7f070039;
        public static final int size_14sp=0x7f07003a;
        public static final int size_17sp=0x7f07003b;
        public static final int size_avatar=0x7f07003c;
        public static final int size_big=0x7f07003d;
        public static final int size_middle=0x7f07003e;
        public static final int size_middle2small=0x7f07003f;
        public static final int size_small=0x7f070040;
        public static final int smallFont=0x7f070041;
        public static final int small_button_layout=0x7f070042;

        public static final int sp_layout_w_01=0x7f070043;
        public static final int sp_layout_w_02=0x7f070044;
        public static final int sp_layout_w_03=0x7f070045;
        public static final int sp_layout_w_04=0x7f070046;
        public static final int sp_layout_w_05=0x7f070047;
        public static final int sp_line_w_01=0x7f070048;
        public static final int sp_tx_01=0x7f070049;
        public static final int sp_tx_02=0x7f07004a;
        public static final int sp_tx_03=0x7f07004b;
        public static final int sp_tx_04=0x7f07004c;


        public static final int standard_padding=0x7f07004d;
        public static final int switch_logo_bottom_padding=0x7f07004e;
        public static final int tab_button=0x7f07004f;
        public static final int timeSize=0x7f070050;
        public static final int title=0x7f070051;
        public static final int title_center_size=0x7f070052;

        public static final int title_height=0x7f070053;
        public static final int title_left_margin=0x7f070054;
        public static final int title_leftandright_size=0x7f070055;
        public static final int title_margin=0x7f070056;
        public static final int title_margin_left=0x7f070057;
        public static final int title_margin_right=0x7f070058;

        public static final int tranFont=0x7f070059;
        public static final int useinfo_name=0x7f07005a;
        public static final int userNameSize=0x7f07005b;
        public static final int weibo_buttonm=0x7f07005c;
        public static final int weibo_content_button=0x7f07005d;
    }

}
