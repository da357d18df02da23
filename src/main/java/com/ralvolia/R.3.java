package com.ralvolia;

public final class R {
    public static final class layout {
        public static final int fragment_message = 0x7f030073;
        public static final int act_image_bucket_choose=0x7f030000;
        
        public static final int act_image_choose=0x7f030001;
        
        public static final int act_zoom=0x7f030002;
        
        public static final int activity_about=0x7f030003;
        
        public static final int activity_addfriend=0x7f030004;
        
        public static final int activity_apply_for_recommend=0x7f030005;
        
        public static final int activity_applytest=0x7f030006;
        
        public static final int activity_article_comment=0x7f030007;
        
        public static final int activity_blacklist=0x7f030008;
        
        public static final int activity_chat=0x7f030009;
        
        public static final int activity_circle=0x7f03000a;
        
        public static final int activity_circle_pullable_listview=0x7f03000b;
        
        public static final int activity_complain=0x7f03000c;
        
        public static final int activity_edit_belong=0x7f03000d;
        
        public static final int activity_edit_job=0x7f03000e;
        
        public static final int activity_edit_language=0x7f03000f;
        
        public static final int activity_edit_like=0x7f030010;
        
        public static final int activity_edit_look=0x7f030011;
        
        public static final int activity_edit_nickname=0x7f030012;
        
        public static final int activity_edit_special=0x7f030013;
        
        public static final int activity_edit_topic=0x7f030014;
        
        public static final int activity_edit_voice=0x7f030015;
        
        public static final int activity_feedback=0x7f030016;
        
        public static final int activity_find=0x7f030017;
        
        public static final int activity_flash=0x7f030018;
        
        public static final int activity_follow=0x7f030019;
        
        public static final int activity_forgetpwd_create=0x7f03001a;
        
        public static final int activity_forgetpwd_find=0x7f03001b;
        
        public static final int activity_friend=0x7f03001c;
        
        public static final int activity_gift_record=0x7f03001d;
        
        public static final int activity_gift_store=0x7f03001e;
        
        public static final int activity_indentification=0x7f03001f;
        
        public static final int activity_indentification_mobile=0x7f030020;
        
        public static final int activity_indentification_photo=0x7f030021;
        
        public static final int activity_like_poeple=0x7f030022;
        
        public static final int activity_like_recommend=0x7f030023;
        
        public static final int activity_location=0x7f030024;
        
        public static final int activity_login=0x7f030025;
        
        public static final int activity_lover_invited=0x7f030026;
        
        public static final int activity_main=0x7f030027;
        
        public static final int activity_message_setting=0x7f030028;
        
        public static final int activity_mobile_confirm=0x7f030029;
        
        public static final int activity_modify_password=0x7f03002a;
        
        public static final int activity_more=0x7f03002b;
        
        public static final int activity_my_like=0x7f03002c;
        
        public static final int activity_new_apply=0x7f03002d;
        
        public static final int activity_new_lover=0x7f03002e;
        
        public static final int activity_newonline=0x7f03002f;
        
        public static final int activity_privilege=0x7f030030;
        
        public static final int activity_profile=0x7f030031;
        
        public static final int activity_profile_edit=0x7f030032;
        
        public static final int activity_pullable_listview=0x7f030033;
        
        public static final int activity_pullable_mixlistview=0x7f030034;
        
        public static final int activity_random_call=0x7f030035;
        
        public static final int activity_random_call_matching=0x7f030036;
        
        public static final int activity_recharge=0x7f030037;
        
        public static final int activity_recharge_record=0x7f030038;
        
        public static final int activity_recommend_topic=0x7f030039;
        
        public static final int activity_register_1=0x7f03003a;
        
        public static final int activity_register_2=0x7f03003b;
        
        public static final int activity_register_3=0x7f03003c;
        
        public static final int activity_report=0x7f03003d;
        
        public static final int activity_self=0x7f03003e;
        
        public static final int activity_setting=0x7f03003f;
        
        public static final int activity_show_big_image=0x7f030040;
        
