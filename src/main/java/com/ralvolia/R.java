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
}
