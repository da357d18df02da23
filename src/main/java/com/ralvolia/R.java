package com.ralvolia;

public final class R {
    public static final class styleable {
        /**
         * <p>This symbol is the offset of where the android:scaleType
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        /**
         * <p>This symbol is the offset of where the riv_border_color
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_border_color = 7;
        /**
         * <p>This symbol is the offset of where the riv_border_width
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_border_width = 6;
        /**
         * <p>This symbol is the offset of where the riv_corner_radius
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_corner_radius = 1;
        /**
         * <p>This symbol is the offset of where the riv_corner_radius_bottom_left
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        /**
         * <p>This symbol is the offset of where the riv_corner_radius_bottom_right
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        /**
         * <p>This symbol is the offset of where the riv_corner_radius_top_left
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        /**
         * <p>This symbol is the offset of where the riv_corner_radius_top_right
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        /**
         * <p>This symbol is the offset of where the riv_mutate_background
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_mutate_background = 8;
        /**
         * <p>This symbol is the offset of where the riv_oval
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_oval = 9;
        /**
         * <p>This symbol is the offset of where the riv_tile_mode
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_tile_mode = 10;
        /**
         * <p>This symbol is the offset of where the riv_tile_mode_x
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        /**
         * <p>This symbol is the offset of where the riv_tile_mode_y
         * attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        /**
         * <p>This symbol is the offset of where the left
         * attribute's value can be found in the {@link #PlayBtn} array.
         */
        public static final int PlayBtn_left = 0;
        /**
         * <p>This symbol is the offset of where the TextSize
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_TextSize = 0;
        /**
         * <p>This symbol is the offset of where the TapSize
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_TapSize = 1;
        /**
         * <p>This symbol is the offset of where the TapColor
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_TapColor = 2;
        /**
         * <p>This symbol is the offset of where the deliverColor
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_deliverColor = 3;
        /**
         * <p>This symbol is the offset of where the TextColor
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_TextColor = 4;
        /**
         * <p>This symbol is the offset of where the TextSelelctColor
         * attribute's value can be found in the {@link #SlideTap} array.
         */
        public static final int SlideTap_TextSelelctColor = 5;
        /**
         * <p>This symbol is the offset of where the textShow
         * attribute's value can be found in the {@link #TextViewShow} array.
         */
        public static final int TextViewShow_textShow = 0;
        /** Attributes that can be used with a PlayBtn.
    @see #PlayBtn_left
   */
        public static final int[] PlayBtn = {
                0x7f010000
        };
        /** Attributes that can be used with a RoundedImageView.
    @see #RoundedImageView_android_scaleType
    @see #RoundedImageView_riv_border_color
    @see #RoundedImageView_riv_border_width
    @see #RoundedImageView_riv_corner_radius
    @see #RoundedImageView_riv_corner_radius_bottom_left
    @see #RoundedImageView_riv_corner_radius_bottom_right
    @see #RoundedImageView_riv_corner_radius_top_left
    @see #RoundedImageView_riv_corner_radius_top_right
    @see #RoundedImageView_riv_mutate_background
    @see #RoundedImageView_riv_oval
    @see #RoundedImageView_riv_tile_mode
    @see #RoundedImageView_riv_tile_mode_x
    @see #RoundedImageView_riv_tile_mode_y
   */
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c
        };
        public static final int[] SlideTap = {
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012
        };
        /** Attributes that can be used with a TextViewShow.
    @see #TextViewShow_textShow
   */
        public static final int[] TextViewShow = {
                0x7f010013
        };
    }

    public static final class string {
        public static final int UMAppUpdate = 0x7f090000;
        public static final int UMBreak_Network = 0x7f090001;
        public static final int UMDialog_InstallAPK = 0x7f090002;
        public static final int UMGprsCondition = 0x7f090003;
        public static final int UMIgnore = 0x7f090004;
        public static final int UMNewVersion = 0x7f090005;
        public static final int UMNotNow = 0x7f090006;
        public static final int UMTargetSize = 0x7f090007;
        public static final int UMToast_IsUpdating = 0x7f090008;
        public static final int UMUpdateCheck = 0x7f090089;
        public static final int UMUpdateContent = 0x7f090009;
        public static final int UMUpdateNow = 0x7f09000a;
        public static final int UMUpdateSize = 0x7f09000b;
        public static final int UMUpdateTitle = 0x7f09000c;
        public static final int avosclou_feedback_just_now = 0x7f09000d;
        public static final int avoscloud_feedback_contact_hint = 0x7f09000e;
        public static final int avoscloud_feedback_input_hint = 0x7f09000f;
        public static final int avoscloud_feedback_new_item = 0x7f090010;
        public static final int avoscloud_feedback_send_text = 0x7f090011;
        public static final int avoscloud_feedback_thread_activity_title = 0x7f090012;
        public static final int Add_a_button_was_clicked = 0x7f090021;
        public static final int Add_a_friend = 0x7f090022;
        public static final int Add_group_members_fail = 0x7f090023;
        public static final int Agree_with_failure = 0x7f090024;
        public static final int Agreed_to_your_group_chat_application = 0x7f090025;
        public static final int Application_and_notify = 0x7f090026;
        public static final int Apply_to_the_group_of = 0x7f090027;
        public static final int Are_agree_with = 0x7f090028;
        public static final int Are_connected_to_each_other = 0x7f090029;
        public static final int Are_logged_out = 0x7f09002a;
        public static final int Are_moving_to_blacklist = 0x7f09002b;
        public static final int Are_removed = 0x7f09002c;
        public static final int Cant_chat_with_yourself = 0x7f09002d;
        public static final int Change_the_group_name = 0x7f09002e;
        public static final int Confirm_password_cannot_be_empty = 0x7f09002f;
        public static final int Connection_failure = 0x7f090030;
        public static final int Current_version = 0x7f090031;
        public static final int Delete_failed = 0x7f090032;
        public static final int Delete_the_contact = 0x7f090033;
        public static final int Did_not_download = 0x7f090034;
        public static final int Dissolve_group_chat_tofail = 0x7f090035;
        public static final int Download_the_pictures = 0x7f090036;
        public static final int Download_the_pictures_new = 0x7f090037;
        public static final int Empty_the_chat_record = 0x7f090038;
        public static final int Exit_the_group_chat = 0x7f090039;
        public static final int Exit_the_group_chat_failure = 0x7f09003a;
        public static final int Failed_to_create_groups = 0x7f09003b;
        public static final int Failed_to_download_file = 0x7f09003c;
        public static final int Failed_to_get_group_chat_information = 0x7f09003d;
        public static final int Failed_to_join_the_group_chat = 0x7f09003e;
        public static final int File_does_not_exist = 0x7f09003f;
        public static final int Group_chat = 0x7f090040;
        public static final int Group_chat_information = 0x7f090041;
        public static final int Group_chat_profile = 0x7f090042;
        public static final int Group_name_cannot_be_empty = 0x7f090043;
        public static final int Group_of_Lord = 0x7f090044;
        public static final int Hands_free = 0x7f090045;
        public static final int Has_agreed_to = 0x7f090046;
        public static final int Has_agreed_to_your_friend_request = 0x7f090047;
        public static final int Has_been_cancelled = 0x7f090048;
        public static final int Has_refused_to = 0x7f090049;
        public static final int Have_downloaded = 0x7f09004a;
        public static final int In_the_call = 0x7f09004b;
        public static final int Into_the_blacklist = 0x7f09004c;
        public static final int Introduction = 0x7f09004d;
        public static final int Invite_you_to_join_a_group_chat = 0x7f09004e;
        public static final int Is_download_voice_click_later = 0x7f09004f;
        public static final int Is_landing = 0x7f090050;
        public static final int Is_moved_into_blacklist = 0x7f090051;
        public static final int Is_not_yet_connected_to_the_server = 0x7f090052;
        public static final int Is_sending_a_request = 0x7f090053;
        public static final int Is_the_registered = 0x7f090054;
        public static final int Is_to_create_a_group_chat = 0x7f090055;
        public static final int Is_unblock = 0x7f090056;
        public static final int Join_the_group_chat = 0x7f090057;
        public static final int Less_than_chat_server_connection = 0x7f090058;
        public static final int Log_Upload_failed = 0x7f090059;
        public static final int Log_uploaded_successfully = 0x7f09005a;
        public static final int Login_failed = 0x7f09005b;
        public static final int Logoff_notification = 0x7f09005c;
        public static final int Making_sure_your_location = 0x7f09005d;
        public static final int Modify_the_group_name_successful = 0x7f09005e;
        public static final int Move_into_blacklist_failure = 0x7f09005f;
        public static final int Move_into_blacklist_success = 0x7f090060;
        public static final int Move_into_the_blacklist_new = 0x7f090061;
        public static final int Network_error = 0x7f090062;
        public static final int Not_Set = 0x7f090063;
        public static final int Open_group_chat = 0x7f090064;
        public static final int Open_group_members_invited = 0x7f090065;
        public static final int Open_the_equipment_failure = 0x7f090066;
        public static final int Password_cannot_be_empty = 0x7f090067;
        public static final int Please_enter_a_username = 0x7f090068;
        public static final int Recording_without_permission = 0x7f090069;
        public static final int Refused = 0x7f09006a;
        public static final int Registered_successfully = 0x7f09006b;
        public static final int Registration_failed = 0x7f09006c;
        public static final int Remove_the_notification = 0x7f09006d;
        public static final int Removed_from_the_failure = 0x7f09006e;
        public static final int Request_add_buddy_failure = 0x7f09006f;
        public static final int Request_to_add_you_as_a_friend = 0x7f090070;
        public static final int Request_to_join = 0x7f090071;
        public static final int Select_the_contact = 0x7f090072;
        public static final int Send_the_following_pictures = 0x7f090073;
        public static final int Send_voice_need_sdcard_support = 0x7f090074;
        public static final int Shielding_of_the_message = 0x7f090075;
        public static final int The_delete_button_is_clicked = 0x7f090076;
        public static final int The_dissolution_of_chatting = 0x7f090077;
        public static final int The_dissolution_of_chatting_new = 0x7f090078;
        public static final int The_file_is_not_greater_than_10_m = 0x7f090079;
        public static final int The_new_group_chat = 0x7f09007a;
        public static final int The_other_is_hang_up = 0x7f09007b;
        public static final int The_other_is_not_online = 0x7f09007c;
        public static final int The_other_is_on_the_phone = 0x7f09007d;
        public static final int The_other_is_on_the_phone_please = 0x7f09007e;
        public static final int The_other_party_did_not_answer = 0x7f09007f;
        public static final int The_other_party_did_not_answer_new = 0x7f090080;
        public static final int The_other_party_has_refused_to = 0x7f090081;
        public static final int The_other_party_is_not_online = 0x7f090082;
        public static final int The_other_party_refused_to_accept = 0x7f090083;
        public static final int The_recording_time_is_too_short = 0x7f090084;
        public static final int The_video_to_start = 0x7f090085;
        public static final int This_user_is_already_your_friend = 0x7f090086;
        public static final int To_join_the_chat = 0x7f090087;
        public static final int Two_input_password = 0x7f090088;
        public static final int Upload_the_log = 0x7f09008a;
        public static final int User_already_exists = 0x7f09008b;
        public static final int User_name_cannot_be_empty = 0x7f09008c;
        public static final int Version_number_is_wrong = 0x7f09008d;
        public static final int Video_footage = 0x7f09008e;
        public static final int Whether_the_public = 0x7f09008f;
        public static final int Whether_to_empty_all_chats = 0x7f090090;
        public static final int Whether_to_send = 0x7f090091;
        public static final int about_app = 0x7f090092;
        public static final int about_app_copyright = 0x7f090093;
        public static final int action_settings = 0x7f090094;
        public static final int add_friend = 0x7f090095;
        public static final int addr_hit = 0x7f090096;
        public static final int address_book = 0x7f090097;
        public static final int age = 0x7f090098;
        public static final int agree = 0x7f090099;
        public static final int already_has_account = 0x7f09009a;
        public static final int answer = 0x7f09009b;
        public static final int app_name = 0x7f09009c;
        public static final int appearance_balance = 0x7f09009d;
        public static final int appearance_bone = 0x7f09009e;
        public static final int appearance_fat = 0x7f09009f;
        public static final int appearance_plentiful = 0x7f0900a0;
        public static final int appearance_rich = 0x7f0900a1;
        public static final int appearance_silm = 0x7f0900a2;
        public static final int appearance_strong = 0x7f0900a3;
        public static final int apply_centain_title = 0x7f0900a4;
        public static final int apply_certain = 0x7f0900a5;
        public static final int apply_submit_title = 0x7f0900a6;
        public static final int appraise = 0x7f0900a7;
        public static final int appraiseTo = 0x7f0900a8;
        public static final int appraise_good = 0x7f0900a9;
        public static final int are_empty_group_of_news = 0x7f0900aa;
        public static final int attach_file = 0x7f0900ab;
        public static final int attach_location = 0x7f0900ac;
        public static final int attach_picture = 0x7f0900ad;
        public static final int attach_smile = 0x7f0900ae;
        public static final int attach_take_pic = 0x7f0900af;
        public static final int attach_video_call = 0x7f0900b0;
        public static final int attach_voice_call = 0x7f0900b1;
        public static final int audio = 0x7f0900b2;
        public static final int audit_title = 0x7f0900b3;
        public static final int back = 0x7f0900b4;
        public static final int badNetwork = 0x7f0900b5;
        public static final int balance_input_hint = 0x7f0900b6;
        public static final int be_removing = 0x7f0900b7;
        public static final int being_added = 0x7f0900b8;
        public static final int belong_nvwang = 0x7f0900b9;
        public static final int belong_quanneng = 0x7f0900ba;
        public static final int belong_ruanmei = 0x7f0900bb;
        public static final int belong_wenrou = 0x7f0900bc;
        public static final int belong_yangguang = 0x7f0900bd;
        public static final int belong_yujie = 0x7f0900be;
        public static final int birth_hit = 0x7f0900bf;
        public static final int black_item = 0x7f0900c0;
        public static final int blacklist = 0x7f0900c1;
        public static final int blank_friend = 0x7f0900c2;
        public static final int blank_friend_who = 0x7f0900c3;
        public static final int blank_network_error = 0x7f0900c4;
        public static final int blank_no_comment = 0x7f0900c5;
        public static final int blank_no_follower = 0x7f0900c6;
        public static final int blank_no_gift = 0x7f0900c7;
        public static final int blank_no_like = 0x7f0900c8;
        public static final int blank_no_like_else = 0x7f0900c9;
        public static final int blank_no_like_people = 0x7f0900ca;
        public static final int blank_no_like_people_else = 0x7f0900cb;
        public static final int blank_no_new_apply = 0x7f0900cc;
        public static final int blank_no_new_comment = 0x7f0900cd;
        public static final int blank_no_new_friend = 0x7f0900ce;
        public static final int blank_no_new_invited = 0x7f0900cf;
        public static final int book_black = 0x7f0900d0;
        public static final int button_add = 0x7f0900d1;
        public static final int button_cancel = 0x7f0900d2;
        public static final int button_logout = 0x7f0900d3;
        public static final int button_pushtotalk = 0x7f0900d4;
        public static final int button_save = 0x7f0900d5;
        public static final int button_search = 0x7f0900d6;
        public static final int button_send = 0x7f0900d7;
        public static final int button_uploadlog = 0x7f0900d8;
        public static final int call_duration = 0x7f0900d9;
        public static final int camera = 0x7f0900da;
        public static final int cancel = 0x7f0900db;
        public static final int cancelRecord = 0x7f0900dc;
        public static final int cannotFindResult = 0x7f0900dd;
        public static final int cannotGetYourAddressInfo = 0x7f0900de;
        public static final int cant_find_pictures = 0x7f0900df;
        public static final int certain = 0x7f0900e0;
        public static final int certain_submit = 0x7f0900e1;
        public static final int change_the_group_name_failed_please = 0x7f0900e2;
        public static final int chatset = 0x7f0900e3;
        public static final int chatting_is_dissolution = 0x7f0900e4;
        public static final int chose_Ta = 0x7f0900e5;
        public static final int clear_all_records = 0x7f0900e6;
        public static final int clear_records = 0x7f0900e7;
        public static final int com_facebook_choose_friends = 0x7f0900e8;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0900e9;
        public static final int com_facebook_internet_permission_error_message = 0x7f0900ea;
        public static final int com_facebook_internet_permission_error_title = 0x7f0900eb;
        public static final int com_facebook_loading = 0x7f0900ec;
        public static final int com_facebook_loginview_cancel_action = 0x7f0900ed;
        public static final int com_facebook_loginview_log_in_button = 0x7f0900ee;
        public static final int com_facebook_loginview_log_out_action = 0x7f0900ef;
        public static final int com_facebook_loginview_log_out_button = 0x7f0900f0;
        public static final int com_facebook_loginview_logged_in_as = 0x7f0900f1;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0900f2;
        public static final int com_facebook_logo_content_description = 0x7f0900f3;
        public static final int com_facebook_nearby = 0x7f0900f4;
        public static final int com_facebook_picker_done_button_text = 0x7f0900f5;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f0900f6;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f0900f7;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f0900f8;
        public static final int com_facebook_requesterror_password_changed = 0x7f0900f9;
        public static final int com_facebook_requesterror_permissions = 0x7f0900fa;
        public static final int com_facebook_requesterror_reconnect = 0x7f0900fb;
        public static final int com_facebook_requesterror_relogin = 0x7f0900fc;
        public static final int com_facebook_requesterror_web_login = 0x7f0900fd;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f0900fe;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f0900ff;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f090100;
        public static final int comment = 0x7f090101;
        public static final int confirm_forward_to = 0x7f090102;
        public static final int confirm_resend = 0x7f090103;
        public static final int confirm_the_members = 0x7f090104;
        public static final int confirmpassword = 0x7f090105;
        public static final int connect_conflict = 0x7f090106;
        public static final int connect_failuer_toast = 0x7f090107;
        public static final int copy = 0x7f090108;
        public static final int copy_message = 0x7f090109;
        public static final int copyright = 0x7f09010a;
        public static final int create_new_pwd = 0x7f09010b;
        public static final int cutdown_get_lover = 0x7f09010c;
        public static final int cutdown_lover_add = 0x7f09010d;
        public static final int cutdown_remaining_time = 0x7f09010e;
        public static final int d = 0x7f09010f;
        public static final int dataLoadFinish = 0x7f090110;
        public static final int delete = 0x7f090111;
        public static final int delete_conversation = 0x7f090112;
        public static final int delete_message = 0x7f090113;
        public static final int delete_video = 0x7f090114;
        public static final int delete_voice = 0x7f090115;
        public static final int deleting = 0x7f090116;
        public static final int diagnose = 0x7f090117;
        public static final int did_not_answer = 0x7f090118;
        public static final int dissolution_group_hint = 0x7f090119;
        public static final int done = 0x7f09011a;
        public static final int downwaiting = 0x7f09011b;
        public static final int edit = 0x7f09011c;
        public static final int edit_hint = 0x7f09011d;
        public static final int em_user_remove = 0x7f09011e;
        public static final int emotion = 0x7f09011f;
        public static final int exit_group = 0x7f090120;
        public static final int exit_group_hint = 0x7f090121;
        public static final int explore = 0x7f090122;
        public static final int explore_23call_match = 0x7f090123;
        public static final int explore_23call_match_opening = 0x7f090124;
        public static final int explore_23call_match_tips = 0x7f090125;
        public static final int explore_23call_match_unopen = 0x7f090126;
        public static final int explore_lover_call = 0x7f090127;
        public static final int explore_lover_call_tips = 0x7f090128;
        public static final int explore_sign = 0x7f090129;
        public static final int explore_sign_tips = 0x7f09012a;
        public static final int explore_text_lover = 0x7f09012b;
        public static final int explore_text_lover_tips = 0x7f09012c;
        public static final int explore_text_more = 0x7f09012d;
        public static final int explore_topic = 0x7f09012e;
        public static final int explore_topic_tips = 0x7f09012f;
        public static final int expression = 0x7f090130;
        public static final int failed = 0x7f090131;
        public static final int failedToGetData = 0x7f090132;
        public static final int failed_to_move_into = 0x7f090133;
        public static final int feedback = 0x7f090134;
        public static final int file = 0x7f090135;
        public static final int find_pwd = 0x7f090136;
        public static final int find_whisper_at_night = 0x7f090137;
        public static final int find_whisper_unopen = 0x7f090138;
        public static final int flickr_content = 0x7f090139;
        public static final int flickr_no_client = 0x7f09013a;
        public static final int flickr_no_content = 0x7f09013b;
        public static final int flickr_showword = 0x7f09013c;
        public static final int forbidden = 0x7f09013d;
        public static final int forget_password = 0x7f09013e;
        public static final int forward = 0x7f09013f;
        public static final int gender_hint = 0x7f090140;
        public static final int geoIsSame = 0x7f090141;
        public static final int getGeoInfoFailed = 0x7f090142;
        public static final int get_failed_please_check = 0x7f090143;
        public static final int gorup_not_found = 0x7f090144;
        public static final int group_chat = 0x7f090145;
        public static final int group_is_blocked = 0x7f090146;
        public static final int group_name = 0x7f090147;
        public static final int group_of_shielding = 0x7f090148;
        public static final int hang_up = 0x7f090149;
        public static final int hardLoading = 0x7f09014a;
        public static final int haveRead = 0x7f09014b;
        public static final int have_connected_with = 0x7f09014c;
        public static final int have_you_removed = 0x7f09014d;
        public static final int hello_world = 0x7f09014e;
        public static final int helpfind_ftip = 0x7f09014f;
        public static final int helpfind_mtip = 0x7f090150;
        public static final int identification_contact = 0x7f090151;
        public static final int identification_contact_tip = 0x7f090152;
        public static final int identification_contact_tips = 0x7f090153;
        public static final int identification_notice = 0x7f090154;
        public static final int identification_notice_tip = 0x7f090155;
        public static final int identification_photo = 0x7f090156;
        public static final int identification_photo_ps = 0x7f090157;
        public static final int identification_photo_request = 0x7f090158;
        public static final int identification_profile = 0x7f090159;
        public static final int identification_profile_tips = 2131296602;
        public static final int identification_recommend = 2131296603;
        public static final int identification_test = 2131296604;
        public static final int identification_test_tips = 2131296605;
        public static final int image = 2131296606;
        public static final int info_tip = 2131296607;
        public static final int invited = 2131296608;
        public static final int is_down_please_wait = 2131296609;
        public static final int is_modify_the_group_name = 2131296610;
        public static final int is_quit_the_group_chat = 2131296611;
        public static final int job_hint = 2131296612;
        public static final int job_hit = 2131296613;
        public static final int job_recommend_tab = 2131296614;
        public static final int job_tips = 2131296615;
        public static final int kakao_content = 2131296616;
        public static final int kakao_no_client = 2131296617;
        public static final int kakao_no_content = 2131296618;
        public static final int kakao_showword = 2131296619;
        public static final int kilometres = 2131296620;
        public static final int language_tips = 2131296621;
        public static final int lastUpdateTime = 2131296622;
        public static final int like_tips = 2131296623;
        public static final int line_content = 2131296624;
        public static final int line_no_client = 2131296625;
        public static final int line_no_content = 2131296626;
        public static final int line_showword = 2131296627;
        public static final int linkedin_content = 2131296628;
        public static final int linkedin_no_client = 2131296629;
        public static final int linkedin_showword = 2131296630;
        public static final int list_is_for = 2131296631;
        public static final int loadMessagesFinish = 2131296632;
        public static final int load_fail = 2131296633;
        public static final int load_full = 2131296634;
        public static final int load_succeed = 2131296635;
        public static final int loading = 2131296636;
        public static final int location = 2131296637;
        public static final int location_message = 2131296638;
        public static final int location_prefix = 2131296639;
        public static final int location_recv = 2131296640;
        public static final int login = 2131296641;
        public static final int login_else = 2131296642;
        public static final int login_failure_failed = 2131296643;
        public static final int login_title = 2131296644;
        public static final int logout = 2131296645;
        public static final int logout_hint = 2131296646;
        public static final int loveCall_isCustomazition = 2131296647;
        public static final int loveCall_let = 2131296648;
        public static final int loveCall_price = 2131296649;
        public static final int loveCall_tips = 2131296650;
        public static final int loveCalling_price = 2131296651;
        public static final int loveCalling_tips = 2131296652;
        public static final int mapKeyErrorTips = 2131296653;
        public static final int message = 2131296654;
        public static final int message_setting_accept = 2131296655;
        public static final int message_setting_border_tips = 2131296656;
        public static final int message_setting_none_border = 2131296657;
        public static final int message_setting_shake = 2131296658;
        public static final int message_setting_voice = 2131296659;
        public static final int message_setting_voice_tips = 2131296660;
        public static final int metres = 2131296661;
        public static final int mobi_title = 2131296662;
        public static final int mobile_change = 2131296663;
        public static final int mobile_format = 2131296664;
        public static final int mobile_hint = 2131296665;
        public static final int mobile_input_hint = 2131296666;
        public static final int mobile_phone = 2131296667;
        public static final int mobile_register = 2131296668;
        public static final int moble_code_empty = 2131296669;
        public static final int moblie_china = 2131296670;
        public static final int more = 2131296671;
        public static final int more_about = 2131296672;
        public static final int more_black_list = 2131296673;
        public static final int more_cache = 2131296674;
        public static final int more_feedback = 2131296675;
        public static final int more_give_hight_opinion = 2131296676;
        public static final int more_logout = 2131296677;
        public static final int more_message_apply_recommend = 2131296678;
        public static final int more_message_apply_recommend_tips = 2131296679;
        public static final int more_message_change_phone = 2131296680;
        public static final int more_message_hot = 2131296681;
        public static final int more_message_lover_notice = 2131296682;
        public static final int more_message_setting = 2131296683;
        public static final int more_message_to_be = 2131296684;
        public static final int more_send_gift = 2131296685;
        public static final int more_update = 2131296686;
        public static final int move_up_to_cancel = 2131296687;
        public static final int mute = 2131296688;
        public static final int my_balance = 2131296689;
        public static final int my_gift = 2131296690;
        public static final int my_like_person = 2131296691;
        public static final int my_like_recommend = 2131296692;
        public static final int my_more = 2131296693;
        public static final int my_privilege = 2131296694;
        public static final int my_profile = 2131296695;
        public static final int my_recharge = 2131296696;
        public static final int my_score = 2131296697;
        public static final int my_voice = 2131296698;
        public static final int my_voice_info = 2131296699;
        public static final int my_wallet = 2131296700;
        public static final int my_want_task = 2131296701;
        public static final int network_anomalies = 2131296702;
        public static final int network_isnot_available = 2131296703;
        public static final int network_unavailable = 2131296704;
        public static final int newMessage = 2131296705;
        public static final int new_lover_accepted = 2131296706;
        public static final int new_lover_willing = 2131296707;
        public static final int newchat = 2131296708;
        public static final int newnotify = 2131296709;
        public static final int next = 2131296710;
        public static final int nickname_hint = 2131296711;
        public static final int noResult = 2131296712;
        public static final int no_data = 2131296713;
        public static final int not_add_myself = 2131296714;
        public static final int not_connect_to_server = 2131296715;
        public static final int not_delete_myself = 2131296716;
        public static final int not_download = 2131296717;
        public static final int notify = 2131296718;
        public static final int now_refresh_list = 2131296719;
        public static final int ok = 2131296720;
        public static final int password = 2131296721;
        public static final int password_hint = 2131296722;
        public static final int password_input_hint = 2131296723;
        public static final int people = 2131296724;
        public static final int photo_tip = 2131296725;
        public static final int picture = 2131296726;
        public static final int pleaseCheckNetwork = 2131296727;
        public static final int pleaseSayMore = 2131296728;
        public static final int please_check = 2131296729;
        public static final int please_choose = 2131296730;
        public static final int please_set_the_current = 2131296731;
        public static final int pocket_content = 2131296732;
        public static final int pocket_no_client = 2131296733;
        public static final int pocket_showword = 2131296734;
        public static final int position = 2131296735;
        public static final int pressToRecord = 2131296736;
        public static final int privilege = 2131296737;
        public static final int privilege_how_to_be_lover = 2131296738;
        public static final int privilege_set_tariff = 2131296739;
        public static final int privilege_tips = 2131296740;
        public static final int profile_appearance = 2131296741;
        public static final int profile_brithday = 2131296742;
        public static final int profile_city = 2131296743;
        public static final int profile_complete = 2131296744;
        public static final int profile_complete_tips = 2131296745;
        public static final int profile_height = 2131296746;
        public static final int profile_ideal = 2131296747;
        public static final int profile_interest_topic = 2131296748;
        public static final int profile_job = 2131296749;
        public static final int profile_language = 2131296750;
        public static final int profile_like = 2131296751;
        public static final int profile_look = 2131296752;
        public static final int profile_molian_number = 2131296753;
        public static final int profile_nickname = 2131296754;
        public static final int profile_sign = 2131296755;
        public static final int profile_specical = 2131296756;
        public static final int profile_status = 2131296757;
        public static final int profile_unlike = 2131296758;
        public static final int profile_want = 2131296759;
        public static final int profile_weight = 2131296760;
        public static final int prompt = 2131296761;
        public static final int pull_to_refresh = 2131296762;
        public static final int pull_to_refresh_pull_label = 2131296763;
        public static final int pull_to_refresh_refreshing_label = 2131296764;
        public static final int pull_to_refresh_release_label = 2131296765;
        public static final int pull_to_refresh_tap_label = 2131296766;
        public static final int pullup_to_load = 2131296767;
        public static final int pwd_tip = 2131296768;
        public static final int pwd_verify = 2131296769;
        public static final int receive_the_passthrough = 2131296770;
        public static final int received = 2131296771;
        public static final int recharge_1200 = 2131296772;
        public static final int recharge_1200_gift = 2131296773;
        public static final int recharge_200 = 2131296774;
        public static final int recharge_200_gift = 2131296775;
        public static final int recharge_400 = 2131296776;
        public static final int recharge_400_gift = 2131296777;
        public static final int recharge_50 = 2131296778;
        public static final int recharge_50_gift = 2131296779;
        public static final int recharge_600 = 2131296780;
        public static final int recharge_6000 = 2131296781;
        public static final int recharge_6000_gift = 2131296782;
        public static final int recharge_600_gift = 2131296783;
        public static final int recoding_fail = 2131296784;
        public static final int recording_video = 2131296785;
        public static final int refresh_fail = 2131296786;
        public static final int refresh_succeed = 2131296787;
        public static final int refreshing = 2131296788;
        public static final int register = 2131296789;
        public static final int register_copyright1 = 2131296790;
        public static final int register_copyright2 = 2131296791;
        public static final int register_one_title = 2131296792;
        public static final int register_three_title = 2131296793;
        public static final int register_two_title = 2131296794;
        public static final int registration_failed_without_permission = 2131296795;
        public static final int releaseToCancel = 2131296796;
        public static final int release_to_cancel = 2131296797;
        public static final int release_to_load = 2131296798;
        public static final int release_to_refresh = 2131296799;
        public static final int remove_group_of = 2131296800;
        public static final int require = 2131296801;
        public static final int resend = 2131296802;
        public static final int retry_sms_code = 2131296803;
        public static final int reverseGeoCodeResultIs = 2131296804;
        public static final int right = 2131296805;
        public static final int save = 2131296806;
        public static final int screen_1v1 = 2131296807;
        public static final int screen_beautiful = 2131296808;
        public static final int screen_lover_cost = 2131296809;
        public static final int screen_lover_costs = 2131296810;
        public static final int screen_lover_story = 2131296811;
        public static final int screen_lover_type = 2131296812;
        public static final int screen_normal = 2131296813;
        public static final int screen_real_identification = 2131296814;
        public static final int screen_sell_time = 2131296815;
        public static final int screen_sex = 2131296816;
        public static final int sd_card_does_not_exist = 2131296817;
        public static final int sdcard_not_available = 2131296818;
        public static final int search = 2131296819;
        public static final int search_header = 2131296820;
        public static final int search_new = 2131296821;
        public static final int select_contacts = 2131296822;
        public static final int self = 2131296823;
        public static final int self_like_me = 2131296824;
        public static final int self_my_like = 2131296825;
        public static final int send = 2131296826;
        public static final int send_fail = 2131296827;
        public static final int send_failure_please = 2131296828;
        public static final int send_successful = 2131296829;
        public static final int send_the_request_is = 2131296830;
        public static final int sending = 2131296831;
        public static final int sent = 2131296832;
        public static final int session = 2131296833;
        public static final int set = 2131296834;
        public static final int setting = 2131296835;
        public static final int sex_hit = 2131296836;
        public static final int shake = 2131296837;
        public static final int share = 2131296838;
        public static final int show_password = 2131296839;
        public static final int skill_belong = 2131296840;
        public static final int skill_call_me = 2131296841;
        public static final int skill_call_you = 2131296842;
        public static final int skill_love = 2131296843;
        public static final int skill_voice = 2131296844;
        public static final int skill_want_you = 2131296845;
        public static final int slideUpToCancel = 2131296846;
        public static final int sms_code_empty = 2131296847;
        public static final int sms_code_resend = 2131296848;
        public static final int sms_hint = 2131296849;
        public static final int sms_input_hint = 2131296850;
        public static final int submit = 2131296851;
        public static final int sure_to_empty_this = 2131296852;
        public static final int task_consummate = 2131296853;
        public static final int task_consummate_info = 2131296854;
        public static final int task_consummate_reward = 2131296855;
        public static final int task_finish = 2131296856;
        public static final int task_get = 2131296857;
        public static final int task_go_finish = 2131296858;
        public static final int task_got = 2131296859;
        public static final int task_invited = 2131296860;
        public static final int task_invited_info = 2131296861;
        public static final int task_invited_reward = 2131296862;
        public static final int task_unfinish = 2131296863;
        public static final int tb_munion_tip_download_prefix = 2131296864;
        public static final int temporary_does_not = 2131296865;
        public static final int text_ack_msg = 2131296866;
        public static final int text_delivered_msg = 2131296867;
        public static final int the_current_group = 2131296868;
        public static final int the_current_network = 2131296869;
        public static final int time_period = 2131296870;
        public static final int tips = 2131296871;
        public static final int title_activity_forget_pwd = 2131296872;
        public static final int topic = 2131296873;
        public static final int topic_add = 2131296874;
        public static final int topic_check_file = 2131296875;
        public static final int topic_comment = 2131296876;
        public static final int topic_for_ex = 2131296877;
        public static final int topic_ktv = 2131296878;
        public static final int topic_like = 2131296879;
        public static final int topic_moment_mind = 2131296880;
        public static final int topic_rain = 2131296881;
        public static final int topic_repost = 2131296882;
        public static final int tumblr_content = 2131296883;
        public static final int tumblr_no_client = 2131296884;
        public static final int tumblr_no_content = 2131296885;
        public static final int tumblr_showword = 2131296886;
        public static final int type = 2131296887;
        public static final int umeng_common_action_cancel = 2131296275;
        public static final int umeng_common_action_continue = 2131296276;
        public static final int umeng_common_action_info_exist = 2131296277;
        public static final int umeng_common_action_pause = 2131296278;
        public static final int umeng_common_download_failed = 2131296279;
        public static final int umeng_common_download_finish = 2131296280;
        public static final int umeng_common_download_notification_prefix = 2131296281;
        public static final int umeng_common_icon = 2131296888;
        public static final int umeng_common_info_interrupt = 2131296282;
        public static final int umeng_common_network_break_alert = 2131296283;
        public static final int umeng_common_patch_finish = 2131296284;
        public static final int umeng_common_pause_notification_prefix = 2131296285;
        public static final int umeng_common_silent_download_finish = 2131296286;
        public static final int umeng_common_start_download_notification = 2131296287;
        public static final int umeng_common_start_patch_notification = 2131296288;
        public static final int umeng_example_home_btn_plus = 2131296889;
        public static final int umeng_socialize_back = 2131296890;
        public static final int umeng_socialize_cancel_btn_str = 2131296891;
        public static final int umeng_socialize_comment = 2131296892;
        public static final int umeng_socialize_comment_detail = 2131296893;
        public static final int umeng_socialize_content_hint = 2131296894;
        public static final int umeng_socialize_friends = 2131296895;
        public static final int umeng_socialize_img_des = 2131296896;
        public static final int umeng_socialize_laiwang_default_content = 2131296897;
        public static final int umeng_socialize_login = 2131296898;
        public static final int umeng_socialize_login_qq = 2131296899;
        public static final int umeng_socialize_msg_hor = 2131296900;
        public static final int umeng_socialize_msg_min = 2131296901;
        public static final int umeng_socialize_msg_sec = 2131296902;
        public static final int umeng_socialize_near_At = 2131296903;
        public static final int umeng_socialize_network_break_alert = 2131296904;
        public static final int umeng_socialize_send = 2131296905;
        public static final int umeng_socialize_send_btn_str = 2131296906;
        public static final int umeng_socialize_share = 2131296907;
        public static final int umeng_socialize_share_content = 2131296908;
        public static final int umeng_socialize_text_add_custom_platform = 2131296909;
        public static final int umeng_socialize_text_authorize = 2131296910;
        public static final int umeng_socialize_text_choose_account = 2131296911;
        public static final int umeng_socialize_text_comment_hint = 2131296912;
        public static final int umeng_socialize_text_douban_key = 2131296913;
        public static final int umeng_socialize_text_friend_list = 2131296914;
        public static final int umeng_socialize_text_laiwang_dynamic_key = 2131296915;
        public static final int umeng_socialize_text_laiwang_key = 2131296916;
        public static final int umeng_socialize_text_loading_message = 2131296917;
        public static final int umeng_socialize_text_login_fail = 2131296918;
        public static final int umeng_socialize_text_qq_key = 2131296919;
        public static final int umeng_socialize_text_qq_zone_key = 2131296920;
        public static final int umeng_socialize_text_renren_key = 2131296921;
        public static final int umeng_socialize_text_sina_key = 2131296922;
        public static final int umeng_socialize_text_tencent_key = 2131296923;
        public static final int umeng_socialize_text_tencent_no_connection = 2131296924;
        public static final int umeng_socialize_text_tencent_no_install = 2131296925;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131296926;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131296927;
        public static final int umeng_socialize_text_ucenter = 2131296928;
        public static final int umeng_socialize_text_unauthorize = 2131296929;
        public static final int umeng_socialize_text_visitor = 2131296930;
        public static final int umeng_socialize_text_waitting = 2131296931;
        public static final int umeng_socialize_text_waitting_message = 2131296932;
        public static final int umeng_socialize_text_waitting_qq = 2131296933;
        public static final int umeng_socialize_text_waitting_qzone = 2131296934;
        public static final int umeng_socialize_text_waitting_redirect = 2131296935;
        public static final int umeng_socialize_text_waitting_share = 2131296936;
        public static final int umeng_socialize_text_waitting_weixin = 2131296937;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131296938;
        public static final int umeng_socialize_text_waitting_yixin = 2131296939;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131296940;
        public static final int umeng_socialize_text_weixin_circle_key = 2131296941;
        public static final int umeng_socialize_text_weixin_key = 2131296942;
        public static final int umeng_socialize_tip_blacklist = 2131296943;
        public static final int umeng_socialize_tip_loginfailed = 2131296944;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131296945;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131296946;
        public static final int unable_to_connect = 2131296947;
        public static final int unable_to_get_loaction = 2131296948;
        public static final int user_card = 2131296949;
        public static final int user_name = 2131296950;
        public static final int verify_sms_code_send = 2131296951;
        public static final int verify_tip = 2131296952;
        public static final int verify_tip1 = 2131296953;
        public static final int video = 2131296954;
        public static final int video_forbidden = 2131296955;
        public static final int view_info = 2131296956;
        public static final int voice = 2131296957;
        public static final int voice_call = 2131296958;
        public static final int voice_theme = 2131296959;
        public static final int whatsapp_content = 2131296960;
        public static final int whatsapp_no_client = 2131296961;
        public static final int whatsapp_no_content = 2131296962;
        public static final int whatsapp_showword = 2131296963;
        public static final int withdraw_title = 2131296964;
        public static final int xlistview_footer_hint_normal = 2131296965;
        public static final int xlistview_footer_hint_ready = 2131296966;
        public static final int xlistview_header_hint_loading = 2131296967;
        public static final int xlistview_header_hint_normal = 2131296968;
        public static final int xlistview_header_hint_ready = 2131296969;
        public static final int xlistview_header_last_time = 2131296970;
        public static final int yangshengqi = 2131296971;
        public static final int ynote_content = 2131296972;
        public static final int ynote_no_client = 2131296973;
        public static final int ynote_no_content = 2131296974;
        public static final int ynote_showword = 2131296975;
        public static final int you_are_group = 2131296976;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f080003;
        public static final int ActionSheetDialogStyle = 0x7f080004;
        public static final int ActivityDatu = 0x7f080005;
        public static final int ActiviytDialogStyle = 0x7f080006;
        public static final int AlertDialogStyle = 0x7f080007;
        public static final int AnimBottom = 0x7f080008;
        public static final int AnimFade = 0x7f080009;
        public static final int AnimFade2 = 0x7f08000a;
        public static final int AnimHead = 0x7f08000b;
        public static final int AnimTop = 0x7f08000c;
        public static final int AnimTop2 = 0x7f08000d;
        public static final int Anim_style = 0x7f08000e;
        public static final int Anim_style2 = 0x7f08000f;
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080010;
        public static final int ButtonPink = 0x7f080011;
        public static final int ButtonWhite = 0x7f080012;
        public static final int Dialog_Fullscreen = 0x7f080013;
        public static final int HeadScale = 0x7f080014;
        public static final int LoadingDialog = 0x7f080015;
        public static final int My = 0x7f080016;
        public static final int MyActionBarStyle = 0x7f080002;
        public static final int MyAlertDialog = 0x7f08001e;
        public static final int MyDialog = 0x7f08001f;
        public static final int MyDialogStyle = 0x7f080020;
        public static final int MyDialogStyleBottom = 0x7f080021;
        public static final int MyDialogStyleTop = 0x7f080022;
        public static final int My_ImageView = 0x7f080017;
        public static final int My_ImageView_Photo_Avatar = 0x7f080018;
        public static final int My_TextView = 0x7f080019;
        public static final int My_TextView__Black = 0x7f08001a;
        public static final int My_TextView__Blue = 0x7f08001b;
        public static final int My_TextView__Orange = 0x7f08001c;
        public static final int My_TextView__White = 0x7f08001d;
        public static final int Notitle_Fullscreen = 0x7f080023;
        public static final int TextInput = 0x7f080024;
        public static final int TextInputNoBorder = 0x7f080025;
        public static final int Theme_UMDefault = 0x7f080026;
        public static final int Theme_UMDialog = 0x7f080027;
        public static final int Transparent = 0x7f080001;
        public static final int UserTypeSelect = 0x7f080028;
        public static final int bottom_line_edit_text_style = 0x7f080029;
        public static final int chat_content_date_style = 0x7f08002a;
        public static final int chat_text_date_style = 0x7f08002b;
        public static final int chat_text_name_style = 0x7f08002c;
        public static final int customProgressBar = 0x7f08002d;
        public static final int devide_line_eee = 0x7f08002e;
        public static final int horizontal_slide = 0x7f08002f;
        public static final int lan_DialogWindowAnim = 0x7f080030;
        public static final int nornal_style = 0x7f080031;
        public static final int notitleDialog = 0x7f080032;
        public static final int ratingbarBig_style = 0x7f080033;
        public static final int ratingbar_style = 0x7f080034;
        public static final int scrshot_dlg_style = 0x7f080035;
        public static final int snapshotDialogWindowAnim = 0x7f080036;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080037;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080038;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080039;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f08003a;
        public static final int umeng_socialize_dialog_animations = 0x7f08003b;
        public static final int umeng_socialize_divider = 0x7f08003c;
        public static final int umeng_socialize_edit_padding = 0x7f08003d;
        public static final int umeng_socialize_list_item = 0x7f08003e;
        public static final int umeng_socialize_popup_dialog = 0x7f08003f;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f080040;
        public static final int umeng_socialize_shareboard_animation = 0x7f080041;
    }

    public static final class raw {
        public static final int outgoing = 2131034112;
        public static final int shake_sound = 2131034113;
        public static final int voice_boy = 2131034114;
        public static final int voice_gril = 2131034115;
    }

    public static final class menu {
        public static final int context_contact_list = 2131558400;
        public static final int delete_contact = 2131558401;
        public static final int delete_message = 2131558402;
        public static final int my_menu = 2131558403;
        public static final int remove_from_blacklist = 2131558404;
    }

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
        public static final int tvFigure = 2131624237;
        public static final int tvFrom = 2131624211;
        public static final int tvGift = 2131624497;
        public static final int tvGiftInfo = 2131624562;
        public static final int tvGiftName = 2131624561;
        public static final int tvGiftNum = 2131624564;
        public static final int tvGiveHighOpinion = 2131624180;
        public static final int tvGoToComment = 2131624536;
        public static final int tvGrade = 2131624359;
        public static final int tvGreyBar = 2131624679;
        public static final int tvHasMoney = 2131624572;
        public static final int tvHeight = 2131624057;
        public static final int tvHeightMessage = 2131624056;
        public static final int tvHot = 2131624168;
        public static final int tvHowLong = 2131624590;
        public static final int tvHowToBe = 2131624202;
        public static final int tvInfo = 2131624324;
        public static final int tvInterestTopic = 2131624032;
        public static final int tvInvisibleAvatar = 2131624676;
        public static final int tvInvisibleNick = 2131624677;
        public static final int tvInviteStatus = 2131624322;
        public static final int tvIsOffical = 2131624548;
        public static final int tvIsReCommanded = 2131624361;
        public static final int tvIsTestLover = 2131624212;
        public static final int tvJob = 2131624239;
        public static final int tvLanguage = 2131624241;
        public static final int tvLeftText = 2131624914;
        public static final int tvLeftTime = 2131624635;
        public static final int tvLike = 2131624482;
        public static final int tvLikeCount = 2131624246;
        public static final int tvLikeIcon = 2131624310;
        public static final int tvLikeType = 2131624472;
        public static final int tvLoading = 2131624248;
        public static final int tvLocation = 2131624351;
        public static final int tvLocationIcon = 2131624350;
        public static final int tvLogout = 2131624192;
        public static final int tvLoverCall = 2131624460;
        public static final int tvLoverCallTips = 2131624461;
        public static final int tvLoverName = 2131624638;
        public static final int tvLoverNotice = 2131624174;
        public static final int tvLoverStory = 2131624625;
        public static final int tvMale = 2131624613;
        public static final int tvMessageBecome = 2131624167;
        public static final int tvMessageSetting = 2131624176;
        public static final int tvMiddleText = 2131624917;
        public static final int tvMolianNumber = 2131624479;
        public static final int tvMoney_108 = 2131624297;
        public static final int tvMoney_18 = 2131624291;
        public static final int tvMoney_188 = 2131624299;
        public static final int tvMoney_30 = 2131624293;
        public static final int tvMoney_6 = 2131624289;
        public static final int tvMoney_60 = 2131624295;
        public static final int tvMoreExplore = 2131624441;
        public static final int tvMsgNum = 2131624567;
        public static final int tvMyGift = 2131624498;
        public static final int tvMyMoney = 2131624372;
        public static final int tvMyPhotoStatus = 2131624107;
        public static final int tvMyPrivilege = 2131624492;
        public static final int tvMyProfileStatus = 2131624111;
        public static final int tvMyTariff = 2131624198;
        public static final int tvMyTask = 2131624495;
        public static final int tvMyWallet = 2131624373;
        public static final int tvName = 2131623977;
        public static final int tvNewOnline = 2131624919;
        public static final int tvNext = 2131623973;
        public static final int tvNickName = 2131624480;
        public static final int tvNickname = 2131624253;
        public static final int tvNormal = 2131624619;
        public static final int tvNum = 2131624654;
        public static final int tvOnlineUserAge = 2131624576;
        public static final int tvOrderFinishTime = 2131624531;
        public static final int tvOrderTime = 2131624530;
        public static final int tvPhoneNum = 2131624161;
        public static final int tvPhotoIndentification = 2131624106;
        public static final int tvPlentiful = 2131624077;
        public static final int tvPocketId = 2131624556;
        public static final int tvRalvoLia = 2131624617;
        public static final int tvPorfileIndentification = 2131624110;
        public static final int tvPre = 2131623972;
        public static final int tvPrice = 2131624560;
        public static final int tvProgressText = 2131624937;
        public static final int tvProtocol = 2131623951;
        public static final int tvQQ = 2131624127;
        public static final int tvQuanneng = 2131624044;
        public static final int tvQueen = 2131624043;
        public static final int tvRead = 2131624584;
        public static final int tvRealAuthentic = 2131624213;
        public static final int tvRealIdentificaiton = 2131624618;
        public static final int tvRealWithdraw = 2131624393;
        public static final int tvRecharge = 2131624300;
        public static final int tvRecharge1180 = 2131624385;
        public static final int tvRecharge200 = 2131624379;
        public static final int tvRecharge320 = 2131624381;
        public static final int tvRecharge50 = 2131624377;
        public static final int tvRecharge5880 = 2131624387;
        public static final int tvRecharge660 = 2131624383;
        public static final int tvRechargeNum = 2131624579;
        public static final int tvRecomend = 2131624920;
        public static final int tvRecommendName = 2131624585;
        public static final int tvRecommendReson = 2131624586;
        public static final int tvRemark = 2131624574;
        public static final int tvRemove = 2131624540;
        public static final int tvReport = 2131624262;
        public static final int tvRepost = 2131624307;
        public static final int tvReward = 2131624325;
        public static final int tvRich = 2131624074;
        public static final int tvRightText = 2131624923;
        public static final int tvRuan = 2131624039;
        public static final int tvSearch = 2131623954;
        public static final int tvSellTime = 2131624622;
        public static final int tvSendGift = 2131624178;
        public static final int tvSent = 2131623982;
        public static final int tvSetTariff = 2131624199;
        public static final int tvSexAll = 2131624420;
        public static final int tvSexFemale = 2131624422;
        public static final int tvSexMale = 2131624421;
        public static final int tvShare = 2131624306;
        public static final int tvSign = 2131624222;
        public static final int tvSignTips = 2131624465;
        public static final int tvSilm = 2131624068;
        public static final int tvSquare = 2131624488;
        public static final int tvSquares = 2131624494;
        public static final int tvSquares2 = 2131624491;
        public static final int tvStar = 2131624210;
        public static final int tvStart = 2131624521;
        public static final int tvStatus = 2131624589;
        public static final int tvStrong = 2131624080;
        public static final int tvSunShine = 2131624041;
        public static final int tvTaskStatus = 2131624591;
        public static final int tvTaskTitle = 2131624321;
        public static final int tvTest = 2131624113;
        public static final int tvTestLover = 2131624444;
        public static final int tvTestLoverTips = 2131624445;
        public static final int tvTestStatus = 2131624114;
        public static final int tvTime = 2131624575;
        public static final int tvTimeDiff = 2131624547;
        public static final int tvTips = 2131624049;
        public static final int tvTitle = 2131624086;
        public static final int tvTogetherTime = 2131624636;
        public static final int tvTopic = 2131624449;
        public static final int tvTopicChat = 2131624554;
        public static final int tvTopicContent = 2131624549;
        public static final int tvTopicDel = 2131624553;
        public static final int tvTopicLike = 2131624555;
        public static final int tvTopicLocation = 2131624551;
        public static final int tvTopicReport = 2131624552;
        public static final int tvTopicTips = 2131624450;
        public static final int tvTopicTitle = 2131624302;
        public static final int tvTopicUserName = 2131624546;
        public static final int tvType = 2131624274;
        public static final int tvTypeAll = 2131624425;
        public static final int tvTypeCentify = 2131624426;
        public static final int tvUnLike = 2131624484;
        public static final int tvUpdated = 2131624186;
        public static final int tvUserAge = 2131624209;
        public static final int tvUserComment = 2131624539;
        public static final int tvUserIsRecommend = 2131624563;
        public static final int tvUserMood = 2131624577;
        public static final int tvVoice = 2131624593;
        public static final int tvVoiceInfo = 2131624362;
        public static final int tvWaiting = 2131624261;
        public static final int tvWant = 2131624318;
        public static final int tvWantU = 2131624476;
        public static final int tvWeChat = 2131624126;
        public static final int tvWeibo = 2131624128;
        public static final int tvWeight = 2131624060;
        public static final int tvWeighttMessage = 2131624059;
        public static final int tvWenrou = 2131624040;
        public static final int tvWilling = 2131624573;
        public static final int tvWillingCall = 2131624276;
        public static final int tvWithdraw = 2131624388;
        public static final int tvWithdrawNum = 2131624599;
        public static final int tvWithdrawStat = 2131624600;
        public static final int tvXingzuo = 2131624273;
        public static final int tvYujie = 2131624042;
        public static final int tv_ack = 2131624708;
        public static final int tv_call_state = 2131624264;
        public static final int tv_calling_duration = 2131624266;
        public static final int tv_chatcontent = 2131624688;
        public static final int tv_connect_errormsg = 2131624399;
        public static final int tv_delivered = 2131624709;
        public static final int tv_file_name = 2131624685;
        public static final int tv_file_size = 2131624686;
        public static final int tv_file_state = 2131624687;
        public static final int tv_introduce = 2131624642;
        public static final int tv_isCustomazition = 2131624364;
        public static final int tv_length = 2131624705;
        public static final int tv_loaing = 2131624434;
        public static final int tv_location = 2131624691;
        public static final int tv_nick = 2131624269;
        public static final int tv_nickname = 2131624641;
        public static final int tv_price = 2131624365;
        public static final int tv_tips = 2131624414;
        public static final int tv_userid = 2131624682;
        public static final int tvisActive = 2131624360;
        public static final int tvreport = 2131624243;
        public static final int tvsee = 2131624944;
        public static final int tvuserName = 2131624529;
        public static final int two = 2131624928;
        public static final int txtName = 2131624947;
        public static final int txt_cancel = 2131624746;
        public static final int txt_msg = 2131624411;
        public static final int txt_title = 2131624410;
        public static final int umeng_common_icon_view = 2131624764;
        public static final int umeng_common_notification = 2131624768;
        public static final int umeng_common_notification_controller = 2131624765;
        public static final int umeng_common_progress_bar = 2131624771;
        public static final int umeng_common_progress_text = 2131624770;
        public static final int umeng_common_rich_notification_cancel = 2131624767;
        public static final int umeng_common_rich_notification_continue = 2131624766;
        public static final int umeng_common_title = 2131624769;
        public static final int umeng_socialize_action_comment_im = 2131624774;
        public static final int umeng_socialize_action_comment_tv = 2131624775;
        public static final int umeng_socialize_action_like_tv = 2131624779;
        public static final int umeng_socialize_action_pv_im = 2131624787;
        public static final int umeng_socialize_action_pv_tv = 2131624788;
        public static final int umeng_socialize_action_share_im = 2131624782;
        public static final int umeng_socialize_action_share_tv = 2131624783;
        public static final int umeng_socialize_action_user_center_im = 2131624785;
        public static final int umeng_socialize_action_user_center_tv = 2131624786;
        public static final int umeng_socialize_alert_body = 2131624796;
        public static final int umeng_socialize_alert_button = 2131624798;
        public static final int umeng_socialize_alert_footer = 2131624797;
        public static final int umeng_socialize_avatar_imv = 2131624755;
        public static final int umeng_socialize_bind_cancel = 2131624805;
        public static final int umeng_socialize_bind_douban = 2131624803;
        public static final int umeng_socialize_bind_no_tip = 2131624804;
        public static final int umeng_socialize_bind_qzone = 2131624799;
        public static final int umeng_socialize_bind_renren = 2131624802;
        public static final int umeng_socialize_bind_sina = 2131624801;
        public static final int umeng_socialize_bind_tel = 2131624800;
        public static final int umeng_socialize_comment_avatar = 2131624808;
        public static final int umeng_socialize_comment_bt = 2131624773;
        public static final int umeng_socialize_comment_item = 2131624806;
        public static final int umeng_socialize_comment_item_content = 2131624810;
        public static final int umeng_socialize_comment_item_has_location = 2131624812;
        public static final int umeng_socialize_comment_item_name = 2131624809;
        public static final int umeng_socialize_comment_item_profile_gp = 2131624807;
        public static final int umeng_socialize_comment_item_time = 2131624811;
        public static final int umeng_socialize_comment_list = 2131624822;
        public static final int umeng_socialize_comment_list_progress = 2131624823;
        public static final int umeng_socialize_comment_more_root = 2131624816;
        public static final int umeng_socialize_comment_write = 2131624821;
        public static final int umeng_socialize_content = 2131624817;
        public static final int umeng_socialize_divider = 2131624888;
        public static final int umeng_socialize_first_area = 2131624828;
        public static final int umeng_socialize_first_area_title = 2131624827;
        public static final int umeng_socialize_follow = 2131624833;
        public static final int umeng_socialize_follow_check = 2131624834;
        public static final int umeng_socialize_follow_layout = 2131624850;
        public static final int umeng_socialize_full_alert_dialog_divider = 2131624831;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 2131624757;
        public static final int umeng_socialize_full_alert_dialog_item_status = 2131624759;
        public static final int umeng_socialize_full_alert_dialog_item_text = 2131624758;
        public static final int umeng_socialize_funcation_area = 2131624772;
        public static final int umeng_socialize_ic = 2131624876;
        public static final int umeng_socialize_icon = 2131624885;
        public static final int umeng_socialize_info = 2131624815;
        public static final int umeng_socialize_like_bt = 2131624776;
        public static final int umeng_socialize_like_bt_progress = 2131624780;
        public static final int umeng_socialize_like_bt_show = 2131624777;
        public static final int umeng_socialize_like_icon = 2131624778;
        public static final int umeng_socialize_line_edit = 2131624820;
        public static final int umeng_socialize_line_serach = 2131624790;
        public static final int umeng_socialize_list_fds = 2131624752;
        public static final int umeng_socialize_list_fds_root = 2131624754;
        public static final int umeng_socialize_list_progress = 2131624753;
        public static final int umeng_socialize_list_recently_fds_root = 2131624751;
        public static final int umeng_socialize_load_error = 2131624874;
        public static final int umeng_socialize_location_ic = 2131624840;
        public static final int umeng_socialize_location_progressbar = 2131624841;
        public static final int umeng_socialize_loginAddr = 2131624881;
        public static final int umeng_socialize_loginButton = 2131624880;
        public static final int umeng_socialize_loginNm = 2131624878;
        public static final int umeng_socialize_login_switch = 2131624879;
        public static final int umeng_socialize_map = 2131624813;
        public static final int umeng_socialize_map_invisable = 2131624814;
        public static final int umeng_socialize_msg = 2131624886;
        public static final int umeng_socialize_pb = 2131624819;
        public static final int umeng_socialize_platforms_lv = 2131624762;
        public static final int umeng_socialize_platforms_lv_second = 2131624763;
        public static final int umeng_socialize_post_comment_bottom_area = 2131624837;
        public static final int umeng_socialize_post_comment_edittext = 2131624843;
        public static final int umeng_socialize_post_comment_fetch_img = 2131624844;
        public static final int umeng_socialize_post_comment_location = 2131624838;
        public static final int umeng_socialize_post_comment_previewImg = 2131624839;
        public static final int umeng_socialize_post_comment_titlebar = 2131624836;
        public static final int umeng_socialize_post_cws_ic = 2131624845;
        public static final int umeng_socialize_post_cws_selected = 2131624846;
        public static final int umeng_socialize_post_fetch_image = 2131624858;
        public static final int umeng_socialize_post_ws_area = 2131624842;
        public static final int umeng_socialize_progress = 2131624794;
        public static final int umeng_socialize_second_area = 2131624830;
        public static final int umeng_socialize_second_area_title = 2131624829;
        public static final int umeng_socialize_share_area = 2131624882;
        public static final int umeng_socialize_share_at = 2131624852;
        public static final int umeng_socialize_share_bottom_area = 2131624849;
        public static final int umeng_socialize_share_bt = 2131624781;
        public static final int umeng_socialize_share_config_area = 2131624884;
        public static final int umeng_socialize_share_edittext = 2131624856;
        public static final int umeng_socialize_share_info = 2131624761;
        public static final int umeng_socialize_share_location = 2131624851;
        public static final int umeng_socialize_share_previewImg = 2131624853;
        public static final int umeng_socialize_share_previewImg_progressbar = 2131624855;
        public static final int umeng_socialize_share_previewImg_remove = 2131624854;
        public static final int umeng_socialize_share_root = 2131624847;
        public static final int umeng_socialize_share_titlebar = 2131624848;
        public static final int umeng_socialize_share_tv = 2131624883;
        public static final int umeng_socialize_share_word_num = 2131624857;
        public static final int umeng_socialize_shareboard_image = 2131624863;
        public static final int umeng_socialize_shareboard_pltform_name = 2131624864;
        public static final int umeng_socialize_spinner_img = 2131624865;
        public static final int umeng_socialize_spinner_txt = 2131624866;
        public static final int umeng_socialize_switcher = 2131624750;
        public static final int umeng_socialize_text = 2131624818;
        public static final int umeng_socialize_text_view = 2131624756;
        public static final int umeng_socialize_tipinfo = 2131624795;
        public static final int umeng_socialize_title = 2131624760;
        public static final int umeng_socialize_title_bar_leftBt = 2131624867;
        public static final int umeng_socialize_title_bar_middleTv = 2131624868;
        public static final int umeng_socialize_title_bar_middle_tab = 2131624869;
        public static final int umeng_socialize_title_bar_rightBt = 2131624872;
        public static final int umeng_socialize_title_bar_rightBt_progress = 2131624873;
        public static final int umeng_socialize_title_middle_left = 2131624870;
        public static final int umeng_socialize_title_middle_right = 2131624871;
        public static final int umeng_socialize_title_tv = 2131624877;
        public static final int umeng_socialize_titlebar = 2131624832;
        public static final int umeng_socialize_toggle = 2131624887;
        public static final int umeng_socialize_ucenter_info = 2131624875;
        public static final int umeng_socialize_user_center_bt = 2131624784;
        public static final int umeng_update_content = 2131624892;
        public static final int umeng_update_frame = 2131624889;
        public static final int umeng_update_id_cancel = 2131624895;
        public static final int umeng_update_id_check = 2131624893;
        public static final int umeng_update_id_close = 2131624891;
        public static final int umeng_update_id_ignore = 2131624896;
        public static final int umeng_update_id_ok = 2131624894;
        public static final int umeng_update_wifi_indicator = 2131624890;
        public static final int umeng_xp_ScrollView = 2131624826;
        public static final int unread_msg_number = 2131624142;
        public static final int unread_order_number = 2131624147;
        public static final int unread_recommend = 2131624139;
        public static final int unread_singlesweet = 2131624639;
        public static final int unread_sweet = 2131624136;
        public static final int userGallery = 2131624207;
        public static final int username = 2131624487;
        public static final int vPager = 2131624016;
        public static final int view_content = 2131624942;
        public static final int viewpager = 2131623943;
        public static final int voiceListView = 2131624085;
        public static final int webView = 2131624344;
        public static final int webViewArticle = 2131624303;
        public static final int webViews = 2131624389;
        public static final int webview = 2131624397;
        public static final int welcome1 = 2131624516;
        public static final int welcome2 = 2131624518;
        public static final int welcome3 = 2131624519;
        public static final int welcome4 = 2131624520;
        public static final int wheelcity_ccity = 2131624969;
        public static final int wheelcity_city = 2131624968;
        public static final int wheelcity_country = 2131624967;
        public static final int wheelcity_country_name = 2131624970;
        public static final int wheeltime = 2131624971;
        public static final int willingTag = 2131624477;
        public static final int year = 2131624524;
        public static final int zero = 2131624926;
        public static final int btnLogin = 0x7f0e0412;
        public static final int friendHeader = 0x7f0e0413;
        public static final int giftImage = 0x7f0e0414;
        public static final int grade = 0x7f0e0415;
        public static final int grid = 0x7f0e0416;
        public static final int gridview = 0x7f0e0417;
        public static final int holder = 0x7f0e0418;
        public static final int hour = 0x7f0e0419;
        public static final int ibClose = 0x7f0e041a;
        public static final int ibtnDelete = 0x7f0e041b;
        public static final int icon = 0x7f0e041c;
        public static final int iconBalance = 0x7f0e041d;
        public static final int iconBone = 0x7f0e041e;
        public static final int iconFat = 0x7f0e041f;
        public static final int iconPlentiful = 0x7f0e0420;
        public static final int iconRich = 0x7f0e0421;
        public static final int iconSilm = 0x7f0e0422;
        public static final int iconStrong = 0x7f0e0423;
        public static final int id_stickynavlayout_indicator = 0x7f0e0424;
        public static final int id_stickynavlayout_innerscrollview = 0x7f0e0425;
        public static final int id_stickynavlayout_viewpager = 0x7f0e0426;
        public static final int img1 = 0x7f0e0427;
        public static final int img2 = 0x7f0e0428;
        public static final int img3 = 0x7f0e0429;
        public static final int imgAdd = 0x7f0e042a;
        public static final int imgArticlePic = 0x7f0e042b;
        public static final int imgAvatar = 0x7f0e042c;
        public static final int imgAvatarComment = 0x7f0e042d;
        public static final int imgAvatars = 0x7f0e042e;
        public static final int imgBack = 0x7f0e042f;
        public static final int imgBgPicProfile = 0x7f0e0430;
        public static final int imgBlur = 0x7f0e0431;
        public static final int imgCall = 0x7f0e0432;
        public static final int imgGift = 0x7f0e0433;
        public static final int imgLoverAvatar = 0x7f0e0434;
        public static final int imgMyAvatar = 0x7f0e0435;
        public static final int imgMyInvited = 0x7f0e0436;
        public static final int imgOnePic = 0x7f0e0437;
        public static final int imgTaskPic = 0x7f0e0438;
        public static final int imgTopicAvatar = 0x7f0e0439;
        public static final int imgTopicRecommendPic = 0x7f0e043a;
        public static final int inviteStatus = 0x7f0e043b;
        public static final int iv_emoticons_checked = 0x7f0e043c;
        public static final int iv_emoticons_normal = 0x7f0e043d;
        public static final int iv_handsfree = 0x7f0e043e;
        public static final int iv_mute = 0x7f0e043f;
        public static final int ivAvatar = 0x7f0e0440;
        public static final int ivBg = 0x7f0e0441;
        public static final int ivBgChange = 0x7f0e0442;
        public static final int ivChange = 0x7f0e0443;
        public static final int ivDialogRefreshIcon = 0x7f0e0444;
        public static final int ivFriendMore = 0x7f0e0445;
        public static final int ivImageView = 0x7f0e0446;
        public static final int ivImageView1 = 0x7f0e0447;
        public static final int ivImageView2 = 0x7f0e0448;
        public static final int ivImageView3 = 0x7f0e0449;
        public static final int ivImageView4 = 0x7f0e044a;
        public static final int ivImageView5 = 0x7f0e044b;
        public static final int ivImageView6 = 0x7f0e044c;
        public static final int ivImageView7 = 0x7f0e044d;
        public static final int ivImageView8 = 0x7f0e044e;
        public static final int ivIsLiked = 0x7f0e044f;
        public static final int ivLeftImg = 0x7f0e0450;
        public static final int ivLike = 0x7f0e0451;
        public static final int ivLikeMe = 0x7f0e0452;
        public static final int ivLoverMore = 0x7f0e0453;
        public static final int ivMatch = 0x7f0e0454;
        public static final int ivMore = 0x7f0e0455;
        public static final int ivNewFriend = 0x7f0e0456;
        public static final int ivNewLike = 0x7f0e0457;
        public static final int ivRightImg = 0x7f0e0458;
        public static final int ivTangle = 0x7f0e0459;
        public static final int ivTime = 0x7f0e045a;
        public static final int ivTitle = 0x7f0e045b;
        public static final int ivUserAvatar = 0x7f0e045c;
        public static final int lin_forbidden = 0x7f0e045d;
        public static final int linApply = 0x7f0e045e;
        public static final int linBelong = 0x7f0e045f;
        public static final int linBirthday = 0x7f0e0460;
        public static final int linBlank = 0x7f0e0461;
        public static final int linBlankFriends = 0x7f0e0462;
        public static final int linBlankNoLove = 0x7f0e0463;
        public static final int linBlankNoRecommend = 0x7f0e0464;
        public static final int linBottom = 0x7f0e0465;
        public static final int linCall = 0x7f0e0466;
        public static final int linCallMe = 0x7f0e0467;
        public static final int linCallYou = 0x7f0e0468;
        public static final int linCity = 0x7f0e0469;
        public static final int linComment = 0x7f0e046a;
        public static final int linCompleteLine = 0x7f0e046b;
        public static final int lineLoverInvited = 0x7f0e046c;
        public static final int linePrivilege = 0x7f0e046d;
        public static final int linGetLover = 0x7f0e046e;
        public static final int linGift = 0x7f0e046f;
        public static final int linIdeal = 0x7f0e0470;
        public static final int linInterestTopic = 0x7f0e0471;
        public static final int linJob = 0x7f0e0472;
        public static final int linLanguage = 0x7f0e0473;
        public static final int linLike = 0x7f0e0474;
        public static final int linLikeMe = 0x7f0e0475;
        public static final int linLikeType = 0x7f0e0476;
        public static final int linLook = 0x7f0e0477;
        public static final int linMolianNumber = 0x7f0e0478;
        public static final int linName = 0x7f0e0479;
        public static final int linNewLover = 0x7f0e047a;
        public static final int linNewOnline = 0x7f0e047b;
        public static final int linNickname = 0x7f0e047c;
        public static final int linOk = 0x7f0e047d;
        public static final int linOtherView = 0x7f0e047e;
        public static final int linRecomend = 0x7f0e047f;
        public static final int linSex = 0x7f0e0480;
        public static final int linShare = 0x7f0e0481;
        public static final int linSign = 0x7f0e0482;
        public static final int linSpecical = 0x7f0e0483;
        public static final int linUnlike = 0x7f0e0484;
        public static final int linVoice = 0x7f0e0485;
        public static final int linWant = 0x7f0e0486;
        public static final int linWantU = 0x7f0e0487;
        public static final int list = 0x7f0e0488;
        public static final int list_item_layout = 0x7f0e0489;
        public static final int ll_btn_container = 0x7f0e048a;
        public static final int ll_coming_call = 0x7f0e048b;
        public static final int ll_face_container = 0x7f0e048c;
        public static final int ll_voice_control = 0x7f0e048d;
        public static final int lLayout_bg = 0x7f0e048e;
        public static final int llCountDown = 0x7f0e048f;
        public static final int llHeaderContent = 0x7f0e0490;
        public static final int llIntroStep1 = 0x7f0e0491;
        public static final int llIntroStep2 = 0x7f0e0492;
        public static final int llIntroStep3 = 0x7f0e0493;
        public static final int llIntroStep4 = 0x7f0e0494;
        public static final int llLeftContainer = 0x7f0e0495;
        public static final int llLike = 0x7f0e0496;
        public static final int llMatchContent = 0x7f0e0497;
        public static final int llMiddleContainer = 0x7f0e0498;
        public static final int llMore = 0x7f0e0499;
        public static final int llNameContent = 0x7f0e049a;
        public static final int llOtherView = 0x7f0e049b;
        public static final int llReport = 0x7f0e049c;
        public static final int llRightContainer = 0x7f0e049d;
        public static final int llRow2 = 0x7f0e049e;
        public static final int llTab = 0x7f0e049f;
        public static final int llTestContent1 = 0x7f0e04a0;
        public static final int llTestContent10 = 0x7f0e04a1;
        public static final int llTestContent11 = 0x7f0e04a2;
        public static final int llTestContent12 = 0x7f0e04a3;
        public static final int llTestContent13 = 0x7f0e04a4;
        public static final int llTestContent14 = 0x7f0e04a5;
        public static final int llTestContent15 = 0x7f0e04a6;
        public static final int llTestContent2 = 0x7f0e04a7;
        public static final int llTestContent3 = 0x7f0e04a8;
        public static final int llTestContent4 = 0x7f0e04a9;
        public static final int llTestContent5 = 0x7f0e04aa;
        public static final int llTestContent6 = 0x7f0e04ab;
        public static final int llTestContent7 = 0x7f0e04ac;
        public static final int llTestContent8 = 0x7f0e04ad;
        public static final int llTestContent9 = 0x7f0e04ae;
        public static final int llTimeContent = 0x7f0e04af;
        public static final int llUserContent = 0x7f0e04b0;
        public static final int llUserTip = 0x7f0e04b1;
        public static final int llWillingCall = 0x7f0e04b2;
        public static final int loading_icon = 0x7f0e04b3;
        public static final int loadstate_iv = 0x7f0e04b4;
        public static final int loadstate_tv = 0x7f0e04b5;
        public static final int lvFriendList = 0x7f0e04b6;
        public static final int mainHeader = 0x7f0e04b7;
        public static final int message = 0x7f0e04b8;
        public static final int message_title = 0x7f0e04b9;
        public static final int mic_image = 0x7f0e04ba;
        public static final int min = 0x7f0e04bb;
        public static final int molianNumber = 0x7f0e04bc;
        public static final int month = 0x7f0e04bd;
        public static final int more = 0x7f0e04be;
        public static final int msg_state = 0x7f0e04bf;
        public static final int myImage = 0x7f0e04c0;
        public static final int name = 0x7f0e04c1;
        public static final int newLoverListview = 0x7f0e04c2;
        public static final int one = 0x7f0e04c3;
        public static final int ovalLayout = 0x7f0e04c4;
        public static final int pb_load_more = 0x7f0e04c5;
        public static final int progress_bar = 0x7f0e04c6;
        public static final int progressBar = 0x7f0e04c7;
        public static final int progressBarText = 0x7f0e04c8;
        public static final int pull_icon = 0x7f0e04c9;
        public static final int pullup_icon = 0x7f0e04ca;
        public static final int rating_appraise = 0x7f0e04cb;
        public static final int rating_bar = 0x7f0e04cc;
        public static final int record_btn = 0x7f0e04cd;
        public static final int record_del_btn = 0x7f0e04ce;
        public static final int record_timer = 0x7f0e04cf;
        public static final int recording_container = 0x7f0e04d0;
        public static final int recording_hint = 0x7f0e04d1;
        public static final int refresh_view = 0x7f0e04d2;
        public static final int refreshing_icon = 0x7f0e04d3;
        public static final int rekBlackList = 0x7f0e04d4;
        public static final int relAbout = 0x7f0e04d5;
        public static final int relApplyRecommend = 0x7f0e04d6;
        public static final int relAppraise = 0x7f0e04d7;
        public static final int relBalance = 0x7f0e04d8;
        public static final int relBg = 0x7f0e04d9;
        public static final int relBone = 0x7f0e04da;
        public static final int relCache = 0x7f0e04db;
        public static final int relChangePhone = 0x7f0e04dc;
        public static final int relContact = 0x7f0e04dd;
        public static final int relFat = 0x7f0e04de;
        public static final int relFeedback = 0x7f0e04df;
        public static final int relGift = 0x7f0e04e0;
        public static final int relGiveHighOpinion = 0x7f0e04e1;
        public static final int relHeight = 0x7f0e04e2;
        public static final int relLogout = 0x7f0e04e3;
        public static final int relLovePeople = 0x7f0e04e4;
        public static final int relLoverCall = 0x7f0e04e5;
        public static final int relLoveRecommend = 0x7f0e04e6;
        public static final int relLoverInvited = 0x7f0e04e7;
        public static final int relLoverNotice = 0x7f0e04e8;
        public static final int relMessageBecome = 0x7f0e04e9;
        public static final int relMessageSetting = 0x7f0e04ea;
        public static final int relMyProfile = 0x7f0e04eb;
        public static final int reloutComplete = 0x7f0e04ec;
        public static final int relPhoto = 0x7f0e04ed;
        public static final int relPlentiful = 0x7f0e04ee;
        public static final int relPrivilege = 0x7f0e04ef;
        public static final int relProfile = 0x7f0e04f0;
        public static final int relRich = 0x7f0e04f1;
        public static final int relSendGift = 0x7f0e04f2;
        public static final int relSign = 0x7f0e04f3;
        public static final int relSilm = 0x7f0e04f4;
        public static final int relStrong = 0x7f0e04f5;
        public static final int relTask = 0x7f0e04f6;
        public static final int relTest = 0x7f0e04f7;
        public static final int relTestLover = 0x7f0e04f8;
        public static final int relTopic = 0x7f0e04f9;
        public static final int relUpdated = 0x7f0e04fa;
        public static final int relWallet = 0x7f0e04fb;
        public static final int relWeight = 0x7f0e04fc;
        public static final int relWhisper = 0x7f0e04fd;
        public static final int rl_bottom = 0x7f0e04fe;
        public static final int rlContent = 0x7f0e04ff;
        public static final int rlErrTip = 0x7f0e0500;
        public static final int rlIntro = 0x7f0e0501;
        public static final int rlLoverInvited = 0x7f0e0502;
        public static final int rlLoverTip = 0x7f0e0503;
        public static final int rlNameContent = 0x7f0e0504;
        public static final int rlNightWhisper = 0x7f0e0505;
        public static final int rlScreen = 0x7f0e0506;
        public static final int rlSucessTip = 0x7f0e0507;
        public static final int rlTest = 0x7f0e0508;
        public static final int rlTimeCutDown = 0x7f0e0509;
        public static final int rlWelcome = 0x7f0e050a;
        public static final int root_layout = 0x7f0e050b;
        public static final int runWebView = 0x7f0e050c;
        public static final int sidrbar = 0x7f0e050d;
        public static final int splash_root = 0x7f0e050e;
        public static final int state_iv = 0x7f0e050f;
        public static final int state_tv = 0x7f0e0510;
        public static final int swing_card = 0x7f0e0511;
        public static final int tagLanguage = 0x7f0e0512;
        public static final int tagLike = 0x7f0e0513;
        public static final int testHeader = 0x7f0e0514;
        public static final int testLoverHeader = 0x7f0e0515;
        public static final int testLoverListview = 0x7f0e0516;
        public static final int text = 0x7f0e0517;
        public static final int time = 0x7f0e0518;
        public static final int timeText = 0x7f0e0519;
        public static final int title = 0x7f0e051a;
        public static final int toImage = 0x7f0e051b;
        public static final int top_tip = 0x7f0e051c;
        public static final int topicListview = 0x7f0e051d;
        public static final int topLayout = 0x7f0e051e;
        public static final int tv1V1 = 0x7f0e051f;
        public static final int tv23CallMatchOpenTime = 0x7f0e0520;
        public static final int tvA = 0x7f0e0521;
        public static final int tvAccepted = 0x7f0e0522;
        public static final int tvAfter = 0x7f0e0523;
        public static final int tvAllSex = 0x7f0e0524;
        public static final int tvApperence = 0x7f0e0525;
        public static final int tvAppraise = 0x7f0e0526;
        public static final int tvArticleTitle = 0x7f0e0527;
        public static final int tvB = 0x7f0e0528;
        public static final int tvBalance = 0x7f0e0529;
        public static final int tvBeautiful = 0x7f0e052a;
        public static final int tvBelong = 0x7f0e052b;
        public static final int tvBirthday = 0x7f0e052c;
        public static final int tvBirthdayData = 0x7f0e052d;
        public static final int tvBlank = 0x7f0e052e;
        public static final int tvBlankBg = 0x7f0e052f;
        public static final int tvBlankNoLove = 0x7f0e0530;
        public static final int tvBlankNoLover = 0x7f0e0531;
        public static final int tvBone = 0x7f0e0532;
        public static final int tvCallMe = 0x7f0e0533;
        public static final int tvCallYou = 0x7f0e0534;
        public static final int tvCheck = 0x7f0e0535;
        public static final int tvCheckFile = 0x7f0e0536;
        public static final int tvCity = 0x7f0e0537;
        public static final int tvCityAll = 0x7f0e0538;
        public static final int tvCityNear = 0x7f0e0539;
        public static final int tvClose = 0x7f0e053a;
        public static final int tvCommend = 0x7f0e053b;
        public static final int tvCommentTime = 0x7f0e053c;
        public static final int tvConsummateInfo = 0x7f0e053d;
        public static final int tvConsummateReward = 0x7f0e053e;
        public static final int tvConsummateStatus = 0x7f0e053f;
        public static final int tvConsummateTitle = 0x7f0e0540;
        public static final int tvContactStatus = 0x7f0e0541;
        public static final int tvCost = 0x7f0e0542;
        public static final int tvCosts = 0x7f0e0543;
        public static final int tvCurrentAvatar = 0x7f0e0544;
        public static final int tvDefault = 0x7f0e0545;
        public static final int tvDeleteLocation = 0x7f0e0546;
        public static final int tvDialogText = 0x7f0e0547;
        public static final int tvDreamLover = 0x7f0e0548;
        public static final int tvFat = 0x7f0e0549;
        public static final int tvFemale = 0x7f0e054a;
        public static final int tvHasVoice = 0x7f0e054b;
        public static final int tvMessage = 0x7f0e054c;
        public static final int tvPhone = 0x7f0e054d;
    }

    public static final class drawable {
        public static final int about_us_icon = 0x7f020000;
        public static final int actionbar_camera_icon = 0x7f020001;
        public static final int actionsheet_bottom_selector = 0x7f020002;
        public static final int actionsheet_middle_selector = 0x7f020003;
        public static final int actionsheet_single_selector = 0x7f020004;
        public static final int actionsheet_top_selector = 0x7f020005;
        public static final int add = 0x7f020006;
        public static final int alertdialog_left_selector = 0x7f020007;
        public static final int alertdialog_right_selector = 0x7f020008;
        public static final int alertdialog_single_selector = 0x7f020009;
        public static final int app_panel_video_icon = 0x7f02000a;
        public static final int app_pref_bg = 0x7f02000b;
        public static final int appitem_del_btn = 0x7f02000c;
        public static final int appitem_del_btn_normal = 0x7f02000d;
        public static final int appitem_del_btn_pressed = 0x7f02000e;
        public static final int apply_lover_banner = 0x7f02000f;
        public static final int article_bg = 0x7f020010;
        public static final int avoscloud_feedback_dev_reply_background = 0x7f020011;
        public static final int avoscloud_feedback_notification = 0x7f020012;
        public static final int avoscloud_feedback_thread_actionbar_back = 0x7f020013;
        public static final int avoscloud_feedback_user_reply_background = 0x7f020014;
        public static final int back = 0x7f020015;
        public static final int back_btn_bg_press = 0x7f020016;
        public static final int bar_color = 0x7f020017;
        public static final int bar_color_blue = 0x7f020018;
        public static final int base_horization_line = 0x7f020019;
        public static final int base_horizontal_line = 0x7f02001a;
        public static final int bg3 = 0x7f02001b;
        public static final int bg_camber = 0x7f02001c;
        public static final int bg_empty_lover = 0x7f02001d;
        public static final int bg_gift_store = 0x7f02001e;
        public static final int bg_griditem = 0x7f02001f;
        public static final int bg_img = 0x7f020020;
        public static final int bg_rectangle = 0x7f020021;
        public static final int bg_splash_default = 0x7f020022;
        public static final int bg_tip = 0x7f020023;
        public static final int bi = 0x7f020024;
        public static final int blacklist_icon = 0x7f020025;
        public static final int blank_no_comment = 0x7f020026;
        public static final int blank_no_like = 0x7f020027;
        public static final int blue_add = 0x7f020028;
        public static final int blue_bg = 0x7f020029;
        public static final int btn = 0x7f02002a;
        public static final int btn_add_pic = 0x7f02002b;
        public static final int btn_blue_normal_shape = 0x7f02002c;
        public static final int btn_blue_pressed_shape = 0x7f02002d;
        public static final int btn_blue_selector = 0x7f02002e;
        public static final int btn_bottom_selector = 0x7f02002f;
        public static final int btn_cancel = 0x7f020030;
        public static final int btn_cancel_bj = 0x7f020031;
        public static final int btn_cancel_normal_shape = 0x7f020032;
        public static final int btn_cancel_pressed_shape = 0x7f020033;
        public static final int btn_commend = 0x7f020034;
        public static final int btn_confirm = 0x7f020035;
        public static final int btn_corner_pink_selector = 0x7f020036;
        public static final int btn_corner_white_selector = 0x7f020037;
        public static final int btn_del = 0x7f020038;
        public static final int btn_delete_selector = 0x7f020039;
        public static final int btn_disable = 0x7f02003a;
        public static final int btn_gray_normal_shape = 0x7f02003b;
        public static final int btn_gray_pressed_shape = 0x7f02003c;
        public static final int btn_gray_selector = 0x7f02003d;
        public static final int btn_green_normal_shape = 0x7f02003e;
        public static final int btn_green_pressed_shape = 0x7f02003f;
        public static final int btn_green_selector = 0x7f020040;
        public static final int btn_like_big_press = 0x7f020041;
        public static final int btn_like_big_unpress = 0x7f020042;
        public static final int btn_like_borders = 0x7f020043;
        public static final int btn_like_unpless = 0x7f020044;
        public static final int btn_logout_normal_shape = 0x7f020045;
        public static final int btn_logout_pressed_shape = 0x7f020046;
        public static final int btn_pink_normal = 0x7f020047;
        public static final int btn_pink_pressed = 0x7f020048;
        public static final int btn_pink_selector = 0x7f020049;
        public static final int btn_record_selector = 0x7f02004a;
        public static final int btn_repost = 0x7f02004b;
        public static final int btn_send_pic_selector = 0x7f02004c;
        public static final int btn_style_alert_dialog_background = 0x7f02004d;
        public static final int btn_style_alert_dialog_special = 0x7f02004e;
        public static final int btn_white_normal = 0x7f02004f;
        public static final int btn_white_normal_shape = 0x7f020050;
        public static final int btn_white_pressed = 0x7f020051;
        public static final int btn_white_pressed_shape = 0x7f020052;
        public static final int btn_white_selector = 0x7f020053;
        public static final int button_bg = 0x7f020054;
        public static final int button_login_bg = 0x7f020055;
        public static final int button_myprofile_selector = 0x7f020056;
        public static final int button_normal_shape = 0x7f020057;
        public static final int button_register_bg = 0x7f020058;
        public static final int button_selector_shape = 0x7f020059;
        public static final int cache_icon = 0x7f02005a;
        public static final int call_apply = 0x7f02005b;
        public static final int call_icon = 0x7f02005c;
        public static final int camera_switch_normal = 0x7f02005d;
        public static final int camera_switch_pressed = 0x7f02005e;
        public static final int camera_switch_selector = 0x7f02005f;
        public static final int charge_banner = 0x7f020060;
        public static final int chat_edit = 0x7f020061;
        public static final int chat_edit_normal = 0x7f020062;
        public static final int chat_error_item_bg = 0x7f020063;
        public static final int chat_face_normal = 0x7f020064;
        public static final int chat_face_pressed = 0x7f020065;
        public static final int chat_face_selector = 0x7f020066;
        public static final int chat_file_normal = 0x7f020067;
        public static final int chat_file_pressed = 0x7f020068;
        public static final int chat_file_selector = 0x7f020069;
        public static final int chat_gift_icon = 0x7f02006a;
        public static final int chat_gift_receiver_bg = 0x7f02006b;
        public static final int chat_gift_sender_bg = 0x7f02006c;
        public static final int chat_image = 0x7f02006d;
        public static final int chat_image_normal = 0x7f02006e;
        public static final int chat_image_pressed = 0x7f02006f;
        public static final int chat_image_selector = 0x7f020070;
        public static final int chat_item_file = 0x7f020071;
        public static final int chat_location_noraml = 0x7f020072;
        public static final int chat_location_pressed = 0x7f020073;
        public static final int chat_location_selector = 0x7f020074;
        public static final int chat_poke = 0x7f020075;
        public static final int chat_press_speak_btn = 0x7f020076;
        public static final int chat_press_speak_btn_normal = 0x7f020077;
        public static final int chat_press_speak_btn_pressed = 0x7f020078;
        public static final int chat_screct = 0x7f020079;
        public static final int chat_send_btn_normal = 0x7f02007a;
        public static final int chat_send_btn_pressed = 0x7f02007b;
        public static final int chat_send_btn_selector = 0x7f02007c;
        public static final int chat_sleep = 0x7f02007d;
        public static final int chat_takepic = 0x7f02007e;
        public static final int chat_takepic_normal = 0x7f02007f;
        public static final int chat_takepic_pressed = 0x7f020080;
        public static final int chat_takepic_selector = 0x7f020081;
        public static final int chat_tip = 0x7f020082;
        public static final int chat_truth_or_brave = 0x7f020083;
        public static final int chat_video_call_normal = 0x7f020084;
        public static final int chat_video_call_pressed = 0x7f020085;
        public static final int chat_video_call_receive = 0x7f020086;
        public static final int chat_video_call_selector = 0x7f020087;
        public static final int chat_video_call_self = 0x7f020088;
        public static final int chat_video_mask_to = 0x7f020089;
        public static final int chat_video_normal = 0x7f02008a;
        public static final int chat_video_pressed = 0x7f02008b;
        public static final int chat_video_selector = 0x7f02008c;
        public static final int chat_voice_call = 0x7f02008d;
        public static final int chat_voice_call_normal = 0x7f02008e;
        public static final int chat_voice_call_pressed = 0x7f02008f;
        public static final int chat_voice_call_receive = 0x7f020090;
        public static final int chat_voice_call_selector = 0x7f020091;
        public static final int chat_voice_call_self = 0x7f020092;
        public static final int chatfrom_bg = 0x7f020093;
        public static final int chatfrom_bg_focused = 0x7f020094;
        public static final int chatfrom_bg_gift = 0x7f020095;
        public static final int chatfrom_bg_normal = 0x7f020096;
        public static final int chatfrom_voice_playing = 0x7f020097;
        public static final int chatfrom_voice_playing_f1 = 0x7f020098;
        public static final int chatfrom_voice_playing_f2 = 0x7f020099;
        public static final int chatfrom_voice_playing_f3 = 0x7f02009a;
        public static final int chatting_biaoqing_btn_enable = 0x7f02009b;
        public static final int chatting_biaoqing_btn_normal = 0x7f02009c;
        public static final int chatting_setmode_keyboard_btn = 0x7f02009d;
        public static final int chatting_setmode_keyboard_btn_normal = 0x7f02009e;
        public static final int chatting_setmode_keyboard_btn_pressed = 0x7f02009f;
        public static final int chatting_setmode_voice_btn = 0x7f0200a0;
        public static final int chatting_setmode_voice_btn_normal = 0x7f0200a1;
        public static final int chatting_setmode_voice_btn_pressed = 0x7f0200a2;
        public static final int chatto_bg = 0x7f0200a3;
        public static final int chatto_bg_focused = 0x7f0200a4;
        public static final int chatto_bg_gift = 0x7f0200a5;
        public static final int chatto_bg_normal = 0x7f0200a6;
        public static final int chatto_voice_playing = 0x7f0200a7;
        public static final int chatto_voice_playing_f1 = 0x7f0200a8;
        public static final int chatto_voice_playing_f2 = 0x7f0200a9;
        public static final int chatto_voice_playing_f3 = 0x7f0200aa;
        public static final int checkbox_bg_gray_selector = 0x7f0200ab;
        public static final int checkbox_bg_selector = 0x7f0200ac;
        public static final int circle_orange = 0x7f0200ad;
        public static final int circle_pink = 0x7f0200ae;
        public static final int circle_pink_border = 0x7f0200af;
        public static final int close_icon = 0x7f0200b0;
        public static final int comment_icon = 0x7f0200b1;
        public static final int common_back_btn_bg = 0x7f0200b2;
        public static final int common_image_loading = 0x7f0200b3;
        public static final int common_tab_bg = 0x7f0200b4;
        public static final int confirm_dialog_bg2 = 0x7f0200b5;
        public static final int confirm_dialog_bottom_bg = 0x7f0200b6;
        public static final int confirm_dialog_top_bg = 0x7f0200b7;
        public static final int contact_list_normal = 0x7f0200b8;
        public static final int contact_list_selected = 0x7f0200b9;
        public static final int contact_list_togroup = 0x7f0200ba;
        public static final int context_menu_item_bg = 0x7f0200bb;
        public static final int conversation_list_msg_sending = 0x7f0200bc;
        public static final int conversation_normal = 0x7f0200bd;
        public static final int conversation_selected = 0x7f0200be;
        public static final int corner_border = 0x7f0200bf;
        public static final int cricle_gray = 0x7f0200c0;
        public static final int custom_progress_bar = 0x7f0200c1;
        public static final int default_avatar = 0x7f0200c2;
        public static final int default_face = 0x7f0200c3;
        public static final int default_image = 0x7f0200c4;
        public static final int default_user_avatar = 0x7f0200c5;
        public static final int delete_expression = 0x7f0200c6;
        public static final int dot_focused = 0x7f0200c7;
        public static final int dot_normal = 0x7f0200c8;
        public static final int dx_checkbox_gray_on = 0x7f0200c9;
        public static final int dx_checkbox_off = 0x7f0200ca;
        public static final int dx_checkbox_on = 0x7f0200cb;
        public static final int edit_text_bg = 0x7f0200cc;
        public static final int edittext_normal = 0x7f0200cd;
        public static final int edittext_pressed = 0x7f0200ce;
        public static final int edittext_selector = 0x7f0200cf;
        public static final int edittextnb_normal = 0x7f0200d0;
        public static final int edittextnb_press = 0x7f0200d1;
        public static final int edittextnb_selector = 0x7f0200d2;
        public static final int ee_1 = 0x7f0200d3;
        public static final int ee_10 = 0x7f0200d4;
        public static final int ee_11 = 0x7f0200d5;
        public static final int ee_12 = 0x7f0200d6;
        public static final int ee_13 = 0x7f0200d7;
        public static final int ee_14 = 0x7f0200d8;
        public static final int ee_15 = 0x7f0200d9;
        public static final int ee_16 = 0x7f0200da;
        public static final int ee_17 = 0x7f0200db;
        public static final int ee_18 = 0x7f0200dc;
        public static final int ee_19 = 0x7f0200dd;
        public static final int ee_2 = 0x7f0200de;
        public static final int ee_20 = 0x7f0200df;
        public static final int ee_21 = 0x7f0200e0;
        public static final int ee_22 = 0x7f0200e1;
        public static final int ee_23 = 0x7f0200e2;
        public static final int ee_24 = 0x7f0200e3;
        public static final int ee_25 = 0x7f0200e4;
        public static final int ee_26 = 0x7f0200e5;
        public static final int ee_27 = 0x7f0200e6;
        public static final int ee_28 = 0x7f0200e7;
        public static final int ee_29 = 0x7f0200e8;
        public static final int ee_3 = 0x7f0200e9;
        public static final int ee_30 = 0x7f0200ea;
        public static final int ee_31 = 0x7f0200eb;
        public static final int ee_32 = 0x7f0200ec;
        public static final int ee_33 = 0x7f0200ed;
        public static final int ee_34 = 0x7f0200ee;
        public static final int ee_35 = 0x7f0200ef;
        public static final int ee_36 = 0x7f0200f0;
        public static final int ee_4 = 0x7f0200f1;
        public static final int ee_5 = 0x7f0200f2;
        public static final int ee_6 = 0x7f0200f3;
        public static final int ee_7 = 0x7f0200f4;
        public static final int ee_8 = 0x7f0200f5;
        public static final int ee_9 = 0x7f0200f6;
        public static final int empty_photo = 0x7f0200f7;
        public static final int female = 0x7f0200f8;
        public static final int find_icon_1 = 0x7f0200f9;
        public static final int find_icon_2 = 0x7f0200fa;
        public static final int find_icon_3 = 0x7f0200fb;
        public static final int find_icon_4 = 0x7f0200fc;
        public static final int find_icon_topic = 0x7f0200fd;
        public static final int find_miyu_image = 0x7f0200fe;
        public static final int friend_blank = 0x7f0200ff;
        public static final int gray_border = 0x7f020100;
        public static final int group_icon = 0x7f020101;
        public static final int groups_icon = 0x7f020102;
        public static final int home_past = 0x7f020103;
        public static final int home_personal_dialog = 0x7f020104;
        public static final int home_update = 0x7f020105;
        public static final int ic_launcher = 0x7f020106;
        public static final int icon_1v1 = 0x7f020107;
        public static final int icon_about = 0x7f020108;
        public static final int icon_account = 0x7f020109;
        public static final int icon_addpic_focused = 0x7f02010a;
        public static final int icon_addpic_unfocused = 0x7f02010b;
        public static final int icon_apply_for_recommend = 0x7f02010c;
        public static final int icon_appraise = 0x7f02010d;
        public static final int icon_arrow = 0x7f02010e;
        public static final int icon_arrow_left = 0x7f02010f;
        public static final int icon_bg_change = 0x7f020110;
        public static final int icon_box = 0x7f020111;
        public static final int icon_call = 0x7f020112;
        public static final int icon_call_cancel = 0x7f020113;
        public static final int icon_call_cancle = 0x7f020114;
        public static final int icon_call_change = 0x7f020115;
        public static final int icon_call_like = 0x7f020116;
        public static final int icon_call_liked = 0x7f020117;
        public static final int icon_calling = 0x7f020118;
        public static final int icon_cancel = 0x7f020119;
        public static final int icon_cancel_focused = 0x7f02011a;
        public static final int icon_cancel_unfocused = 0x7f02011b;
        public static final int icon_chat = 0x7f02011c;
        public static final int icon_chat_call = 0x7f02011d;
        public static final int icon_check = 0x7f02011e;
        public static final int icon_clock = 0x7f02011f;
        public static final int icon_close = 0x7f020120;
        public static final int icon_close_small = 0x7f020121;
        public static final int icon_confirm_focused = 0x7f020122;
        public static final int icon_confirm_unfocused = 0x7f020123;
        public static final int icon_cost = 0x7f020124;
        public static final int icon_del_focused = 0x7f020125;
        public static final int icon_del_unfocused = 0x7f020126;
        public static final int icon_delete = 0x7f020127;
        public static final int icon_delete_normal = 0x7f020128;
        public static final int icon_delete_pressed = 0x7f020129;
        public static final int icon_empty = 0x7f02012a;
        public static final int icon_gift = 0x7f02012b;
        public static final int icon_hand_cut = 0x7f02012c;
        public static final int icon_heart = 0x7f02012d;
        public static final int icon_heart_small = 0x7f02012e;
        public static final int icon_home_call = 0x7f02012f;
        public static final int icon_home_lover = 0x7f020130;
        public static final int icon_home_lover_normal = 0x7f020131;
        public static final int icon_home_memeda = 0x7f020132;
        public static final int icon_home_message_empty = 0x7f020133;
        public static final int icon_home_message_not_empty = 0x7f020134;
        public static final int icon_home_normal = 0x7f020135;
        public static final int icon_home_press = 0x7f020136;
        public static final int icon_home_time = 0x7f020137;
        public static final int icon_i_like = 0x7f020138;
        public static final int icon_identification = 0x7f020139;
        public static final int icon_input_password = 0x7f02013a;
        public static final int icon_input_phone_number = 0x7f02013b;
        public static final int icon_invitation = 0x7f02013c;
        public static final int icon_like_me = 0x7f02013d;
        public static final int icon_location = 0x7f02013e;
        public static final int icon_love_call = 0x7f02013f;
        public static final int icon_loveline = 0x7f020140;
        public static final int icon_lover_call = 0x7f020141;
        public static final int icon_lover_notice = 0x7f020142;
        public static final int icon_lover_story = 0x7f020143;
        public static final int icon_marka = 0x7f020144;
        public static final int icon_match1 = 0x7f020145;
        public static final int icon_match2 = 0x7f020146;
        public static final int icon_match3 = 0x7f020147;
        public static final int icon_menu_explore = 0x7f020148;
        public static final int icon_menu_explore_normal = 0x7f020149;
        public static final int icon_menu_explore_pressed = 0x7f02014a;
        public static final int icon_menu_find = 0x7f02014b;
        public static final int icon_menu_find_normal = 0x7f02014c;
        public static final int icon_menu_find_pressed = 0x7f02014d;
        public static final int icon_menu_me = 0x7f02014e;
        public static final int icon_menu_message_normal = 0x7f02014f;
        public static final int icon_menu_message_pressed = 0x7f020150;
        public static final int icon_menu_self_normal = 0x7f020151;
        public static final int icon_menu_self_pressed = 0x7f020152;
        public static final int icon_menu_setting = 0x7f020153;
        public static final int icon_menu_setting_normal = 0x7f020154;
        public static final int icon_menu_setting_pressed = 0x7f020155;
        public static final int icon_menu_toggle = 0x7f020156;
        public static final int icon_message_notice = 0x7f020157;
        public static final int icon_money = 0x7f020158;
        public static final int icon_mute_normal = 0x7f020159;
        public static final int icon_mute_on = 0x7f02015a;
        public static final int icon_my_balance = 0x7f02015b;
        public static final int icon_new_friend = 0x7f02015c;
        public static final int icon_new_lover = 0x7f02015d;
        public static final int icon_normal_person = 0x7f02015e;
        public static final int icon_null = 0x7f02015f;
        public static final int icon_pause = 0x7f020160;
        public static final int icon_people = 0x7f020161;
        public static final int icon_play = 0x7f020162;
        public static final int icon_poke = 0x7f020163;
        public static final int icon_privilege = 0x7f020164;
        public static final int icon_pwd = 0x7f020165;
        public static final int icon_pwd_show = 0x7f020166;
        public static final int icon_pwd_unshow = 0x7f020167;
        public static final int icon_qq = 0x7f020168;
        public static final int icon_read = 0x7f020169;
        public static final int icon_real_identification = 0x7f02016a;
        public static final int icon_recommend = 0x7f02016b;
        public static final int icon_recommend_like = 0x7f02016c;
        public static final int icon_record_normal = 0x7f02016d;
        public static final int icon_record_pressed = 0x7f02016e;
        public static final int icon_refresh = 0x7f02016f;
        public static final int icon_refresh1 = 0x7f020170;
        public static final int icon_report = 0x7f020171;
        public static final int icon_screen = 0x7f020172;
        public static final int icon_screen_beautiful = 0x7f020173;
        public static final int icon_sell_time = 0x7f020174;
        public static final int icon_sex_all = 0x7f020175;
        public static final int icon_sex_female = 0x7f020176;
        public static final int icon_sex_man = 0x7f020177;
        public static final int icon_shadow = 0x7f020178;
        public static final int icon_speaker_normal = 0x7f020179;
        public static final int icon_speaker_on = 0x7f02017a;
        public static final int icon_start = 0x7f02017b;
        public static final int icon_start_press = 0x7f02017c;
        public static final int icon_stop = 0x7f02017d;
        public static final int icon_task = 0x7f02017e;
        public static final int icon_topic_chat = 0x7f02017f;
        public static final int icon_topic_comment = 0x7f020180;
        public static final int icon_topic_dislike = 0x7f020181;
        public static final int icon_topic_like = 0x7f020182;
        public static final int icon_topic_more = 0x7f020183;
        public static final int icon_topic_repost = 0x7f020184;
        public static final int icon_topic_unlike = 0x7f020185;
        public static final int icon_triangle = 0x7f020186;
        public static final int icon_wallet = 0x7f020187;
        public static final int icon_wechat = 0x7f020188;
        public static final int icon_weibo = 0x7f020189;
        public static final int identification_photo = 0x7f02018a;
        public static final int identification_photo_add = 0x7f02018b;
        public static final int image_load_fail = 0x7f02018c;
        public static final int image_selected = 0x7f02018d;
        public static final int img_app_name = 0x7f02018e;
        public static final int img_avatar = 0x7f02018f;
        public static final int img_avatar_bg = 0x7f020190;
        public static final int img_avatar_bg_1 = 0x7f020191;
        public static final int img_avatar_boy = 0x7f020192;
        public static final int img_avatar_girl = 0x7f020193;
        public static final int img_badge_bg = 0x7f020194;
        public static final int img_banner_beautiful_time = 0x7f020195;
        public static final int img_copyright = 0x7f020196;
        public static final int img_divider = 0x7f020197;
        public static final int img_fake_avatar = 0x7f020198;
        public static final int img_find_bg = 0x7f020199;
        public static final int img_letter = 0x7f02019a;
        public static final int img_love_call = 0x7f02019b;
        public static final int img_love_call_null = 0x7f02019c;
        public static final int img_mask = 0x7f02019d;
        public static final int img_play_1 = 0x7f02019e;
        public static final int img_play_2 = 0x7f02019f;
        public static final int img_play_3 = 0x7f0201a0;
        public static final int img_play_4 = 0x7f0201a1;
        public static final int img_red_btn_normal = 0x7f0201a2;
        public static final int img_red_btn_pressed = 0x7f0201a3;
        public static final int img_session_bg = 0x7f0201a4;
        public static final int img_session_nomessagex = 0x7f0201a5;
        public static final int img_splash = 0x7f0201a6;
        public static final int img_store = 0x7f0201a7;
        public static final int img_tip_love_call = 0x7f0201a8;
        public static final int img_tip_love_experiencer = 0x7f0201a9;
        public static final int img_user_info_bg = 0x7f0201aa;
        public static final int img_voice_bg_normal = 0x7f0201ab;
        public static final int img_voice_bg_pressed = 0x7f0201ac;
        public static final int img_volumn_0 = 0x7f0201ad;
        public static final int img_volumn_1 = 0x7f0201ae;
        public static final int img_white_btn_normal = 0x7f0201af;
        public static final int img_white_btn_pressed = 0x7f0201b0;
        public static final int input_bar_bg_active = 0x7f0201b1;
        public static final int input_bar_bg_normal = 0x7f0201b2;
        public static final int ios7_btn = 0x7f0201b3;
        public static final int koudaijun = 0x7f0201b4;
        public static final int list_item_bg = 0x7f0201b5;
        public static final int load_failed = 0x7f0201b6;
        public static final int load_succeed = 0x7f0201b7;
        public static final int loading = 0x7f0201b8;
        public static final int loading_0 = 0x7f0201b9;
        public static final int loading_1 = 0x7f0201ba;
        public static final int loading_2 = 0x7f0201bb;
        public static final int loading_3 = 0x7f0201bc;
        public static final int loading_4 = 0x7f0201bd;
        public static final int loading_5 = 0x7f0201be;
        public static final int loading_6 = 0x7f0201bf;
        public static final int loading_7 = 0x7f0201c0;
        public static final int location_default = 0x7f0201c1;
        public static final int location_msg = 0x7f0201c2;
        public static final int login_edit_normal = 0x7f0201c3;
        public static final int login_error_icon = 0x7f0201c4;
        public static final int logout_icon = 0x7f0201c5;
        public static final int lover_add_icon = 0x7f0201c6;
        public static final int lover_found_icon = 0x7f0201c7;
        public static final int lover_like_icon = 0x7f0201c8;
        public static final int lover_new_icon = 0x7f0201c9;
        public static final int main_bottom_item_bg = 0x7f0201ca;
        public static final int male = 0x7f0201cb;
        public static final int message_icon = 0x7f0201cc;
        public static final int mini_avatar_shadow = 0x7f0201cd;
        public static final int mm_listitem = 0x7f0201ce;
        public static final int mm_listitem_disable = 0x7f0201cf;
        public static final int mm_listitem_grey = 0x7f0201d0;
        public static final int mm_listitem_grey_normal = 0x7f0201d1;
        public static final int mm_listitem_pressed = 0x7f0201d2;
        public static final int mm_listitem_simple = 0x7f0201d3;
        public static final int mm_title_act_btn = 0x7f0201d4;
        public static final int mm_title_act_btn_normal = 0x7f0201d5;
        public static final int mm_title_act_btn_pressed = 0x7f0201d6;
        public static final int mm_title_back = 0x7f0201d7;
        public static final int mm_title_remove = 0x7f0201d8;
        public static final int more = 0x7f0201d9;
        public static final int msg_state_fail_resend = 0x7f0201da;
        public static final int msg_state_fail_resend_pressed = 0x7f0201db;
        public static final int msg_state_failed_resend = 0x7f0201dc;
        public static final int network_error = 0x7f0201dd;
        public static final int new_friends_icon = 0x7f0201de;
        public static final int new_lover = 0x7f0201df;
        public static final int newpeople = 0x7f0201e0;
        public static final int no_follower = 0x7f0201e1;
        public static final int open_icon = 0x7f0201e2;
        public static final int opinion_icon = 0x7f0201e3;
        public static final int phone_icon = 0x7f0201e4;
        public static final int photo_add_icon = 0x7f0201e5;
        public static final int photo_btn_add_pressed = 0x7f0201e6;
        public static final int photogrid_list_selector = 0x7f0201e7;
        public static final int privllege_banner = 0x7f0201e8;
        public static final int progress_dialog_background = 0x7f0201e9;
        public static final int pull_icon_big = 0x7f0201ea;
        public static final int pull_to_refresh_arrow = 0x7f0201eb;
        public static final int pullup_icon_big = 0x7f0201ec;
        public static final int rating_red = 0x7f0201ed;
        public static final int rating_red_big = 0x7f0201ee;
        public static final int rc_bg_atfriend = 0x7f0201ef;
        public static final int rc_emotion_bg = 0x7f0201f0;
        public static final int readed_icon = 0x7f0201f1;
        public static final int recent_message_text_color_selector = 0x7f0201f2;
        public static final int recent_name_text_color_selector = 0x7f0201f3;
        public static final int recharge_text_selector = 0x7f0201f4;
        public static final int recharger_bg_selector = 0x7f0201f5;
        public static final int recommend_icon = 0x7f0201f6;
        public static final int record_animate_01 = 0x7f0201f7;
		public static final int record_animate_02 = 0x7f0201f8;
		public static final int record_animate_03 = 0x7f0201f9;
		public static final int record_animate_04 = 0x7f0201fa;
		public static final int record_animate_05 = 0x7f0201fb;
		public static final int record_animate_06 = 0x7f0201fc;
		public static final int record_animate_07 = 0x7f0201fd;
		public static final int record_animate_08 = 0x7f0201fe;
		public static final int record_animate_09 = 0x7f0201ff;
		public static final int record_animate_10 = 0x7f020200;
		public static final int record_animate_11 = 0x7f020201;
		public static final int record_animate_12 = 0x7f020202;
		public static final int record_animate_13 = 0x7f020203;
		public static final int record_animate_14 = 0x7f020204;
		public static final int recording_hint_bg = 0x7f020205;
		public static final int recording_text_hint_bg = 0x7f020206;
		public static final int red_bg = 0x7f020207;
		public static final int red_circle = 0x7f020208;
		public static final int redborder = 0x7f020209;
		public static final int refresh_black = 0x7f02020a;
		public static final int refresh_failed = 0x7f02020b;
		public static final int refresh_succeed = 0x7f02020c;
		public static final int refreshing = 0x7f02020d;
		public static final int remark_bg = 0x7f02020e;
		public static final int report = 0x7f02020f;
		public static final int right_arrow_icon = 0x7f020210;
		public static final int roominfo_add_btn = 0x7f020211;
		public static final int roominfo_add_btn_normal = 0x7f020212;
		public static final int roominfo_add_btn_pressed = 0x7f020213;
		public static final int round_background = 0x7f020214;
		public static final int round_blue = 0x7f020215;
		public static final int round_pink = 0x7f020216;
		public static final int screen_normal = 0x7f020217;
		public static final int seabar_input = 0x7f020218;
		public static final int search_bar_icon_normal = 0x7f020219;
		public static final int search_clear = 0x7f02021a;
		public static final int search_clear_normal = 0x7f02021b;
		public static final int search_clear_pressed = 0x7f02021c;
		public static final int seg_bg = 0x7f02021d;
		public static final int seg_bg_left_selector = 0x7f02021e;
		public static final int seg_bg_right_selector = 0x7f02021f;
		public static final int seg_bg_seletor = 0x7f020220;
		public static final int seg_bg_yellow = 0x7f020221;
		public static final int seg_left = 0x7f020222;
		public static final int seg_right = 0x7f020223;
		public static final int seg_text_color_selector = 0x7f020224;
		public static final int seg_text_gray = 0x7f020225;
		public static final int selector = 0x7f020226;
		public static final int selector_pic_background = 0x7f020227;
		public static final int selector_tab_background = 0x7f020228;
		public static final int selector_tab_text = 0x7f020229;
		public static final int selector_welcome = 0x7f02022a;
		public static final int send_pic_btn_add = 0x7f02022b;
		public static final int set_icon = 0x7f02022c;
		public static final int settings_normal = 0x7f02022d;
		public static final int settings_selected = 0x7f02022e;
		public static final int shake_umeng_socialize_close = 0x7f02022f;
		public static final int shake_umeng_socialize_close_button_style = 0x7f020230;
		public static final int shake_umeng_socialize_close_pressed = 0x7f020231;
		public static final int shake_umeng_socialize_edittext_corner = 0x7f020232;
		public static final int shake_umeng_socialize_imgview_border = 0x7f020233;
		public static final int shake_umeng_socialize_preview_edit_corners_style = 0x7f020234;
		public static final int shake_umeng_socialize_shake_layout_corner = 0x7f020235;
		public static final int shake_umeng_socialize_share_btn_style = 0x7f020236;
		public static final int shap_leftfang_rightyuan_pink = 0x7f020237;
		public static final int shap_leftyuan_rightfang_white = 0x7f020238;
		public static final int shap_rectangle_gray_fill = 0x7f020239;
		public static final int shap_rectangle_pink = 0x7f02023a;
		public static final int shap_rectangle_pink_fill = 0x7f02023b;
		public static final int shap_rectangle_red_border = 0x7f02023c;
		public static final int shap_rectangle_white = 0x7f02023d;
		public static final int shap_rectangle_yellow1_fill = 0x7f02023e;
		public static final int shape_btn_login = 0x7f02023f;
		public static final int shape_btn_sure_grey = 0x7f020240;
		public static final int shape_btn_unadd = 0x7f020241;
		public static final int shape_dot_grey = 0x7f020242;
		public static final int shape_edit_profile = 0x7f020243;
		public static final int shape_feedback = 0x7f020244;
		public static final int shape_jianbian = 0x7f020245;
		public static final int shape_official = 0x7f020246;
		public static final int shape_profile_avater_bottom = 0x7f020247;
		public static final int shape_rectangle_bule = 0x7f020248;
		public static final int shape_rectangle_bule_empty = 0x7f020249;
		public static final int shape_rectangle_cancle_love = 0x7f02024a;
		public static final int shape_rectangle_gray = 0x7f02024b;
		public static final int shape_rectangle_gray_charge = 0x7f02024c;
		public static final int shape_rectangle_gray_fill = 0x7f02024d;
		public static final int shape_rectangle_gray_task = 0x7f02024e;
		public static final int shape_rectangle_gray_task_fill = 0x7f02024f;
		public static final int shape_rectangle_green = 0x7f020250;
		public static final int shape_rectangle_green_fill = 0x7f020251;
		public static final int shape_rectangle_grey_apply = 0x7f020252;
		public static final int shape_rectangle_love = 0x7f020253;
		public static final int shape_rectangle_orange = 0x7f020254;
		public static final int shape_rectangle_pink = 0x7f020255;
		public static final int shape_rectangle_read = 0x7f020256;
		public static final int shape_rectangle_red = 0x7f020257;
		public static final int shape_rectangle_red_empty = 0x7f020258;
		public static final int shape_rectangle_red_empty_recharge = 0x7f020259;
		public static final int shape_rectangle_red_fill_add = 0x7f02025a;
		public static final int shape_rectangle_red_fill_check = 0x7f02025b;
		public static final int shape_rectangle_red_recommend = 0x7f02025c;
		public static final int shape_rectangle_red_time_continye = 0x7f02025d;
		public static final int shape_rectangle_screen_pink = 0x7f02025e;
		public static final int shape_rectangle_un_apply = 0x7f02025f;
		public static final int shape_rectangle_white = 0x7f020260;
		public static final int shape_rectangle_yeallo = 0x7f020261;
		public static final int shape_rectangle_yeallow = 0x7f020262;
		public static final int shape_rectangle_yeallow_fill = 0x7f020263;
		public static final int shape_rectangle_yeallow_fill_check = 0x7f020264;
		public static final int shape_square_grey = 0x7f020265;
		public static final int shape_square_yellow = 0x7f020266;
		public static final int shape_task_finish = 0x7f020267;
		public static final int shape_task_get_reward = 0x7f020268;
		public static final int shape_task_unfinish = 0x7f020269;
		public static final int shape_voice_blue = 0x7f02026a;
		public static final int share_icon = 0x7f02026b;
		public static final int show_head_toast_bg = 0x7f02026c;
		public static final int sidebar_background_pressed = 0x7f02026d;
		public static final int sign_in_failure = 0x7f02026e;
		public static final int sign_in_succeed = 0x7f02026f;
		public static final int signin_local_gallry = 0x7f020270;
		public static final int sild_bg_off = 0x7f020271;
		public static final int sild_bg_on = 0x7f020272;
		public static final int sild_btn = 0x7f020273;
		public static final int slidetab_bg_press = 0x7f020274;
		public static final int smiley_add_btn = 0x7f020275;
		public static final int smiley_add_btn_nor = 0x7f020276;
		public static final int smiley_add_btn_pressed = 0x7f020277;
		public static final int smiley_minus_btn = 0x7f020278;
		public static final int smiley_minus_btn_nor = 0x7f020279;
		public static final int smiley_minus_btn_pressed = 0x7f02027a;
		public static final int sorlistview_emotionstore_progresscancelbtn = 0x7f02027b;
		public static final int sorlistview_search_bar_edit_selector = 0x7f02027c;
		public static final int sorlistview_search_bar_icon_normal = 0x7f02027d;
		public static final int sorlistview_show_head_toast_bg = 0x7f02027e;
		public static final int sortlistview_sidebar_background = 0x7f02027f;
		public static final int splash = 0x7f020280;
		public static final int splash01 = 0x7f020281;
		public static final int splash02 = 0x7f020282;
		public static final int splash03 = 0x7f020283;
		public static final int splash04 = 0x7f020284;
		public static final int splash05 = 0x7f020285;
		public static final int splash06 = 0x7f020286;
		public static final int splash07 = 0x7f020287;
		public static final int splash08 = 0x7f020288;
		public static final int splash09 = 0x7f020289;
		public static final int splash_gradient = 0x7f02028a;
		public static final int star_empty = 0x7f02028b;
		public static final int star_full = 0x7f02028c;
		public static final int star_press = 0x7f02028d;
		public static final int tab_bottom = 0x7f02028e;
		public static final int tab_bottom_short = 0x7f02028f;
		public static final int tab_chat_bg = 0x7f020290;
		public static final int tab_contact_list_bg = 0x7f020291;
		public static final int tab_find_btn = 0x7f020292;
		public static final int tab_friend_btn = 0x7f020293;
		public static final int tab_home_btn = 0x7f020294;
		public static final int tab_lover_btn = 0x7f020295;
		public static final int tab_message_btn = 0x7f020296;
		public static final int tab_self_btn = 0x7f020297;
		public static final int tab_setting_bg = 0x7f020298;
		public static final int tab_text_selector = 0x7f020299;
		public static final int tag_selected = 0x7f02029a;
		public static final int tag_selected2 = 0x7f02029b;
		public static final int task_banner = 0x7f02029c;
		public static final int tb_munion_icon = 0x7f02029d;
		public static final int tb_munion_item_selector = 0x7f02029e;
		public static final int test_cancel_icon = 0x7f02029f;
		public static final int test_pass_image = 0x7f0202a0;
		public static final int text_selector = 0x7f0202a1;
		public static final int timestampe_bg = 0x7f0202a2;
		public static final int tip1 = 0x7f0202a3;
		public static final int tip2 = 0x7f0202a4;
		public static final int title = 0x7f0202a5;
		public static final int to_group_details_normal = 0x7f0202a6;
		public static final int toast_actionsheet_bottom_normal = 0x7f0202a7;
		public static final int toast_actionsheet_bottom_pressed = 0x7f0202a8;
		public static final int toast_actionsheet_middle_normal = 0x7f0202a9;
		public static final int toast_actionsheet_middle_pressed = 0x7f0202aa;
		public static final int toast_actionsheet_single_normal = 0x7f0202ab;
		public static final int toast_actionsheet_single_pressed = 0x7f0202ac;
		public static final int toast_actionsheet_top_normal = 0x7f0202ad;
		public static final int toast_actionsheet_top_pressed = 0x7f0202ae;
		public static final int toast_alert_bg = 0x7f0202af;
		public static final int toast_alert_btn_left_pressed = 0x7f0202b0;
		public static final int toast_alert_btn_right_pressed = 0x7f0202b1;
		public static final int toast_alert_btn_single_pressed = 0x7f0202b2;
		public static final int toast_ex_background = 0x7f0202b3;
		public static final int toast_trans_bg = 0x7f0202b4;
		public static final int topic_add_icon = 0x7f0202b5;
		public static final int type_select_btn = 0x7f0202b6;
		public static final int type_select_btn_nor = 0x7f0202b7;
		public static final int type_select_btn_pressed = 0x7f0202b8;
		public static final int umeng_common_gradient_green = 0x7f0202b9;
		public static final int umeng_common_gradient_orange = 0x7f0202ba;
		public static final int umeng_common_gradient_red = 0x7f0202bb;
		public static final int umeng_socialize_action_back = 0x7f0202bc;
		public static final int umeng_socialize_action_back_normal = 0x7f0202bd;
		public static final int umeng_socialize_action_back_selected = 0x7f0202be;
		public static final int umeng_socialize_action_like = 0x7f0202bf;
		public static final int umeng_socialize_action_personal_icon = 0x7f0202c0;
		public static final int umeng_socialize_action_personal_normal = 0x7f0202c1;
		public static final int umeng_socialize_action_personal_selected = 0x7f0202c2;
		public static final int umeng_socialize_action_share_icon = 0x7f0202c3;
		public static final int umeng_socialize_action_share_normal = 0x7f0202c4;
		public static final int umeng_socialize_action_share_selected = 0x7f0202c5;
		public static final int umeng_socialize_action_unlike = 0x7f0202c6;
		public static final int umeng_socialize_actionbar_bg = 0x7f0202c7;
		public static final int umeng_socialize_at_button = 0x7f0202c8;
		public static final int umeng_socialize_at_normal = 0x7f0202c9;
		public static final int umeng_socialize_at_selected = 0x7f0202ca;
		public static final int umeng_socialize_bind_bg = 0x7f0202cb;
		public static final int umeng_socialize_button_blue = 0x7f0202cc;
		public static final int umeng_socialize_button_grey = 0x7f0202cd;
		public static final int umeng_socialize_button_grey_blue = 0x7f0202ce;
		public static final int umeng_socialize_button_login = 0x7f0202cf;
		public static final int umeng_socialize_button_login_normal = 0x7f0202d0;
		public static final int umeng_socialize_button_login_pressed = 0x7f0202d1;
		public static final int umeng_socialize_button_red = 0x7f0202d2;
		public static final int umeng_socialize_button_red_blue = 0x7f0202d3;
		public static final int umeng_socialize_button_white = 0x7f0202d4;
		public static final int umeng_socialize_button_white_blue = 0x7f0202d5;
		public static final int umeng_socialize_checked = 0x7f0202d6;
		public static final int umeng_socialize_comment_bg = 0x7f0202d7;
		public static final int umeng_socialize_comment_icon = 0x7f0202d8;
		public static final int umeng_socialize_comment_item_bg_shape = 0x7f0202d9;
		public static final int umeng_socialize_comment_normal = 0x7f0202da;
		public static final int umeng_socialize_comment_selected = 0x7f0202db;
		public static final int umeng_socialize_commnet_header_bg = 0x7f0202dc;
		public static final int umeng_socialize_default_avatar = 0x7f0202dd;
		public static final int umeng_socialize_divider_line = 0x7f0202de;
		public static final int umeng_socialize_douban_off = 0x7f0202df;
		public static final int umeng_socialize_douban_on = 0x7f0202e0;
		public static final int umeng_socialize_evernote = 0x7f0202e1;
		public static final int umeng_socialize_evernote_gray = 0x7f0202e2;
		public static final int umeng_socialize_facebook = 0x7f0202e3;
		public static final int umeng_socialize_facebook_close = 0x7f0202e4;
		public static final int umeng_socialize_facebook_off = 0x7f0202e5;
		public static final int umeng_socialize_fetch_image = 0x7f0202e6;
		public static final int umeng_socialize_fetch_location_disabled = 0x7f0202e7;
		public static final int umeng_socialize_flickr = 0x7f0202e8;
		public static final int umeng_socialize_flickr_gray = 0x7f0202e9;
		public static final int umeng_socialize_follow_check = 0x7f0202ea;
		public static final int umeng_socialize_follow_off = 0x7f0202eb;
		public static final int umeng_socialize_follow_on = 0x7f0202ec;
		public static final int umeng_socialize_gmail_off = 0x7f0202ed;
		public static final int umeng_socialize_gmail_on = 0x7f0202ee;
		public static final int umeng_socialize_google = 0x7f0202ef;
		public static final int umeng_socialize_instagram_off = 0x7f0202f0;
		public static final int umeng_socialize_instagram_on = 0x7f0202f1;
		public static final int umeng_socialize_kakao = 0x7f0202f2;
		public static final int umeng_socialize_kakao_gray = 0x7f0202f3;
		public static final int umeng_socialize_laiwang = 0x7f0202f4;
		public static final int umeng_socialize_laiwang_dynamic = 0x7f0202f5;
		public static final int umeng_socialize_laiwang_dynamic_gray = 0x7f0202f6;
		public static final int umeng_socialize_laiwang_gray = 0x7f0202f7;
		public static final int umeng_socialize_light_bar_bg = 0x7f0202f8;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f0202f9;
		public static final int umeng_socialize_line = 0x7f0202fa;
		public static final int umeng_socialize_line_gray = 0x7f0202fb;
		public static final int umeng_socialize_linkedin = 0x7f0202fc;
		public static final int umeng_socialize_linkedin_gray = 0x7f0202fd;
		public static final int umeng_socialize_location_grey = 0x7f0202fe;
		public static final int umeng_socialize_location_ic = 0x7f0202ff;
		public static final int umeng_socialize_location_mark = 0x7f020300;
		public static final int umeng_socialize_location_off = 0x7f020301;
		public static final int umeng_socialize_location_on = 0x7f020302;
		public static final int umeng_socialize_nav_bar_bg = 0x7f020303;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f020304;
		public static final int umeng_socialize_oauth_check = 0x7f020305;
		public static final int umeng_socialize_oauth_check_off = 0x7f020306;
		public static final int umeng_socialize_oauth_check_on = 0x7f020307;
		public static final int umeng_socialize_pinterest = 0x7f020308;
		public static final int umeng_socialize_pinterest_gray = 0x7f020309;
		public static final int umeng_socialize_pocket = 0x7f02030a;
		public static final int umeng_socialize_pocket_gray = 0x7f02030b;
		public static final int umeng_socialize_pulltorefresh_arrow = 0x7f02030c;
		public static final int umeng_socialize_pv = 0x7f02030d;
		public static final int umeng_socialize_qq_off = 0x7f02030e;
		public static final int umeng_socialize_qq_on = 0x7f02030f;
		public static final int umeng_socialize_qzone_off = 0x7f020310;
		public static final int umeng_socialize_qzone_on = 0x7f020311;
		public static final int umeng_socialize_refersh = 0x7f020312;
		public static final int umeng_socialize_renren_off = 0x7f020313;
		public static final int umeng_socialize_renren_on = 0x7f020314;
		public static final int umeng_socialize_search_icon = 0x7f020315;
		public static final int umeng_socialize_shape_solid_black = 0x7f020316;
		public static final int umeng_socialize_shape_solid_grey = 0x7f020317;
		public static final int umeng_socialize_share_music = 0x7f020318;
		public static final int umeng_socialize_share_pic = 0x7f020319;
		public static final int umeng_socialize_share_to_button = 0x7f02031a;
		public static final int umeng_socialize_share_transparent_corner = 0x7f02031b;
		public static final int umeng_socialize_share_video = 0x7f02031c;
		public static final int umeng_socialize_shareboard_item_background = 0x7f02031d;
		public static final int umeng_socialize_sidebar_normal = 0x7f02031e;
		public static final int umeng_socialize_sidebar_selected = 0x7f02031f;
		public static final int umeng_socialize_sidebar_selector = 0x7f020320;
		public static final int umeng_socialize_sina_off = 0x7f020321;
		public static final int umeng_socialize_sina_on = 0x7f020322;
		public static final int umeng_socialize_sms_off = 0x7f020323;
		public static final int umeng_socialize_sms_on = 0x7f020324;
		public static final int umeng_socialize_switchimage_choose = 0x7f020325;
		public static final int umeng_socialize_switchimage_unchoose = 0x7f020326;
		public static final int umeng_socialize_title_back_bt = 0x7f020327;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020328;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020329;
		public static final int umeng_socialize_title_right_bt = 0x7f02032a;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f02032b;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f02032c;
		public static final int umeng_socialize_title_tab_button_left = 0x7f02032d;
		public static final int umeng_socialize_title_tab_button_right = 0x7f02032e;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f02032f;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f020330;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f020331;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f020332;
		public static final int umeng_socialize_tumblr = 0x7f020333;
		public static final int umeng_socialize_tumblr_gray = 0x7f020334;
		public static final int umeng_socialize_twitter = 0x7f020335;
		public static final int umeng_socialize_tx_off = 0x7f020336;
		public static final int umeng_socialize_tx_on = 0x7f020337;
		public static final int umeng_socialize_wechat = 0x7f020338;
		public static final int umeng_socialize_wechat_gray = 0x7f020339;
		public static final int umeng_socialize_whatsapp = 0x7f02033a;
		public static final int umeng_socialize_whatsapp_gray = 0x7f02033b;
		public static final int umeng_socialize_window_shadow_pad = 0x7f02033c;
		public static final int umeng_socialize_wxcircle = 0x7f02033d;
		public static final int umeng_socialize_wxcircle_gray = 0x7f02033e;
		public static final int umeng_socialize_x_button = 0x7f02033f;
		public static final int umeng_socialize_yixin = 0x7f020340;
		public static final int umeng_socialize_yixin_circle = 0x7f020341;
		public static final int umeng_socialize_yixin_circle_gray = 0x7f020342;
		public static final int umeng_socialize_yixin_gray = 0x7f020343;
		public static final int umeng_socialize_ynote = 0x7f020344;
		public static final int umeng_socialize_ynote_gray = 0x7f020345;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020346;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f020347;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020348;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020349;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f02034a;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02034b;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f02034c;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f02034d;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f02034e;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f02034f;
		public static final int umeng_update_button_check_selector = 0x7f020350;
		public static final int umeng_update_button_close_bg_selector = 0x7f020351;
		public static final int umeng_update_button_ok_bg_focused = 0x7f020352;
		public static final int umeng_update_button_ok_bg_normal = 0x7f020353;
		public static final int umeng_update_button_ok_bg_selector = 0x7f020354;
		public static final int umeng_update_button_ok_bg_tap = 0x7f020355;
		public static final int umeng_update_close_bg_normal = 0x7f020356;
		public static final int umeng_update_close_bg_tap = 0x7f020357;
		public static final int umeng_update_dialog_bg = 0x7f020358;
		public static final int umeng_update_title_bg = 0x7f020359;
		public static final int umeng_update_wifi_disable = 0x7f02035a;
		public static final int unread_count_bg = 0x7f02035b;
		public static final int update_icon = 0x7f02035c;
		public static final int video_download_btn_nor = 0x7f02035d;
		public static final int video_play_btn_small_nor = 0x7f02035e;
		public static final int video_recorder_start_btn = 0x7f02035f;
		public static final int video_recorder_stop_btn = 0x7f020360;
		public static final int voice_call_hangup = 0x7f020361;
		public static final int voice_call_hangup_bg = 0x7f020362;
		public static final int voice_unread = 0x7f020363;
		public static final int welcome1 = 0x7f020364;
		public static final int welcome2 = 0x7f020365;
		public static final int welcome3 = 0x7f020366;
		public static final int welcome4 = 0x7f020367;
		public static final int welcome_bg = 0x7f020368;
		public static final int welcome_boy = 0x7f020369;
		public static final int welcome_boy_voice = 0x7f02036a;
		public static final int welcome_girl = 0x7f02036b;
		public static final int welcome_girl_voice = 0x7f02036c;
		public static final int welcome_title = 0x7f02036d;
		public static final int wheel_bg = 0x7f02036e;
		public static final int wheel_time = 0x7f02036f;
		public static final int wheel_time_bg = 0x7f020370;
		public static final int wheel_val = 0x7f020371;
		public static final int withdraw_banner = 0x7f020372;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int age_rang=0x7f060002;
        public static final int album_height=0x7f060003;
        public static final int album_width=0x7f060004;
        public static final int alphabet_size=0x7f0600a6;
        public static final int avatarSize=0x7f060005;
        public static final int base_line_width_1=0x7f060006;
        public static final int bi_text_size=0x7f060007;
        public static final int call_button_padding_left=0x7f0600a7;
        public static final int call_button_padding_right=0x7f0600a8;
        public static final int call_button_padding_vertical=0x7f0600a9;
        public static final int call_icon_height=0x7f060008;
        public static final int call_icon_width=0x7f060009;
        public static final int call_src_width=0x7f06000a;
        public static final int calling_icon_marginLeft=0x7f06000b;
        public static final int calling_icon_width=0x7f06000c;
        public static final int chatBottomBtnMargin=0x7f06000d;
        public static final int chatBottomBtnSize=0x7f06000e;
        public static final int chatBottomHeight=0x7f06000f;
        public static final int chatContentMaxWidth=0x7f060010;
        public static final int chatContentPadRight=0x7f060011;
        public static final int chatContentPadding=0x7f060012;
        public static final int chatImageMaxWidth=0x7f060013;
        public static final int chatItemMarginTop=0x7f060014;
        public static final int chatTextMinWidth=0x7f060015;
        public static final int chat_img_width=0x7f0600aa;
        public static final int chat_width=0x7f0600ab;
        public static final int commemtEditTextHeight=0x7f060016;
        public static final int commemtUserComment=0x7f060017;
        public static final int commemtUserName=0x7f060018;
        public static final int commemtUserTime=0x7f060019;
        public static final int common_list_item_height=0x7f06001a;
        public static final int copyrightSize=0x7f06001b;
        public static final int dialogAlarmSize=0x7f06001c;
        public static final int dialogPaddingLeft=0x7f06001d;
        public static final int dialogSize=0x7f06001e;
        public static final int feedbackMinHeight=0x7f06001f;
        public static final int field_margin_right=0x7f0600ac;
        public static final int field_textsize=0x7f0600ad;
        public static final int flash_eye_marginTop=0x7f060020;
        public static final int friendBtnHeight=0x7f060021;
        public static final int friendCircle=0x7f060022;
        public static final int friendIconWidth=0x7f060023;
        public static final int friendItemAvatarSize=0x7f060024;
        public static final int friendItemHeight=0x7f060025;
        public static final int friendItemPadding=0x7f060026;
        public static final int friendItemTextAge=0x7f060027;
        public static final int friendItemTextPadding=0x7f060028;
        public static final int friendItemTextSize=0x7f060029;
        public static final int friendItemTitleSize=0x7f06002a;
        public static final int friendItemlineHeight=0x7f06002b;
        public static final int friendNameSize=0x7f06002c;
        public static final int friendsideaBarWith=0x7f06002d;
        public static final int giftDialogPaddingLeft=0x7f0600ae;
        public static final int headCutdownTimeSize=0x7f06009c;
        public static final int headHeight=0x7f06002e;
        public static final int headLinHeight=0x7f06002f;
        public static final int headMore=0x7f060030;
        public static final int headSize=0x7f060031;
        public static final int height_row_weixin=0x7f0600af;
        public static final int height_top_bar=0x7f0600b0;
        public static final int identificationPhotoWidth=0x7f06009d;
        public static final int identification_margin=0x7f06009e;
        public static final int identificationbtnWidth=0x7f06009f;
        public static final int image_thumbnail_size=0x7f0600b1;
        public static final int image_thumbnail_spacing=0x7f0600b2;
        public static final int imgItemHeight=0x7f060032;
        public static final int item_icon=0x7f060033;
        public static final int jobEditWidth=0x7f060034;
        public static final int likeBtnMargin=0x7f060035;
        public static final int likeBtnSize=0x7f060036;
        public static final int loginIconWidth=0x7f060037;
        public static final int loginInputIcon=0x7f060038;
        public static final int loginInputWidth=0x7f060039;
        public static final int loginMarginTop=0x7f06003a;
        public static final int loginSize=0x7f06003b;
        public static final int loginSizeForgetPassword=0x7f06003c;
        public static final int loginbtnWidth=0x7f06003d;
        public static final int love_call_dialog_height=0x7f0600a0;
        public static final int love_call_dialog_padding=0x7f0600a1;
        public static final int love_call_dialog_width=0x7f0600a2;
        public static final int loverImgWidth=0x7f06003e;
        public static final int marginToUsername=0x7f06003f;
        public static final int margin_chat_activity=0x7f0600b3;
        public static final int myBgImgHeight=0x7f060040;
        public static final int myBorderBottom=0x7f060041;
        public static final int myBottomHeight=0x7f0600b4;
        public static final int myBottomHeights=0x7f0600b5;
        public static final int myFile=0x7f060042;
        public static final int myFileSize=0x7f060043;
        public static final int myHeaderHeight=0x7f060044;
        public static final int myImgBottomHeight=0x7f060045;
        public static final int myImgHeight=0x7f060046;
        public static final int myImgWidth=0x7f060047;
        public static final int myMargin=0x7f060048;
        public static final int myMarginHome=0x7f060049;
        public static final int myMarginLeft=0x7f06004a;
        public static final int myMarginRight=0x7f06004b;
        public static final int myMarginTop=0x7f06004c;
        public static final int mySildeBar=0x7f06004d;
        public static final int mySquare=0x7f06004e;
        public static final int onLineContainerImgSize=0x7f06004f;
        public static final int onLineContainerImgWidth=0x7f060050;
        public static final int onLineContainerLikeSize=0x7f060051;
        public static final int onLineContainerMoodSize=0x7f060052;
        public static final int onLineContainerNameSize=0x7f060053;
        public static final int onLineContainerRecommendWidth=0x7f060054;
        public static final int padding_search_bar=0x7f0600b6;
        public static final int playBtnWidth=0x7f060055;
        public static final int profileArrowLeft=0x7f060056;
        public static final int profileAvatar=0x7f060057;
        public static final int profileAvatarTop=0x7f060058;
        public static final int profileBgCamber=0x7f060059;
        public static final int profileBgImg=0x7f06005a;
        public static final int profileBgImgHeight=0x7f06005b;
        public static final int profileBottomHeight=0x7f06005c;
        public static final int profileContentWidth=0x7f06005d;
        public static final int profileLeft=0x7f06005e;
        public static final int profileLine=0x7f06005f;
        public static final int profileLine2=0x7f060060;
        public static final int profileMarginBottom=0x7f060061;
        public static final int profileMarginTop=0x7f060062;
        public static final int progressBarHeight=0x7f060063;
        public static final int progressBarWidth=0x7f060064;
        public static final int progressMarginTop=0x7f060065;
        public static final int recharge_money_width=0x7f060066;
        public static final int recharger_btn_margin=0x7f060067;
        public static final int recharger_btn_padding=0x7f060068;
        public static final int recharger_line_magin=0x7f060069;
        public static final int recommendArticleFrame=0x7f06006a;
        public static final int recommendArticleHeight=0x7f06006b;
        public static final int recommendArticlePicHeight=0x7f06006c;
        public static final int recommendArticleRepostLeftMargin=0x7f06006d;
        public static final int recommendArticleRepostSize=0x7f06006e;
        public static final int recommendArticleSize=0x7f06006f;
        public static final int recommendCircle=0x7f060070;
        public static final int recommendCircleMargin=0x7f060071;
        public static final int recommendLoveRadius=0x7f060072;
        public static final int recommend_dot_height=0x7f060073;
        public static final int score_marginLeft=0x7f060074;
        public static final int sendBtnSize=0x7f060075;
        public static final int shape_btn_login=0x7f060076;
        public static final int shape_love=0x7f060077;
        public static final int shape_love_left=0x7f060078;
        public static final int sidebar_text_size=0x7f0600b7;
        public static final int size_avatar=0x7f0600b8;
        public static final int size_gift=0x7f0600b9;
        public static final int slideButtomHeight=0x7f060079;
        public static final int slideButtomWidth=0x7f06007a;
        public static final int slideTextWidth=0x7f06007b;
        public static final int splash_text_size=0x7f06007c;
        public static final int tab_width=0x7f06007d;
        public static final int taskPaddingLeft=0x7f06007e;
        public static final int taskPaddingTop=0x7f06007f;
        public static final int test_avatar_size=0x7f0600ba;
        public static final int test_avatar_size_big=0x7f0600bb;
        public static final int test_btn_corner=0x7f0600bc;
        public static final int test_btn_sigle_size=0x7f0600bd;
        public static final int test_btn_size=0x7f0600be;
        public static final int test_btn_size1=0x7f0600bf;
        public static final int test_header_top=0x7f0600c0;
        public static final int test_page_pading=0x7f0600c1;
        public static final int test_text_mainsize=0x7f0600c2;
        public static final int test_text_padding_10=0x7f0600c3;
        public static final int test_text_padding_20=0x7f0600c4;
        public static final int topArticleRepostSize=0x7f060080;
        public static final int topSlideTextSize=0x7f060081;
        public static final int topSlideTextSizeExplain=0x7f060082;
        public static final int topicCheckFileButtonMarginLeft=0x7f060083;
        public static final int topicCheckFileButtonMarginTop=0x7f060084;
        public static final int topicContentSize=0x7f060085;
        public static final int topicMaigin=0x7f060086;
        public static final int topicRocommendPicHeight=0x7f060087;
        public static final int topicTitleSize=0x7f060088;
        public static final int topicTopPicHeight=0x7f060089;
        public static final int topic_album_height=0x7f06008a;
        public static final int topic_album_width=0x7f06008b;
        public static final int umeng_socialize_pad_window_height=0x7f0600c5;
        public static final int umeng_socialize_pad_window_width=0x7f0600c6;
        public static final int userHead=0x7f06008c;
        public static final int usernameMinWidth=0x7f06008d;
        public static final int usernamePad=0x7f06008e;
        public static final int voiceHeight=0x7f06008f;
        public static final int voicePadding=0x7f060090;
        public static final int voiceWidth=0x7f060091;
        public static final int welcome1_text_left_margin=0x7f060092;
        public static final int welcome2_text_left_margin=0x7f060093;
        public static final int welcome3_text_left_margin=0x7f060094;
        public static final int welcome_bg_top=0x7f060095;
        public static final int welcome_bg_top_width=0x7f060096;
        public static final int welcome_progressBarMarginLeft=0x7f060097;
        public static final int welcome_progressBarWidth=0x7f060098;
        public static final int welcome_progressMarginTop=0x7f060099;
        public static final int welcome_textMarginLeft=0x7f06009a;
        public static final int welcome_textMarginTop=0x7f06009b;
        public static final int whisper_dialog_height=0x7f0600a3;
        public static final int whisper_dialog_padding=0x7f0600a4;
        public static final int whisper_dialog_width=0x7f0600a5;
    }

    public static final class color {
        public static final int actionsheet_blue=0x7f0c0000;
        public static final int actionsheet_gray=0x7f0c0001;
        public static final int actionsheet_red=0x7f0c0002;
        public static final int activity_backgroud=0x7f0c0003;
        public static final int alertdialog_line=0x7f0c0004;
        public static final int article_comment=0x7f0c0005;
        public static final int article_comment_bg=0x7f0c0006;
        public static final int article_comment_user_name=0x7f0c0007;
        public static final int avoscloud_feedback_back_background=0x7f0c0008;
        public static final int avoscloud_feedback_input_wrap_background=0x7f0c0009;
        public static final int avoscloud_feedback_text_gray=0x7f0c000a;
        public static final int avoscloud_feedback_thread_actionbar_blue=0x7f0c000b;
        public static final int avoscloud_feedback_thread_header_background=0x7f0c000c;
        public static final int avoscloud_feedback_white=0x7f0c000d;
        public static final int avoscloud_timestamp_gray=0x7f0c000e;
        public static final int base_action_bar_title_color=0x7f0c000f;
        public static final int base_actionbar_bg=0x7f0c0010;
        public static final int base_bg=0x7f0c0011;
        public static final int base_color_text_black=0x7f0c0012;
        public static final int base_color_text_gray=0x7f0c0013;
        public static final int base_color_text_white=0x7f0c0014;
        public static final int base_menu_left_bg=0x7f0c0015;
        public static final int base_tab_indicator_text_color=0x7f0c0016;
        public static final int beauty_blue=0x7f0c0017;
        public static final int black=0x7f0c0018;
        public static final int black_deep=0x7f0c0019;
        public static final int blue=0x7f0c001a;
        public static final int border_bottom=0x7f0c001b;
        public static final int border_bottom_blue=0x7f0c001c;
        public static final int border_bottom_bold=0x7f0c001d;
        public static final int bottom_bar_normal_bg=0x7f0c001e;
        public static final int bottom_nav_bar_bg=0x7f0c001f;
        public static final int bottom_text_color_normal=0x7f0c0020;
        public static final int btn_blue_normal=0x7f0c0021;
        public static final int btn_blue_pressed=0x7f0c0022;
        public static final int btn_gray_normal=0x7f0c0023;
        public static final int btn_gray_pressed=0x7f0c0024;
        public static final int btn_gray_pressed_status=0x7f0c0025;
        public static final int btn_green_noraml=0x7f0c0026;
        public static final int btn_green_pressed=0x7f0c0027;
        public static final int btn_login_normal=0x7f0c0028;
        public static final int btn_login_pressed=0x7f0c0029;
        public static final int btn_logout_normal=0x7f0c002a;
        public static final int btn_logout_pressed=0x7f0c002b;
        public static final int btn_pressed_green_solid=0x7f0c002c;
        public static final int btn_register_normal=0x7f0c002d;
        public static final int btn_register_pressed=0x7f0c002e;
        public static final int btn_white_normal=0x7f0c002f;
        public static final int btn_white_pressed=0x7f0c0030;
        public static final int c_f98800=0x7f0c0031;
        public static final int calling_grey=0x7f0c0032;
        public static final int chatLeftText=0x7f0c0033;
        public static final int circle_green=0x7f0c0034;
        public static final int color_bottom_bg=0x7f0c0035;
        public static final int color_bottom_text_normal=0x7f0c0036;
        public static final int color_bottom_text_press=0x7f0c0037;
        public static final int color_half_transparent=0x7f0c0038;
        public static final int color_theme=0x7f0c0039;
        public static final int color_transparent_bg=0x7f0c003a;
        public static final int color_transparent_bg1=0x7f0c003b;
        public static final int common_bg=0x7f0c003c;
        public static final int common_blue=0x7f0c003d;
        public static final int common_bottom_bar_normal_bg=0x7f0c003e;
        public static final int common_bottom_bar_selected_bg=0x7f0c003f;
        public static final int common_botton_bar_blue=0x7f0c0040;
        public static final int common_top_bar_blue=0x7f0c0041;
        public static final int dark_tree_green=0x7f0c0042;
        public static final int dialog_color_title=0x7f0c0043;
        public static final int divider=0x7f0c0044;
        public static final int divider_list=0x7f0c0045;
        public static final int error_item_color=0x7f0c0046;
        public static final int gray_normal=0x7f0c0047;
        public static final int gray_pressed=0x7f0c0048;
        public static final int grey=0x7f0c0049;
        public static final int grid_state_focused=0x7f0c004a;
        public static final int grid_state_pressed=0x7f0c004b;
        public static final int guide_color=0x7f0c004c;
        public static final int home_item_color_bg=0x7f0c004d;
        public static final int identification_green=0x7f0c004e;
        public static final int identification_grey=0x7f0c004f;
        public static final int light_green=0x7f0c0050;
        public static final int light_tree_green=0x7f0c0051;
        public static final int love_color=0x7f0c0052;
        public static final int main_actionBar_color=0x7f0c0053;
        public static final int main_color=0x7f0c0054;
        public static final int main_text_color=0x7f0c0055;
        public static final int main_text_color_border=0x7f0c0056;
        public static final int main_text_color_gray=0x7f0c0057;
        public static final int main_text_color_pink=0x7f0c0058;
        public static final int male_color=0x7f0c0059;
        public static final int menu_pressed=0x7f0c005a;
        public static final int msg_chat_bg=0x7f0c005b;
        public static final int msg_emote_divider=0x7f0c005c;
        public static final int my_bg=0x7f0c005d;
        public static final int my_name=0x7f0c005e;
        public static final int my_pink=0x7f0c005f;
        public static final int orange=0x7f0c0060;
        public static final int profile_action_bar_bg=0x7f0c0061;
        public static final int profile_avatar_alpha=0x7f0c0062;
        public static final int profile_gallery_bg=0x7f0c0063;
        public static final int profile_name_color=0x7f0c0064;
        public static final int profile_pink=0x7f0c0065;
        public static final int profile_text=0x7f0c0066;
        public static final int profile_text_edit=0x7f0c0067;
        public static final int profile_voice_bg=0x7f0c0068;
        public static final int pull_refresh_textview=0x7f0c0069;
        public static final int random1=0x7f0c006a;
        public static final int random2=0x7f0c006b;
        public static final int random3=0x7f0c006c;
        public static final int random4=0x7f0c006d;
        public static final int random5=0x7f0c006e;
        public static final int random6=0x7f0c006f;
        public static final int random7=0x7f0c0070;
        public static final int recommend_article_alpha=0x7f0c0071;
        public static final int recommend_background=0x7f0c0072;
        public static final int recommend_desc=0x7f0c0073;
        public static final int recommend_repost=0x7f0c0074;
        public static final int recommend_repost_gray=0x7f0c0075;
        public static final int red=0x7f0c0076;
        public static final int seg_bg=0x7f0c0077;
        public static final int select_bg=0x7f0c0078;
        public static final int task_finish=0x7f0c0079;
        public static final int task_get_reward=0x7f0c007a;
        public static final int task_unfinish=0x7f0c007b;
        public static final int tb_munion_item_force=0x7f0c007c;
        public static final int text_333=0x7f0c007d;
        public static final int text_4d4d4d=0x7f0c007e;
        public static final int text_666=0x7f0c007f;
        public static final int text_999=0x7f0c0080;
        public static final int text_bcbcbc=0x7f0c0081;
        public static final int text_blue=0x7f0c0082;
        public static final int text_gender_female=0x7f0c0083;
        public static final int text_gray=0x7f0c0084;
        public static final int text_green=0x7f0c0085;
        public static final int text_light_gray=0x7f0c0086;
        public static final int text_light_gray1=0x7f0c0087;
        public static final int text_light_gray2=0x7f0c0088;
        public static final int text_lighter_gray=0x7f0c0089;
        public static final int text_lighter_gray1=0x7f0c008a;
        public static final int text_lighter_gray2=0x7f0c008b;
        public static final int text_lighter_gray3=0x7f0c008c;
        public static final int text_like=0x7f0c008d;
        public static final int text_mood=0x7f0c008e;
        public static final int text_name=0x7f0c008f;
        public static final int text_yellow=0x7f0c0090;
        public static final int theme_bg_color=0x7f0c0091;
        public static final int top_bar_normal_bg=0x7f0c0092;
        public static final int topic_repost=0x7f0c0093;
        public static final int topic_repost_gray=0x7f0c0094;
        public static final int tranparent=0x7f0c0095;
        public static final int trans=0x7f0c0096;
        public static final int transparent=0x7f0c0097;
        public static final int tree_green=0x7f0c0098;
        public static final int umeng_socialize_color_group=0x7f0c0099;
        public static final int umeng_socialize_comments_bg=0x7f0c009a;
        public static final int umeng_socialize_divider=0x7f0c009b;
        public static final int umeng_socialize_edit_bg=0x7f0c009c;
        public static final int umeng_socialize_grid_divider_line=0x7f0c009d;
        public static final int umeng_socialize_list_item_bgcolor=0x7f0c009e;
        public static final int umeng_socialize_list_item_textcolor=0x7f0c009f;
        public static final int umeng_socialize_text_friends_list=0x7f0c00a0;
        public static final int umeng_socialize_text_share_content=0x7f0c00a1;
        public static final int umeng_socialize_text_time=0x7f0c00a2;
        public static final int umeng_socialize_text_title=0x7f0c00a3;
        public static final int umeng_socialize_text_ucenter=0x7f0c00a4;
        public static final int umeng_socialize_ucenter_bg=0x7f0c00a5;
        public static final int voip_interface_text_color=0x7f0c00a6;
        public static final int white=0x7f0c00a7;
        public static final int white_divider=0x7f0c00a8;
    }

    public static final class bool {
        public static final int defaultNotifyWhenNews=0x7f0b0000;
        public static final int defaultVibrateNotify=0x7f0b0001;
        public static final int defaultVoiceNotify=0x7f0b0002;
    }

    public static final class attr {
        public static final int TapColor=0x7f01000f;
        public static final int TapSize=0x7f01000e;
        public static final int TextColor=0x7f010011;
        public static final int TextSelelctColor=0x7f010012;
        public static final int TextSize=0x7f01000d;
        public static final int deliverColor=0x7f010010;
        public static final int left=0x7f010000;
        public static final int riv_border_color=0x7f010007;
        public static final int riv_border_width=0x7f010006;
        public static final int riv_corner_radius=0x7f010001;
        public static final int riv_corner_radius_bottom_left=0x7f010004;
        public static final int riv_corner_radius_bottom_right=0x7f010005;
        public static final int riv_corner_radius_top_left=0x7f010002;
        public static final int riv_corner_radius_top_right=0x7f010003;
        public static final int riv_mutate_background=0x7f010008;
        public static final int riv_oval=0x7f010009;
        public static final int riv_tile_mode=0x7f01000a;
        public static final int riv_tile_mode_x=0x7f01000b;
        public static final int riv_tile_mode_y=0x7f01000c;
        public static final int textShow=0x7f010013;
    }

    public static final class array {
        public static final int ageInterval=0x7f0a0000;
        public static final int commentType=0x7f0a0001;
        public static final int constellation=0x7f0a0002;
        public static final int day=0x7f0a0003;
        public static final int month=0x7f0a0004;
        public static final int price=0x7f0a0005;
        public static final int sex=0x7f0a0006;
        public static final int year=0x7f0a0007;
    }

    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int downup=0x7f040002;
        public static final int fade_in=0x7f040003;
        public static final int fade_out=0x7f040004;
        public static final int head_in=0x7f040005;
        public static final int head_out=0x7f040006;
        public static final int hold=0x7f040007;
        public static final int loading_animation=0x7f040008;
        public static final int popshow_anim=0x7f040009;
        public static final int push_bottom_in=0x7f04000a;
        public static final int push_bottom_out=0x7f04000b;
        public static final int push_top_in=0x7f04000c;
        public static final int push_top_in2=0x7f04000d;
        public static final int push_top_out=0x7f04000e;
        public static final int push_top_out2=0x7f04000f;
        public static final int reverse_anim=0x7f040010;
        public static final int rotate=0x7f040011;
        public static final int rotating=0x7f040012;
        public static final int shake_umeng_socialize_cycle_5=0x7f040013;
        public static final int shake_umeng_socialize_dlg_alpha=0x7f040014;
        public static final int shake_umeng_socialize_dlg_scale=0x7f040015;
        public static final int shake_umeng_socialize_edit_anim=0x7f040016;
        public static final int shake_umeng_socialize_imageview_rotate=0x7f040017;
        public static final int shake_umeng_socialize_scrshot_dlg=0x7f040018;
        public static final int slide_in_from_left=0x7f040019;
        public static final int slide_in_from_right=0x7f04001a;
        public static final int slide_left_in=0x7f04001b;
        public static final int slide_left_out=0x7f04001c;
        public static final int slide_out_to_left=0x7f04001d;
        public static final int slide_out_to_right=0x7f04001e;
        public static final int slide_right_in=0x7f04001f;
        public static final int slide_right_out=0x7f040020;
        public static final int splash=0x7f040021;
        public static final int umeng_socialize_fade_in=0x7f040022;
        public static final int umeng_socialize_fade_out=0x7f040023;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040024;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040025;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040026;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040027;
        public static final int unzoom_out=0x7f040028;
        public static final int voice_from_icon=0x7f040029;
        public static final int voice_to_icon=0x7f04002a;
    }
}