        public static final int activity_sign_record=0x7f030041;
        
        public static final int activity_task=0x7f030042;
        
        public static final int activity_test=0x7f030043;
        
        public static final int activity_topic=0x7f030044;
        
        public static final int activity_topic_edit=0x7f030045;
        
        public static final int activity_topic_list=0x7f030046;
        
        public static final int activity_user_info=0x7f030047;
        
        public static final int activity_user_profile=0x7f030048;
        
        public static final int activity_user_profile_edit=0x7f030049;
        
        public static final int activity_user_voice=0x7f03004a;
        
        public static final int activity_voice_call=0x7f03004b;
        
        public static final int activity_wallet=0x7f03004c;
        
        public static final int activity_webview=0x7f03004d;
        
        public static final int activity_welcome=0x7f03004e;
        
        public static final int activity_withdraw=0x7f03004f;
        
        public static final int activity_withdraw_record=0x7f030050;
        
        public static final int alert_dialog=0x7f030051;
        
        public static final int avoscloud_sns_web_activity=0x7f030052;
        
        public static final int btn_send_pic_selector=0x7f030053;
        
        public static final int chat_neterror_item=0x7f030054;
        
        public static final int collapsible_textview=0x7f030055;
        
        public static final int commom_back_btn=0x7f030056;
        
        public static final int commom_toggle_btn=0x7f030057;
        
        public static final int context_menu_for_image=0x7f030058;
        
        public static final int context_menu_for_location=0x7f030059;
        
        public static final int context_menu_for_text=0x7f03005a;
        
        public static final int context_menu_for_video=0x7f03005b;
        
        public static final int context_menu_for_voice=0x7f03005c;
        
        public static final int dialog_audio=0x7f03005d;
        
        public static final int dialog_datu=0x7f03005e;
        
        public static final int dialog_login_fail=0x7f03005f;
        
        public static final int dialog_love_call=0x7f030060;
        
        public static final int dialog_new=0x7f030061;
        
        public static final int dialog_public=0x7f030062;
        
        public static final int dialog_report=0x7f030063;
        
        public static final int dialog_screen=0x7f030064;
        
        public static final int dialog_whisper_at_night=0x7f030065;
        
        public static final int divider_line=0x7f030066;
        
        public static final int divider_line_gray=0x7f030067;
        
        public static final int expression_gridview=0x7f030068;
        
        public static final int fragment_contact_list=0x7f030069;
        
        public static final int fragment_conversation_history=0x7f03006a;
        
        public static final int fragment_explore=0x7f03006b;
        
        public static final int fragment_friend=0x7f03006c;
        
        public static final int fragment_home=0x7f03006d;
        
        public static final int fragment_like_hot=0x7f03006e;
        
        public static final int fragment_like_poeple=0x7f03006f;
        
        public static final int fragment_like_recommend=0x7f030070;
        
        public static final int fragment_love_skill=0x7f030071;
        
        public static final int fragment_love_skill_edit=0x7f030072;
        
        public static final int fragment_newonline=0x7f030074;
        
        public static final int fragment_profile=0x7f030075;
        
        public static final int fragment_profile_edit=0x7f030076;
        
        public static final int fragment_recommend=0x7f030077;
        
        public static final int fragment_self=0x7f030078;
        
        public static final int fragment_sweetheart=0x7f030079;
        
        public static final int fragment_welcome_1=0x7f03007a;
        public static final int fragment_welcome_2=0x7f03007b;
        public static final int fragment_welcome_3=0x7f03007c;
        public static final int fragment_welcome_4=0x7f03007d;
        
        public static final int header_titlebar=0x7f03007e;
        
        public static final int heightpicker=0x7f03007f;
        
        public static final int item_appraise=0x7f030080;
        
        public static final int item_article_comment=0x7f030081;
        
        public static final int item_article_title=0x7f030082;
        
        public static final int item_black=0x7f030083;
        
        public static final int item_bucket_list=0x7f030084;
        
        public static final int item_circle=0x7f030085;
        
        public static final int item_findfriend=0x7f030086;
        
        public static final int item_follow=0x7f030087;
        
        public static final int item_friend_listview=0x7f030088;
        
        public static final int item_gift=0x7f030089;
        
        public static final int item_gift_record=0x7f03008a;
        
        public static final int item_home_grid=0x7f03008b;
        
        public static final int item_image_list=0x7f03008c;
        
        public static final int item_like_poeple=0x7f03008d;
        
        public static final int item_like_recommend=0x7f03008e;
        
        public static final int item_new_apply=0x7f03008f;
        
        public static final int item_new_invited=0x7f030090;
        
        public static final int item_new_lover=0x7f030091;
        
        public static final int item_online_container=0x7f030092;
        
        public static final int item_publish=0x7f030093;
        
        public static final int item_recharge=0x7f030094;
        
        public static final int item_recommend_advertise=0x7f030095;
        
        public static final int item_recommend_article=0x7f030096;
        
        public static final int item_recommend_topic=0x7f030097;
        
        public static final int item_sign_squre=0x7f030098;
        
        public static final int item_task=0x7f030099;
        
        public static final int item_topic=0x7f03009a;
        
        public static final int item_user_voice=0x7f03009b;
        
        public static final int item_userinfo=0x7f03009c;
        
        public static final int item_voice=0x7f03009d;
        
        public static final int item_withdraw=0x7f03009e;
        
        public static final int layout_aciton_view=0x7f03009f;
        
        public static final int layout_conversation_item=0x7f0300a0;
        
        public static final int layout_cutdown_time=0x7f0300a1;
        
        public static final int layout_screen=0x7f0300a2;
        
        public static final int layout_sweetcard_item=0x7f0300a3;
        
        public static final int layout_sweetcard_tap_item=0x7f0300a4;
        
        public static final int layout_userinfo_head=0x7f0300a5;
        
        public static final int listview_footer=0x7f0300a6;
        
        public static final int load_more=0x7f0300a7;
        
        public static final int menu_frame=0x7f0300a8;
        
        public static final int message_fragment=0x7f0300a9;
        
        public static final int picture_view=0x7f0300aa;
        
        public static final int picture_view_activity=0x7f0300ab;
        
        public static final int public_border_bottom=0x7f0300ac;
        
        public static final int public_network_error=0x7f0300ad;
        
        public static final int pull_to_refresh_header=0x7f0300ae;
        
        public static final int refresh_head=0x7f0300af;
        
        public static final int refresh_listview_footer=0x7f0300b0;
        
        public static final int row_chat_history=0x7f0300b1;
        
        public static final int row_expression=0x7f0300b2;
        
        public static final int row_grey_bar=0x7f0300b3;
        
        public static final int row_received_file=0x7f0300b4;
        
        public static final int row_received_gift_message=0x7f0300b5;
        
        public static final int row_received_location=0x7f0300b6;
        
        public static final int row_received_message=0x7f0300b7;
        
        public static final int row_received_picture=0x7f0300b8;
        
        public static final int row_received_video=0x7f0300b9;
        
        public static final int row_received_video_call=0x7f0300ba;
        
        public static final int row_received_voice=0x7f0300bb;
        
        public static final int row_received_voice_call=0x7f0300bc;
        
        public static final int row_sent_file=0x7f0300bd;
        
        public static final int row_sent_gift_message=0x7f0300be;
        
        public static final int row_sent_location=0x7f0300bf;
        
        
        public static final int row_sent_message=0x7f0300c0;
        
        public static final int row_sent_picture=0x7f0300c1;
        
        public static final int row_sent_video=0x7f0300c2;
        
        public static final int row_sent_video_call=0x7f0300c3;
        
        public static final int row_sent_voice=0x7f0300c4;
        
        public static final int row_sent_voice_call=0x7f0300c5;
        
        public static final int search_bar_with_padding=0x7f0300c6;
        
        public static final int shake_umeng_socialize_scrshot_snapshot=0x7f0300c7;
        
        public static final int shake_umeng_socialize_share_dlg=0x7f0300c8;
        
        public static final int tb_munion_aditem=0x7f0300c9;
        
        public static final int tb_munion_adview=0x7f0300ca;
        
        public static final int test_fragement=0x7f0300cb;
        
        public static final int time_continue_picker=0x7f0300cc;
        
        public static final int timepicker=0x7f0300cd;
        
        public static final int toast_send_gift_dialog=0x7f0300ce;
        
        public static final int toast_view_actionsheet=0x7f0300cf;
        
        public static final int toast_view_alertdialog=0x7f0300d0;
        
        public static final int toast_view_title=0x7f0300d1;
        
        public static final int umeng_bak_at_list=0x7f0300d2;
        
        public static final int umeng_bak_at_list_item=0x7f0300d3;
        
        public static final int umeng_bak_platform_item_simple=0x7f0300d4;
        
        public static final int umeng_bak_platform_selector_dialog=0x7f0300d5;
        
        public static final int umeng_common_download_notification=0x7f0300d6;
        
        public static final int umeng_socialize_actionbar=0x7f0300d7;
        
        public static final int umeng_socialize_at_item=0x7f0300d8;
        
        public static final int umeng_socialize_at_overlay=0x7f0300d9;
        
        public static final int umeng_socialize_at_view=0x7f0300da;
        
        public static final int umeng_socialize_base_alert_dialog=0x7f0300db;
        
        public static final int umeng_socialize_base_alert_dialog_button=0x7f0300dc;
        
        public static final int umeng_socialize_bind_select_dialog=0x7f0300dd;
        
        public static final int umeng_socialize_comment_content=0x7f0300de;
        
        public static final int umeng_socialize_comment_detail=0x7f0300df;
        
        public static final int umeng_socialize_comment_detail_nomap=0x7f0300e0;
        
        public static final int umeng_socialize_comment_item=0x7f0300e1;
        
        public static final int umeng_socialize_comment_more=0x7f0300e2;
        
        public static final int umeng_socialize_comment_view=0x7f0300e3;
        
        public static final int umeng_socialize_composer_header=0x7f0300e4;
        
        public static final int umeng_socialize_facebook_login_activity_layout=0x7f0300e5;
        
        public static final int umeng_socialize_failed_load_page=0x7f0300e6;
        
        public static final int umeng_socialize_full_alert_dialog=0x7f0300e7;
        
        public static final int umeng_socialize_full_alert_dialog_item=0x7f0300e8;
        
        public static final int umeng_socialize_full_curtain=0x7f0300e9;
        
        public static final int umeng_socialize_oauth_dialog=0x7f0300ea;
        
        public static final int umeng_socialize_post_comment=0x7f0300eb;
        
        public static final int umeng_socialize_post_comment_platform=0x7f0300ec;
        
        public static final int umeng_socialize_post_share=0x7f0300ed;
        
        public static final int umeng_socialize_pull_to_refresh_header=0x7f0300ee;
        
        public static final int umeng_socialize_shareboard_item=0x7f0300ef;
        
        public static final int umeng_socialize_simple_spinner_item=0x7f0300f0;
        
        public static final int umeng_socialize_titile_bar=0x7f0300f1;
        
        public static final int umeng_socialize_titile_bar_comment=0x7f0300f2;
        
        public static final int umeng_socialize_ucenter=0x7f0300f3;
        
        public static final int umeng_socialize_ucenter_platform_item=0x7f0300f4;
        
        public static final int umeng_update_dialog=0x7f0300f5;
        
        public static final int view_andomcall_tip=0x7f0300f6;
        
        public static final int view_apply=0x7f0300f7;
        
        public static final int view_apply_chat=0x7f0300f8;
        
        public static final int view_avatar=0x7f0300f9;
        
        public static final int view_bazhangtu=0x7f0300fa;
        
        public static final int view_grid_ex=0x7f0300fb;
        
        public static final int view_header=0x7f0300fc;
        
        public static final int view_image_scan=0x7f0300fd;
        
        public static final int view_intro=0x7f0300fe;
        
        public static final int view_lover_call_item=0x7f0300ff;
        
        
        public static final int view_progress_dialoog=0x7f030100;
        
        public static final int view_rating_bar=0x7f030101;
        
        public static final int view_record_button=0x7f030102;
        
        public static final int view_sanzhangtu=0x7f030103;
        
        public static final int view_slide=0x7f030104;
        
        public static final int view_tab_item=0x7f030105;
        
        public static final int view_tag=0x7f030106;
        
        public static final int view_test=0x7f030107;
        
        public static final int view_test_lover_banner=0x7f030108;
        
        public static final int view_toast_ex=0x7f030109;
        
        public static final int wheelcity_cities_layout=0x7f03010a;
        
        public static final int wheelcity_country_layout=0x7f03010b;
        
        public static final int wheeltime_continue=0x7f03010c;
        
        public static final int wheeltime_layout=0x7f03010d;
    }
    
    public static final class integer {
        public static final int sideBarSize = 0x7f070003;
        public static final int itemHeight = 0x7f070001;
        public static final int tab_company_title = 0x7f070004;
        public static final int timePicker = 0x7f070005;
        public static final int onLineContainerRecommendWidth = 0x7f070002;
        public static final int continue_height = 0x7f070000;
    }
    
    public static final class id {
        
        public static final int Call_btn=0x7f0e004b;
        
        public static final int Chat_btn=0x7f0e004d;
        
        public static final int FiveTimer=0x7f0e015e;
        
        public static final int HotTag=0x7f0e0216;
        
        public static final int RandomTagTest=0x7f0e0197;
        
        public static final int RecommandTag=0x7f0e0072;
        
        public static final int Rel=0x7f0e026d;
        
        public static final int TagTest=0x7f0e0196;
        
        public static final int ThirtyTimer=0x7f0e015f;
        
        public static final int action=0x7f0e024a;
        
        public static final int action_settings=0x7f0e0410;
        
        public static final int action_title=0x7f0e0411;
        
        public static final int aboutApps=0x7f0e000c;
        
        public static final int aboutIcon=0x7f0e000d;
        public static final int ad_image=0x7f0e0318;
        public static final int add_to_blacklist=0x7f0e040d;
        public static final int adgallery=0x7f0e01f8;
        public static final int alert_message=0x7f0e01ca;
         
        public static final int arrow=0x7f0e00a9;
        
        public static final int arrow2=0x7f0e0109;
        
        public static final int arrow_invited=0x7f0e023a;
        
        public static final int arrow_like_me=0x7f0e0234;
        
        public static final int avatarImage=0x7f0e02e0;
        
        public static final int avatarUpdate=0x7f0e0139;
        
        public static final int avatar_container=0x7f0e02df;
        
        public static final int bar_bottom=0x7f0e003e;
        
        public static final int blackListView=0x7f0e0032;
        
        public static final int bmapView=0x7f0e00bb;
        
        public static final int border_bottom=0x7f0e02d1;
        
        public static final int btnAdd=0x7f0e0070;
        
        public static final int btnAddVoice=0x7f0e01ab;
        
        public static final int btnCallTest=0x7f0e018b;
        
        public static final int btnCancel=0x7f0e01d6;
        
        public static final int btnCityTest=0x7f0e018e;
        
        public static final int btnClose=0x7f0e00b5;
        
        public static final int btnComplain=0x7f0e02a2;
        
        public static final int btnConversation=0x7f0e00cd;
        
        public static final int btnCutDown=0x7f0e0190;
        
        public static final int btnDelete=0x7f0e0292; 
        
        public static final int btnEnter=0x7f0e031d;
        
        public static final int btnExplore=0x7f0e00d0;
        
        public static final int btnFind=0x7f0e031f;
        
        public static final int btnGetLover=0x7f0e02a3;
        
        public static final int btnHello=0x7f0e031c;
        
        public static final int btnHome=0x7f0e00ca;
        
        public static final int btnKnow=0x7f0e01ed;
        
        public static final int btnOk=0x7f0e01e1;
        
        public static final int btnPhotoTest=0x7f0e0191;
        
        public static final int btnRecord=0x7f0e01d4;
        
        public static final int btnRecordTest=0x7f0e018c;
        
        public static final int btnReportTest=0x7f0e018d;
        
        public static final int btnRightText=0x7f0e0097;
        
        public static final int btnSave=0x7f0e01d7;
        
        public static final int btnSelf=0x7f0e00d2;
        
        public static final int btnShowPwd=0x7f0e009c;
        
        public static final int btnShareTest=0x7f0e0194;
        
        public static final int btnSure=0x7f0e02b2;
        
        public static final int btnSweet=0x7f0e00c7;
        
        public static final int btnTimeTest=0x7f0e018f;
         
        public static final int btnTitleTest=0x7f0e0192;
        
        public static final int btnUserInfo=0x7f0e031e;
        
        public static final int btnUserTest=0x7f0e0193;
        
        public static final int btn_answer_call=0x7f0e01b0; 
        
        public static final int btn_begin=0x7f0e002a;
        
        public static final int btn_box=0x7f0e0047;
        
        public static final int btn_call=0x7f0e0048;
        
        public static final int btn_cancel=0x7f0e01cc;
        
        public static final int btn_change_mobile=0x7f0e00e2;
        
        public static final int btn_container_address_list=0x7f0e00cc;
        
        public static final int btn_container_conversation=0x7f0e00cf;
        
        public static final int btn_container_home=0x7f0e00c9;
        
        public static final int btn_container_self=0x7f0e00d1;
        
        public static final int btn_container_sweetheart=0x7f0e00c6;
         
        public static final int btn_hangup_call=0x7f0e01b2;
        
        public static final int btn_login=0x7f0e00bd;
        
        public static final int btn_neg=0x7f0e0326;
        
        public static final int btn_picture=0x7f0e0054;
        
        public static final int btn_poke=0x7f0e0056;
        
        public static final int btn_pos=0x7f0e0327;
        
        public static final int btn_press_to_speak=0x7f0e0042;
        
        public static final int btn_refuse_call=0x7f0e01af;
        
        public static final int btn_screct=0x7f0e0053;
        
        public static final int btn_send=0x7f0e0049;
        
        public static final int btn_set_mode_keyboard=0x7f0e0041;
        
        public static final int btn_set_mode_voice=0x7f0e0040;
        
        public static final int btn_sleep=0x7f0e0057;
        
        public static final int btn_sms_retry=0x7f0e009f;
        
        public static final int btn_sure=0x7f0e00b7;
        
        public static final int btn_take_picture=0x7f0e0055;
        
        public static final int btn_test=0x7f0e0026;
        
        public static final int btn_truth_or_brave=0x7f0e0059;
        
        public static final int call_content=0x7f0e004a; 
        
        public static final int cancelBtn=0x7f0e0310;
        
        public static final int cardContent=0x7f0e0240;
        
        public static final int cardPager=0x7f0e0242;
        
        public static final int catalog=0x7f0e026e;
        
        public static final int chatting_click_area=0x7f0e02f8;
        
        public static final int chatting_content_iv=0x7f0e02f9;
        
        public static final int chatting_length_iv=0x7f0e02fc;
        
        public static final int chatting_size_iv=0x7f0e02fb;
        
        public static final int chatting_status_btn=0x7f0e02fe;
        
        public static final int chatting_video_data_area=0x7f0e02fa;
        
        public static final int checkBtnAcceptMessage=0x7f0e00d9;
        
        public static final int checkBtnBorder=0x7f0e00dd;
        
        public static final int checkBtnShake=0x7f0e00db;
        
        public static final int checkBtnVoice=0x7f0e00da;
        
        public static final int chronometer=0x7f0e0149;
        
        public static final int circleRecomend=0x7f0e03d9;
        
        public static final int clamp=0x7f0e0000;
        
        public static final int com_facebook_login_activity_progress_bar=0x7f0e0379;
        
        public static final int consummateStatus=0x7f0e0188;
        
        public static final int container_status_btn=0x7f0e02fd;
        
        public static final int container_to_group=0x7f0e003c;
        public static final int container_video_call=0x7f0e0058;
        
        public static final int contentBtnLayout=0x7f0e030f;
        
        public static final int contentEdit=0x7f0e0317;
        
        public static final int contentLayout=0x7f0e030e;
        
        public static final int content_view=0x7f0e0063;
        
        public static final int convList=0x7f0e02cb;
        
        public static final int copyright=0x7f0e000e;
        
        public static final int count=0x7f0e0260;
        
        public static final int countdownTimer=0x7f0e014f;
        
        public static final int countdownTimerChat=0x7f0e02a0;
        
        public static final int countdownTimerLoveCall=0x7f0e01e2;
        
        public static final int cover=0x7f0e025e;
        
        public static final int cursor=0x7f0e0296;
        
        public static final int day=0x7f0e024e;
        
        public static final int delete_contact=0x7f0e040c;
        
        public static final int delete_conversation=0x7f0e040e;
        
        public static final int delete_message=0x7f0e040f;
        
        public static final int desc_op_tv=0x7f0e01d1;
        
        public static final int desc_tv=0x7f0e01d0;
        
        public static final int dialog=0x7f0e00a2;
        public static final int dialog_Group=0x7f0e01dc;
        
        public static final int dialog_marBottom=0x7f0e0325;
        public static final int divider_line=0x7f0e01ee;
        
        public static final int edit=0x7f0e01cb;
        
        public static final int edittext_layout=0x7f0e0043;
        
        public static final int edittxt_result=0x7f0e032b;
        
        public static final int edtArticle=0x7f0e0019;
        
        public static final int edtComment=0x7f0e002d;
        
        public static final int edtContact=0x7f0e0018;
        
        public static final int edtFeedback=0x7f0e0064;
        
        public static final int edtJob=0x7f0e006d;
        
        public static final int edtLabel=0x7f0e0195;
        
        public static final int edtLanguage=0x7f0e006f;
        
        public static final int edtLike=0x7f0e0074;
        
        public static final int edtNickName=0x7f0e0092;
        
        public static final int edtTopic=0x7f0e0199;
        public static final int etAli=0x7f0e01c7;
        public static final int etBelong=0x7f0e017d;
        public static final int etBirthday=0x7f0e017b;
        public static final int etCity=0x7f0e017c;
        public static final int etMobile=0x7f0e009d;
        
        public static final int etNewPwd=0x7f0e00e4;
        
        public static final int etNickname=0x7f0e0178;
        
        public static final int etOldPwd=0x7f0e00e3;
        public static final int etPassword=0x7f0e009b;
        public static final int etPhoneNumber=0x7f0e00b4;
        
        public static final int etRePwd=0x7f0e00e5;
        
        public static final int etReason=0x7f0e03c1;
        public static final int etSex=0x7f0e017a;
        public static final int etSmsCode=0x7f0e009e;
        
        public static final int etWithdraw=0x7f0e01c8;
        
        public static final int et_sendmessage=0x7f0e0044;
        
        public static final int exToastText=0x7f0e0406;
        public static final int exToastView=0x7f0e0405;
        
        public static final int filter_edit=0x7f0e0011;
        public static final int finish_btn=0x7f0e0006;
        public static final int flImg=0x7f0e0275;
        
        public static final int flItme=0x7f0e0286;
        
        public static final int flName=0x7f0e0241;
        
        public static final int flipper=0x7f0e03dd;
        
        public static final int floating_header=0x7f0e01f5;
        
        public static final int flowIdeal=0x7f0e0127;
        
        public static final int flowLike=0x7f0e012b;
        
        public static final int flowSpecial=0x7f0e0129;
         
        public static final int flowWant=0x7f0e0125;
        
        public static final int forgetPwd=0x7f0e00bc;
        
        public static final int fragment_container=0x7f0e00c4;
        
        public static final int fragment_content=0x7f0e0098;
        
        public static final int framDialogVoice=0x7f0e01d3;
         
        public static final int frameLayout=0x7f0e01a3;
    }
}
