package com.solmetor.app.proxy.maintenance;

public final class R {

    private R() {
        // Private constructor to prevent instantiation.
    }

    public static final class color {
        private color() {
            // Private constructor to prevent instantiation.
        }

        public static int bckgrnd_pb_active = 2131099717;

        public static int btn_accent = 2131099748;

        public static int btn_accent_2 = 2131099749;

        public static int btn_light = 2131099784;

        public static int btn_light_2 = 2131099785;

        public static int btn_login = 2131099786;

        public static int btn_login_2 = 2131099787;

        public static int primary_light = 2131100036;

        public static int stop_text_disabled = 2131100089;

        public static int stop_text_enabled = 2131100090;

        public static int text_accent_btn = 2131100134;

        public static int text_accent_btn_dis = 2131100135;
    }

    public static final class dimen {
        private dimen() {
            // Private constructor to prevent instantiation.
        }

        public static int activity_horizontal_margin = 2131165267;

        public static int activity_vertical_margin = 2131165268;

        public static int configdiag_item_icon_height = 2131165292;

        public static int progressbar_highlight_view_height = 2131165643;

        public static int progressbar_item_icon_height = 2131165644;

        public static int progressbar_item_icon_width = 2131165645;

        public static int progressbar_margin_left_right_size = 2131165646;

        public static int space_0 = 2131165651;

        public static int space_1 = 2131165653;

        public static int space_10 = 2131165654;

        public static int space_11 = 2131165655;

        public static int space_12 = 2131165656;

        public static int space_13 = 2131165657;

        public static int space_14 = 2131165658;

        public static int space_15 = 2131165659;

        public static int space_16 = 2131165660;

        public static int space_17 = 2131165661;

        public static int space_1_5 = 2131165662;

        public static int space_2 = 2131165663;

        public static int space_3 = 2131165664;

        public static int space_4 = 2131165665;

        public static int space_5 = 2131165666;

        public static int space_6 = 2131165667;

        public static int space_7 = 2131165668;

        public static int space_8 = 2131165669;

        public static int space_9 = 2131165670;

        public static int space_no = 2131165672;
    }

    public static final class drawable {
        private drawable() {
            // Private constructor to prevent instantiation.
        }

        public static int gw_config_settings_disabled = 2131230921;

        public static int gw_config_settings_enabled = 2131230922;

        public static int ic_arrow = 2131230948;

        public static int ic_arrow_back = 2131230949;

        public static int ic_arrow_next = 2131230952;

        public static int ic_barcode = 2131230960;

        public static int ic_ble_coupling = 2131230979;

        public static int ic_bluetooth = 2131230980;

        public static int ic_bluetooth_off = 2131230981;

        public static int ic_camera = 2131230987;

        public static int ic_can = 2131230988;

        public static int ic_close = 2131230994;

        public static int ic_configuration = 2131231007;

        public static int ic_connect = 2131231008;

        public static int ic_connect_device = 2131231009;

        public static int ic_delete = 2131231029;

        public static int ic_device = 2131231037;

        public static int ic_diagnosis = 2131231039;

        public static int ic_documents = 2131231042;

        public static int ic_ebs = 2131231079;

        public static int ic_edit = 2131231083;

        public static int ic_edit_config = 2131231084;

        public static int ic_edit_disabled = 2131231085;

        public static int ic_exchange = 2131231099;

        public static int ic_expand_down = 2131231102;

        public static int ic_expand_up = 2131231106;

        public static int ic_finish = 2131231111;

        public static int ic_help = 2131231113;

        public static int ic_home = 2131231115;

        public static int ic_info = 2131231121;

        public static int ic_input_output = 2131231122;

        public static int ic_installation = 2131231123;

        public static int ic_installation_documentation = 2131231124;

        public static int ic_installation_report = 2131231127;

        public static int ic_language_sel = 2131231129;

        public static int ic_nfc = 2131231156;

        public static int ic_notification = 2131231157;

        public static int ic_overview = 2131231162;

        public static int ic_qr = 2131231173;

        public static int ic_reefer = 2131231174;

        public static int ic_refresh = 2131231175;

        public static int ic_reset = 2131231178;

        public static int ic_reset_white = 2131231179;

        public static int ic_rs = 2131231186;

        public static int ic_send_config = 2131231188;

        public static int ic_send_configuration = 2131231189;

        public static int ic_settings = 2131231194;

        public static int ic_signature = 2131231204;

        public static int ic_signature_disabled = 2131231205;

        public static int ic_stat_ic_notification_transparent = 2131231212;

        public static int ic_temp_recorder = 2131231225;

        public static int ic_temp_recorder_calibration = 2131231226;

        public static int ic_template = 2131231233;

        public static int ic_template_export = 2131231235;

        public static int ic_template_import = 2131231236;

        public static int ic_time_stamp = 2131231238;

        public static int ic_tpms = 2131231244;

        public static int ic_warning = 2131231258;

        public static int state_circle_inactive = 2131231352;

        public static int state_circle_nok = 2131231353;

        public static int state_circle_ok = 2131231354;

        public static int state_circle_todo = 2131231355;

        public static int temp_calibration_sensors = 2131231372;

        public static int twotone_qr_code_2_white_48 = 2131231469;
    }

    public static final class id {
        private id() {
            // Private constructor to prevent instantiation.
        }

        public static int action_demotoggle = 2131296373;

        public static int action_faq = 2131296375;

        public static int action_lang_sel = 2131296377;

        public static int action_tests = 2131296387;

        public static int actions = 2131296390;

        public static int add_image = 2131296398;

        public static int add_photo = 2131296400;

        public static int additional_tpms_pro = 2131296401;

        public static int air1_can2 = 2131296408;

        public static int air1_can2_title = 2131296409;

        public static int air2_can2 = 2131296410;

        public static int air2_can2_title = 2131296411;

        public static int airsave_signal_state = 2131296413;

        public static int airsave_signal_state_wrapper = 2131296414;

        public static int airsave_signal_title = 2131296415;

        public static int airsave_signal_wrapper = 2131296416;

        public static int airsave_state = 2131296417;

        public static int airsave_title = 2131296419;

        public static int airsave_warn_text = 2131296420;

        public static int airsave_warn_wrapper = 2131296421;

        public static int airsave_wrapper = 2131296422;

        public static int ana_in_1 = 2131296473;

        public static int ana_in_1_voltage = 2131296474;

        public static int ana_in_1_wrapper = 2131296475;

        public static int ana_in_2_wrapper = 2131296476;

        public static int ansaugluft_1 = 2131296480;

        public static int ansaugluft_2 = 2131296481;

        public static int applyDebugConfig = 2131296484;

        public static int arr_TpmsTireInternStatistics_value = 2131296487;

        public static int arr_TpmsTireInternUnconfiguredSensors_value = 2131296488;

        public static int arr_TpmsTireIntern_value = 2131296489;

        public static int asset_name = 2131296493;

        public static int asset_name_title = 2131296494;

        public static int assetname = 2131296498;

        public static int axle = 2131296509;

        public static int axleCount_wrapper = 2131296510;

        public static int axleTitle = 2131296511;

        public static int axle_1 = 2131296512;

        public static int axle_10 = 2131296513;

        public static int axle_11 = 2131296514;

        public static int axle_12 = 2131296515;

        public static int axle_2 = 2131296516;

        public static int axle_3 = 2131296517;

        public static int axle_4 = 2131296518;

        public static int axle_5 = 2131296519;

        public static int axle_6 = 2131296520;

        public static int axle_7 = 2131296521;

        public static int axle_8 = 2131296522;

        public static int axle_9 = 2131296523;

        public static int axle_ebs = 2131296524;

        public static int axle_ebs_title = 2131296525;

        public static int axle_wrapper = 2131296526;

        public static int battery = 2131296544;

        public static int battery_low = 2131296545;

        public static int battery_title = 2131296546;

        public static int ble_1_battery = 2131296566;

        public static int ble_1_intensity = 2131296567;

        public static int ble_1_sensor_id = 2131296568;

        public static int ble_1_signal_value = 2131296569;

        public static int ble_1_type = 2131296570;

        public static int ble_2_battery = 2131296571;

        public static int ble_2_intensity = 2131296572;

        public static int ble_2_sensor_id = 2131296573;

        public static int ble_2_signal_value = 2131296574;

        public static int ble_2_type = 2131296575;

        public static int ble_3_battery = 2131296576;

        public static int ble_3_intensity = 2131296577;

        public static int ble_3_sensor_id = 2131296578;

        public static int ble_3_signal_value = 2131296579;

        public static int ble_3_type = 2131296580;

        public static int ble_4_battery = 2131296581;

        public static int ble_4_intensity = 2131296582;

        public static int ble_4_sensor_id = 2131296583;

        public static int ble_4_signal_value = 2131296584;

        public static int ble_4_type = 2131296585;

        public static int ble_Scan_value = 2131296586;

        public static int ble_comment_wrapper = 2131296587;

        public static int ble_in_1_wrapper = 2131296592;

        public static int ble_in_2_wrapper = 2131296593;

        public static int ble_in_3_wrapper = 2131296594;

        public static int ble_in_4_wrapper = 2131296595;

        public static int ble_missing_features_view = 2131296596;

        public static int ble_state = 2131296600;

        public static int ble_title = 2131296603;

        public static int ble_wakeup_dur = 2131296604;

        public static int ble_wakeup_dur_title = 2131296605;

        public static int ble_wakeup_dur_wrapper = 2131296606;

        public static int ble_wakeup_intv = 2131296607;

        public static int ble_wakeup_intv_title = 2131296608;

        public static int ble_wakeup_intv_wrapper = 2131296609;

        public static int ble_wakeup_wrapper = 2131296610;

        public static int box_change = 2131296614;

        public static int box_change_title = 2131296615;

        public static int box_exchange_contact_support = 2131296616;

        public static int box_exchange_wrapper = 2131296617;

        public static int bt_TruckID_value = 2131296623;

        public static int bt_in_1 = 2131296624;

        public static int bt_in_2 = 2131296625;

        public static int bt_in_3 = 2131296626;

        public static int bt_in_4 = 2131296627;

        public static int bt_signals_view = 2131296628;

        public static int btnAbort = 2131296629;

        public static int btnClose = 2131296630;

        public static int btnOpenReport = 2131296631;

        public static int btn_abort = 2131296632;

        public static int btn_accept = 2131296633;

        public static int btn_add_ref_temp = 2131296635;

        public static int btn_add_setpoint = 2131296636;

        public static int btn_assetlist = 2131296637;

        public static int btn_back = 2131296638;

        public static int btn_bt_signals = 2131296639;

        public static int btn_calibration_reports = 2131296640;

        public static int btn_can2 = 2131296641;

        public static int btn_cancel = 2131296642;

        public static int btn_change_pin = 2131296643;

        public static int btn_ebs = 2131296657;

        public static int btn_ebs_signals = 2131296658;

        public static int btn_edit_date_next = 2131296659;

        public static int btn_enable_pin = 2131296660;

        public static int btn_enter_pin = 2131296661;

        public static int btn_general_signals = 2131296663;

        public static int btn_gps_signals = 2131296664;

        public static int btn_in_out = 2131296665;

        public static int btn_input_sensor = 2131296666;

        public static int btn_installation = 2131296667;

        public static int btn_installation_manual = 2131296668;

        public static int btn_installation_reports = 2131296669;

        public static int btn_ios_signals = 2131296670;

        public static int btn_job = 2131296671;

        public static int btn_load_template = 2131296677;

        public static int btn_modem_signals = 2131296680;

        public static int btn_new_calibration = 2131296681;

        public static int btn_next = 2131296682;

        public static int btn_no_template = 2131296684;

        public static int btn_one_wire = 2131296685;

        public static int btn_overview = 2131296686;

        public static int btn_params = 2131296687;

        public static int btn_provconn = 2131296693;

        public static int btn_provperm = 2131296694;

        public static int btn_reset = 2131296697;

        public static int btn_reset_state = 2131296698;

        public static int btn_restart = 2131296699;

        public static int btn_restart_gps = 2131296700;

        public static int btn_resume_calibration = 2131296701;

        public static int btn_rs_232_1 = 2131296702;

        public static int btn_rs_232_2 = 2131296703;

        public static int btn_save_all = 2131296706;

        public static int btn_save_axle = 2131296707;

        public static int btn_save_logs = 2131296708;

        public static int btn_save_template = 2131296709;

        public static int btn_save_tire = 2131296710;

        public static int btn_save_trc = 2131296711;

        public static int btn_skip_pin = 2131296716;

        public static int btn_sn_old = 2131296717;

        public static int btn_standalone_tpms = 2131296718;

        public static int btn_start = 2131296719;

        public static int btn_start_ble_adv = 2131296720;

        public static int btn_start_trc = 2131296722;

        public static int btn_stop = 2131296723;

        public static int btn_temp = 2131296724;

        public static int btn_temp_signals = 2131296725;

        public static int btn_templates = 2131296726;

        public static int btn_tpms = 2131296729;

        public static int btn_tpms_signals = 2131296730;

        public static int btn_tpms_standalone = 2131296731;

        public static int btn_truck_id = 2131296732;

        public static int btn_truckid = 2131296733;

        public static int btn_vehicledata = 2131296734;

        public static int btn_vin = 2131296735;

        public static int btn_wifi = 2131296736;

        public static int btn_wifi_signals = 2131296738;

        public static int btn_write_config = 2131296739;

        public static int btn_yes = 2131296740;

        public static int button = 2131296742;

        public static int button3 = 2131296743;

        public static int button4 = 2131296744;

        public static int buttonActivate = 2131296745;

        public static int buttonNext = 2131296746;

        public static int button_qr_code = 2131296751;

        public static int calib_point_nr = 2131296754;

        public static int calib_point_temp = 2131296755;

        public static int calibration_date = 2131296756;

        public static int calibration_header = 2131296757;

        public static int calibration_point1 = 2131296758;

        public static int calibration_point2 = 2131296759;

        public static int calibration_point3 = 2131296760;

        public static int calibration_point4 = 2131296761;

        public static int calibration_point5 = 2131296762;

        public static int calibration_sensor_1 = 2131296763;

        public static int calibration_sensor_2 = 2131296764;

        public static int calibration_sensor_3 = 2131296765;

        public static int calibration_sensor_4 = 2131296766;

        public static int calibration_sensor_5 = 2131296767;

        public static int calibration_sensor_6 = 2131296768;

        public static int calibration_sensor_7 = 2131296769;

        public static int calibration_sensor_8 = 2131296770;

        public static int can2_available = 2131296772;

        public static int can2_diag_wrapper = 2131296773;

        public static int can2_state_wrapper = 2131296774;

        public static int can2_type = 2131296775;

        public static int can2_wrapper = 2131296776;

        public static int carrier_controller = 2131296789;

        public static int carrier_controller_2 = 2131296790;

        public static int carrier_controller_2_title = 2131296791;

        public static int carrier_controller_title = 2131296792;

        public static int carrier_controller_wrapper = 2131296793;

        public static int carrier_controller_wrapper_2 = 2131296794;

        public static int cb_airsave = 2131296795;

        public static int cb_all_sensors = 2131296796;

        public static int cb_ebpms_trans = 2131296797;

        public static int cb_exchange = 2131296798;

        public static int cb_inverted = 2131296801;

        public static int cb_sensor1 = 2131296803;

        public static int cb_sensor2 = 2131296804;

        public static int cb_sensor3 = 2131296805;

        public static int cb_sensor4 = 2131296806;

        public static int cb_sensor5 = 2131296807;

        public static int cb_sensor6 = 2131296808;

        public static int cb_sensor7 = 2131296809;

        public static int cb_sensor8 = 2131296810;

        public static int cb_twin_tires = 2131296820;

        public static int cb_wabco_dtc = 2131296821;

        public static int change_data_wrapper = 2131296840;

        public static int chassis = 2131296843;

        public static int chassis_title = 2131296845;

        public static int check_basic = 2131296846;

        public static int check_pro = 2131296847;

        public static int client = 2131296876;

        public static int close_btn = 2131296880;

        public static int cnt_axles = 2131296885;

        public static int cnt_axles_title = 2131296886;

        public static int cnt_satellites = 2131296888;

        public static int cnt_sensors = 2131296889;

        public static int cnt_sensors_title = 2131296890;

        public static int cnt_spare_wheels = 2131296891;

        public static int cnt_temp_sensors = 2131296892;

        public static int cnt_used_sensors = 2131296893;

        public static int codeHasWrongTypeMessage = 2131296894;

        public static int codeInUseMessage = 2131296895;

        public static int codeNotAcceptedMessage = 2131296896;

        public static int codeNotValidMessage = 2131296897;

        public static int comm_lost = 2131296901;

        public static int comment = 2131296902;

        public static int comment1 = 2131296903;

        public static int comment1_title = 2131296904;

        public static int comment2 = 2131296905;

        public static int comment2_title = 2131296906;

        public static int comment_can2 = 2131296907;

        public static int comment_can2_title = 2131296908;

        public static int comment_ebs = 2131296909;

        public static int comment_ebs_title = 2131296910;

        public static int comment_io = 2131296911;

        public static int comment_io_title = 2131296912;

        public static int comment_io_wrapper = 2131296913;

        public static int comment_report = 2131296914;

        public static int comment_report_title = 2131296915;

        public static int comment_temp = 2131296916;

        public static int comment_temp_title = 2131296917;

        public static int comment_temp_wrapper = 2131296918;

        public static int comment_title = 2131296919;

        public static int comment_truckid = 2131296920;

        public static int comment_truckid_title = 2131296921;

        public static int comment_wrapper = 2131296922;

        public static int company = 2131296924;

        public static int container = 2131296940;

        public static int content = 2131296944;

        public static int content1 = 2131296945;

        public static int content10 = 2131296946;

        public static int content10a = 2131296947;

        public static int content11 = 2131296948;

        public static int content11B = 2131296949;

        public static int content12 = 2131296950;

        public static int content13 = 2131296951;

        public static int content13a = 2131296952;

        public static int content14 = 2131296953;

        public static int content15 = 2131296954;

        public static int content16 = 2131296955;

        public static int content16_1 = 2131296956;

        public static int content16a = 2131296957;

        public static int content17 = 2131296958;

        public static int content18 = 2131296959;

        public static int content19 = 2131296960;

        public static int content1b = 2131296961;

        public static int content1c = 2131296962;

        public static int content1d = 2131296963;

        public static int content1da = 2131296964;

        public static int content1e = 2131296965;

        public static int content2 = 2131296966;

        public static int content20 = 2131296967;

        public static int content20a = 2131296968;

        public static int content20hint = 2131296969;

        public static int content21 = 2131296970;

        public static int content21a = 2131296971;

        public static int content22 = 2131296972;

        public static int content23 = 2131296973;

        public static int content24 = 2131296974;

        public static int content25 = 2131296975;

        public static int content26 = 2131296976;

        public static int content27 = 2131296977;

        public static int content28 = 2131296978;

        public static int content29 = 2131296979;

        public static int content2a = 2131296980;

        public static int content3 = 2131296981;

        public static int content30 = 2131296982;

        public static int content31 = 2131296983;

        public static int content3b = 2131296984;

        public static int content4 = 2131296985;

        public static int content4a = 2131296986;

        public static int content5 = 2131296987;

        public static int content5a = 2131296988;

        public static int content6 = 2131296989;

        public static int content6a = 2131296990;

        public static int content7 = 2131296991;

        public static int content7a = 2131296992;

        public static int content8 = 2131296993;

        public static int content9 = 2131296994;

        public static int content_cooling = 2131296996;

        public static int content_lock_system = 2131296998;

        public static int content_pdf_calibration = 2131297001;

        public static int content_pdf_lastPage = 2131297002;

        public static int content_pdf_page1 = 2131297003;

        public static int content_pin = 2131297004;

        public static int content_progressbar = 2131297006;

        public static int content_temp = 2131297011;

        public static int content_template = 2131297012;

        public static int content_vin = 2131297014;

        public static int content_wrapper = 2131297015;

        public static int content_wrapper_baer = 2131297016;

        public static int content_wrapper_frigoblock = 2131297017;

        public static int coolunit_switch = 2131297025;

        public static int coolunit_switch_wrapper = 2131297026;

        public static int count_satellite = 2131297033;

        public static int count_satellite_title = 2131297034;

        public static int coupled_truck_id = 2131297039;

        public static int cur_logfile = 2131297041;

        public static int current_state_wrapper = 2131297051;

        public static int customer = 2131297055;

        public static int customer_title = 2131297056;

        public static int daily_reboot = 2131297058;

        public static int daily_reboot_activated = 2131297059;

        public static int daily_reboot_activated_title = 2131297060;

        public static int dashboard = 2131297062;

        public static int date = 2131297065;

        public static int date_next = 2131297067;

        public static int date_next_calibration = 2131297068;

        public static int date_next_calibration_title = 2131297069;

        public static int date_next_title = 2131297071;

        public static int date_setpoint = 2131297073;

        public static int date_setpoint_title = 2131297074;

        public static int date_title = 2131297075;

        public static int delete = 2131297083;

        public static int description = 2131297093;

        public static int details = 2131297101;

        public static int deviation_pharma = 2131297106;

        public static int deviation_standard = 2131297107;

        public static int deviceaddress = 2131297109;

        public static int diag_log = 2131297111;

        public static int diag_state_wrapper = 2131297112;

        public static int diagnostic_email_hint = 2131297113;

        public static int diagnostic_info = 2131297114;

        public static int diagnostic_info_wrapper = 2131297115;

        public static int diagnostic_state_info = 2131297116;

        public static int diagnostic_state_reset_wrapper = 2131297117;

        public static int diagnostics_email_hint_wrapper = 2131297119;

        public static int dig_in_1 = 2131297123;

        public static int dig_in_1_wrapper = 2131297124;

        public static int dig_in_2 = 2131297125;

        public static int dig_in_2_wrapper = 2131297126;

        public static int dig_in_3 = 2131297127;

        public static int dig_in_3_wrapper = 2131297128;

        public static int dig_in_4 = 2131297129;

        public static int dig_in_4_wrapper = 2131297130;

        public static int dig_inout_3 = 2131297131;

        public static int digin1 = 2131297132;

        public static int digin1Label = 2131297133;

        public static int digin1Value = 2131297134;

        public static int digin1WakeUpValue = 2131297135;

        public static int digin1WakeUpWrapper = 2131297136;

        public static int digin1_1_label = 2131297137;

        public static int digin1_2_label = 2131297138;

        public static int digin1_3_label = 2131297139;

        public static int digin1_4_label = 2131297140;

        public static int digin2 = 2131297141;

        public static int digin2Label = 2131297142;

        public static int digin2Value = 2131297143;

        public static int digin2_1_label = 2131297144;

        public static int digin2_2_label = 2131297145;

        public static int digin2_3_label = 2131297146;

        public static int digin2_4_label = 2131297147;

        public static int digin3 = 2131297148;

        public static int digin3Label = 2131297149;

        public static int digin3Value = 2131297150;

        public static int digin3_label = 2131297151;

        public static int digin3_value_wrapper = 2131297152;

        public static int digin4 = 2131297153;

        public static int digin4Label = 2131297154;

        public static int digin4Value = 2131297155;

        public static int digin_1_1 = 2131297157;

        public static int digin_1_2 = 2131297158;

        public static int digin_1_3 = 2131297159;

        public static int digin_1_4 = 2131297160;

        public static int digin_1_wake_up_label = 2131297164;

        public static int digin_2_1 = 2131297166;

        public static int digin_2_2 = 2131297167;

        public static int digin_2_3 = 2131297168;

        public static int digin_2_4 = 2131297169;

        public static int digout1_switch = 2131297181;

        public static int digout1_switch_wrapper = 2131297182;

        public static int docu = 2131297196;

        public static int doku_eipl = 2131297198;

        public static int drawer_layout = 2131297216;

        public static int driver_details = 2131297220;

        public static int driving_direction = 2131297225;

        public static int dtc_hint = 2131297248;

        public static int ebpms_content = 2131297254;

        public static int ebpms_headline = 2131297255;

        public static int ebpms_hint = 2131297256;

        public static int ebpms_light_hint = 2131297257;

        public static int ebpms_light_layout = 2131297258;

        public static int ebpms_light_trend_measurements = 2131297259;

        public static int ebpms_light_trend_measurements_title = 2131297260;

        public static int ebpms_light_trend_measurements_wrapper = 2131297261;

        public static int ebpms_light_trend_wrapper = 2131297262;

        public static int ebpms_light_weight_hint = 2131297263;

        public static int ebpms_light_wrapper = 2131297264;

        public static int ebpms_maintenance_date = 2131297265;

        public static int ebpms_maintenance_date_wrapper = 2131297266;

        public static int ebpms_max_weight = 2131297267;

        public static int ebpms_max_weight_title = 2131297268;

        public static int ebpms_max_weight_wrapper = 2131297269;

        public static int ebpms_min_weight = 2131297270;

        public static int ebpms_min_weight_title = 2131297271;

        public static int ebpms_min_weight_wrapper = 2131297272;

        public static int ebpms_num_axles = 2131297273;

        public static int ebpms_num_axles_title = 2131297274;

        public static int ebpms_num_axles_wrapper = 2131297275;

        public static int ebpms_num_lift_axles = 2131297276;

        public static int ebpms_num_lift_axles_title = 2131297277;

        public static int ebpms_num_liftaxles_wrapper = 2131297278;

        public static int ebpms_performance_title = 2131297279;

        public static int ebpms_performance_wrapper = 2131297280;

        public static int ebpms_sw_sensation_wrapper = 2131297281;

        public static int ebpms_trans_state = 2131297282;

        public static int ebpms_trans_state_title = 2131297283;

        public static int ebpms_trend = 2131297284;

        public static int ebpms_trend_title = 2131297285;

        public static int ebpms_trend_wrapper = 2131297286;

        public static int ebpms_wrapper = 2131297288;

        public static int ebsType_obu = 2131297289;

        public static int ebsType_ui = 2131297290;

        public static int ebs_comment_wrapper = 2131297294;

        public static int ebs_data_transmission = 2131297297;

        public static int ebs_diag_wrapper = 2131297298;

        public static int ebs_hint = 2131297301;

        public static int ebs_signals_view = 2131297302;

        public static int ebs_state_wrapper = 2131297303;

        public static int ebs_type = 2131297304;

        public static int ebs_type_wrapper = 2131297305;

        public static int ebs_wrapper = 2131297307;

        public static int ebsdt_title = 2131297308;

        public static int ebsdt_value = 2131297309;

        public static int ebsdt_version_title = 2131297310;

        public static int ebsdt_version_value = 2131297311;

        public static int ebsdt_warn_icon = 2131297312;

        public static int ebsdt_warn_text = 2131297313;

        public static int ebsdt_warn_wrapper = 2131297314;

        public static int editTextActivationCode1 = 2131297322;

        public static int eipl = 2131297326;

        public static int eipl_1 = 2131297327;

        public static int eipl_image1 = 2131297328;

        public static int eipl_image2 = 2131297329;

        public static int eipl_images = 2131297330;

        public static int eipl_switch = 2131297331;

        public static int eipl_title1 = 2131297332;

        public static int eipl_title2 = 2131297333;

        public static int ela_button_wrapper = 2131297334;

        public static int elb_system_status = 2131297336;

        public static int email = 2131297337;

        public static int email_hint_pic = 2131297338;

        public static int email_title = 2131297339;

        public static int enable_editcaltype = 2131297341;

        public static int enabled_state = 2131297342;

        public static int error = 2131297353;

        public static int error_10_1 = 2131297356;

        public static int error_10_2 = 2131297357;

        public static int error_10_3 = 2131297358;

        public static int error_10_4 = 2131297359;

        public static int error_11_1 = 2131297360;

        public static int error_11_2 = 2131297361;

        public static int error_11_3 = 2131297362;

        public static int error_11_4 = 2131297363;

        public static int error_12_1 = 2131297364;

        public static int error_12_2 = 2131297365;

        public static int error_12_3 = 2131297366;

        public static int error_12_4 = 2131297367;

        public static int error_1_1 = 2131297368;

        public static int error_1_2 = 2131297369;

        public static int error_1_3 = 2131297370;

        public static int error_1_4 = 2131297371;

        public static int error_2_1 = 2131297372;

        public static int error_2_2 = 2131297373;

        public static int error_2_3 = 2131297374;

        public static int error_2_4 = 2131297375;

        public static int error_3_1 = 2131297376;

        public static int error_3_2 = 2131297377;

        public static int error_3_3 = 2131297378;

        public static int error_3_4 = 2131297379;

        public static int error_4_1 = 2131297380;

        public static int error_4_2 = 2131297381;

        public static int error_4_3 = 2131297382;

        public static int error_4_4 = 2131297383;

        public static int error_5_1 = 2131297384;

        public static int error_5_2 = 2131297385;

        public static int error_5_3 = 2131297386;

        public static int error_5_4 = 2131297387;

        public static int error_6_1 = 2131297388;

        public static int error_6_2 = 2131297389;

        public static int error_6_3 = 2131297390;

        public static int error_6_4 = 2131297391;

        public static int error_7_1 = 2131297392;

        public static int error_7_2 = 2131297393;

        public static int error_7_3 = 2131297394;

        public static int error_7_4 = 2131297395;

        public static int error_8_1 = 2131297396;

        public static int error_8_2 = 2131297397;

        public static int error_8_3 = 2131297398;

        public static int error_8_4 = 2131297399;

        public static int error_9_1 = 2131297400;

        public static int error_9_2 = 2131297401;

        public static int error_9_3 = 2131297402;

        public static int error_9_4 = 2131297403;

        public static int error_msg = 2131297404;

        public static int error_spare_1 = 2131297405;

        public static int error_spare_2 = 2131297406;

        public static int error_started_calibration = 2131297407;

        public static int error_started_config = 2131297408;

        public static int errors = 2131297413;

        public static int exitapp = 2131297419;

        public static int external_track_interval_wrapper = 2131297426;

        public static int external_voltage = 2131297427;

        public static int external_voltage2 = 2131297428;

        public static int external_voltage2_title = 2131297429;

        public static int external_voltage2_wrapper = 2131297430;

        public static int external_voltage_title = 2131297431;

        public static int f_GPSAntPowerState_value = 2131297432;

        public static int f_GPSAntState_value = 2131297433;

        public static int f_GPSfixAfterIgn_value = 2131297434;

        public static int f_GPSportState_value = 2131297435;

        public static int f_Ign_10_value = 2131297436;

        public static int f_Ign_30_value = 2131297437;

        public static int f_PosPrecGPS_value = 2131297438;

        public static int f_PosStore_value = 2131297439;

        public static int f_Pos_value = 2131297440;

        public static int f_dayGPS_value = 2131297441;

        public static int f_digIns_value = 2131297442;

        public static int f_hGPS_value = 2131297443;

        public static int f_minGPS_value = 2131297444;

        public static int f_monthGPS_value = 2131297445;

        public static int f_qualGPS_value = 2131297446;

        public static int f_secGPS_value = 2131297447;

        public static int f_sysStartTime_value = 2131297448;

        public static int f_timestampSource_value = 2131297449;

        public static int f_txtDspChar_value = 2131297450;

        public static int f_txtDspIndx_value = 2131297451;

        public static int f_txtDspInstrctn_value = 2131297452;

        public static int f_yearGPS_value = 2131297453;

        public static int firmware = 2131297473;

        public static int firmware_title = 2131297474;

        public static int firmware_wrapper = 2131297475;

        public static int footer = 2131297482;

        public static int footer_page = 2131297494;

        public static int footer_page_of = 2131297495;

        public static int forgot_pin = 2131297498;

        public static int fuel_level = 2131297501;

        public static int function_ana_1 = 2131297507;

        public static int function_ana_1_title = 2131297508;

        public static int function_ana_2 = 2131297509;

        public static int function_ana_2_title = 2131297510;

        public static int function_digin_1 = 2131297511;

        public static int function_digin_1_title = 2131297512;

        public static int function_digin_2 = 2131297513;

        public static int function_digin_2_title = 2131297514;

        public static int function_digin_3 = 2131297515;

        public static int function_digin_3_title = 2131297516;

        public static int function_digin_4 = 2131297517;

        public static int function_digin_4_title = 2131297518;

        public static int general_signals_view = 2131297520;

        public static int gnss_Altitude_value = 2131297524;

        public static int gnss_Course_value = 2131297525;

        public static int gnss_Fix_value = 2131297526;

        public static int gnss_HDoP_value = 2131297527;

        public static int gnss_Latitude_value = 2131297528;

        public static int gnss_Longitude_value = 2131297529;

        public static int gnss_PDoP_value = 2131297530;

        public static int gnss_SatelliteSNR_value = 2131297531;

        public static int gnss_SatellitesInView_value = 2131297532;

        public static int gnss_SatellitesUsed_value = 2131297533;

        public static int gnss_SpeedKmH_value = 2131297534;

        public static int gnss_Timestamp_value = 2131297535;

        public static int gnss_VDoP_value = 2131297536;

        public static int gps_Alt_value = 2131297539;

        public static int gps_Course_value = 2131297540;

        public static int gps_Fix_value = 2131297541;

        public static int gps_HDOP_value = 2131297542;

        public static int gps_LastValidLat_value = 2131297543;

        public static int gps_LastValidLong_value = 2131297544;

        public static int gps_LastValidPos_value = 2131297545;

        public static int gps_LastValidTimestamp_value = 2131297546;

        public static int gps_Lat_value = 2131297547;

        public static int gps_Long_value = 2131297548;

        public static int gps_Motion_value = 2131297549;

        public static int gps_NumSats_value = 2131297550;

        public static int gps_SatsInView_value = 2131297551;

        public static int gps_SpeedKmH_value = 2131297552;

        public static int gps_Track_value = 2131297553;

        public static int gps_UTime_value = 2131297554;

        public static int gps_VDOP_value = 2131297555;

        public static int gps_all_wrapper = 2131297556;

        public static int gps_diag_wrapper = 2131297557;

        public static int gps_mode = 2131297559;

        public static int gps_odometer = 2131297561;

        public static int gps_odometer_title = 2131297562;

        public static int gps_signals_view = 2131297563;

        public static int gps_state = 2131297564;

        public static int gps_state_title = 2131297565;

        public static int gpsfix = 2131297566;

        public static int gpsfix_wrapper = 2131297567;

        public static int group1 = 2131297574;

        public static int group2 = 2131297575;

        public static int group3 = 2131297576;

        public static int gsm_state = 2131297580;

        public static int gsm_state_title = 2131297581;

        public static int gwproCalibrationReports = 2131297584;

        public static int gwproTelematicsUnit = 2131297585;

        public static int gwprocalibration = 2131297586;

        public static int gwproconfig = 2131297587;

        public static int gwprodiagnostics = 2131297588;

        public static int hardware = 2131297589;

        public static int hardware_title = 2131297590;

        public static int header = 2131297591;

        public static int header_calibration_pdf = 2131297595;

        public static int header_pin = 2131297600;

        public static int header_temp_log_pdf = 2131297602;

        public static int header_template = 2131297606;

        public static int header_title = 2131297608;

        public static int header_title_wrapper = 2131297609;

        public static int headline = 2131297615;

        public static int headline1 = 2131297616;

        public static int headline2 = 2131297617;

        public static int headline_installation_situation = 2131297620;

        public static int headline_sn = 2131297621;

        public static int help = 2131297622;

        public static int hint = 2131297626;

        public static int hint_diagnostics_text = 2131297629;

        public static int hint_frigo = 2131297631;

        public static int hint_haldex_error = 2131297632;

        public static int hint_la = 2131297633;

        public static int hint_li = 2131297634;

        public static int hint_ra = 2131297636;

        public static int hint_ri = 2131297637;

        public static int hours_total = 2131297646;

        public static int hw_4V0Voltage_value = 2131297647;

        public static int hw_5V0Voltage_value = 2131297648;

        public static int hw_Accelerometer_value = 2131297649;

        public static int hw_Analog1Voltage_value = 2131297650;

        public static int hw_Analog2Voltage_value = 2131297651;

        public static int hw_BattVoltage_value = 2131297652;

        public static int hw_ChrgState_value = 2131297653;

        public static int hw_ExceptLog_value = 2131297654;

        public static int hw_Ext2Voltage_value = 2131297655;

        public static int hw_ExtVoltage_value = 2131297656;

        public static int hw_In1_value = 2131297657;

        public static int hw_In2_value = 2131297658;

        public static int hw_In3_value = 2131297659;

        public static int hw_In4_value = 2131297660;

        public static int hw_In_VerifyErr_value = 2131297661;

        public static int hw_LBCOff_value = 2131297662;

        public static int hw_MotionTapSrc_value = 2131297663;

        public static int hw_MotionWakeUpSrc_value = 2131297664;

        public static int hw_Out1_value = 2131297665;

        public static int hw_SysVoltage_value = 2131297666;

        public static int hw_TemperatureCpu = 2131297667;

        public static int hw_TemperatureGyros = 2131297668;

        public static int hw_TemperatureIntern = 2131297669;

        public static int hw_cl15_InitOff_value = 2131297670;

        public static int hw_clamp15_value = 2131297671;

        public static int hw_version = 2131297672;

        public static int hw_version_baer = 2131297673;

        public static int hw_version_baer_title = 2131297674;

        public static int iconStartDiagnostics = 2131297683;

        public static int iconStep0 = 2131297684;

        public static int iconStep1 = 2131297685;

        public static int iconStep2 = 2131297686;

        public static int iconStep3 = 2131297687;

        public static int iconStep3_2 = 2131297688;

        public static int iconStep4 = 2131297689;

        public static int iconStep5 = 2131297690;

        public static int iconStep6 = 2131297691;

        public static int iconStep7 = 2131297692;

        public static int iconStepFinal = 2131297693;

        public static int icon_expand = 2131297696;

        public static int icon_expand_ebpms = 2131297697;

        public static int icon_expand_pin = 2131297698;

        public static int icon_expand_template = 2131297699;

        public static int icon_params = 2131297703;

        public static int icon_provconn = 2131297704;

        public static int icon_provperm = 2131297705;

        public static int id_10_1 = 2131297712;

        public static int id_10_2 = 2131297713;

        public static int id_10_3 = 2131297714;

        public static int id_10_4 = 2131297715;

        public static int id_11_1 = 2131297716;

        public static int id_11_2 = 2131297717;

        public static int id_11_3 = 2131297718;

        public static int id_11_4 = 2131297719;

        public static int id_12_1 = 2131297720;

        public static int id_12_2 = 2131297721;

        public static int id_12_3 = 2131297722;

        public static int id_12_4 = 2131297723;

        public static int id_1_1 = 2131297724;

        public static int id_1_2 = 2131297725;

        public static int id_1_3 = 2131297726;

        public static int id_1_4 = 2131297727;

        public static int id_2_1 = 2131297728;

        public static int id_2_2 = 2131297729;

        public static int id_2_3 = 2131297730;

        public static int id_2_4 = 2131297731;

        public static int id_3_1 = 2131297732;

        public static int id_3_2 = 2131297733;

        public static int id_3_3 = 2131297734;

        public static int id_3_4 = 2131297735;

        public static int id_4_1 = 2131297736;

        public static int id_4_2 = 2131297737;

        public static int id_4_3 = 2131297738;

        public static int id_4_4 = 2131297739;

        public static int id_5_1 = 2131297740;

        public static int id_5_2 = 2131297741;

        public static int id_5_3 = 2131297742;

        public static int id_5_4 = 2131297743;

        public static int id_6_1 = 2131297744;

        public static int id_6_2 = 2131297745;

        public static int id_6_3 = 2131297746;

        public static int id_6_4 = 2131297747;

        public static int id_7_1 = 2131297748;

        public static int id_7_2 = 2131297749;

        public static int id_7_3 = 2131297750;

        public static int id_7_4 = 2131297751;

        public static int id_8_1 = 2131297752;

        public static int id_8_2 = 2131297753;

        public static int id_8_3 = 2131297754;

        public static int id_8_4 = 2131297755;

        public static int id_9_1 = 2131297756;

        public static int id_9_2 = 2131297757;

        public static int id_9_3 = 2131297758;

        public static int id_9_4 = 2131297759;

        public static int id_spare_1 = 2131297760;

        public static int id_spare_2 = 2131297761;

        public static int id_wl_1 = 2131297762;

        public static int id_wl_1_title = 2131297763;

        public static int id_wl_1_wrapper = 2131297764;

        public static int id_wl_2 = 2131297765;

        public static int id_wl_2_title = 2131297766;

        public static int id_wl_2_wrapper = 2131297767;

        public static int id_wl_3 = 2131297768;

        public static int id_wl_3_title = 2131297769;

        public static int id_wl_3_wrapper = 2131297770;

        public static int id_wl_4 = 2131297771;

        public static int id_wl_4_title = 2131297772;

        public static int id_wl_4_wrapper = 2131297773;

        public static int idem_temp = 2131297775;

        public static int image = 2131297797;

        public static int image_wrapper = 2131297809;

        public static int images_recyclerview = 2131297810;

        public static int imei = 2131297811;

        public static int imei_title = 2131297812;

        public static int imei_value = 2131297813;

        public static int import_export = 2131297814;

        public static int in_out_diag_wrapper = 2131297815;

        public static int in_out_state_wrapper = 2131297816;

        public static int incomplete_wrapper = 2131297818;

        public static int infobar_error = 2131297833;

        public static int infobar_errormsg = 2131297834;

        public static int infobar_state = 2131297835;

        public static int infobar_state_icon = 2131297837;

        public static int infobar_state_text = 2131297838;

        public static int inout_sensor_id = 2131297849;

        public static int inout_sensor_title = 2131297850;

        public static int input_output_wrapper = 2131297854;

        public static int input_pin_1 = 2131297855;

        public static int input_pin_2 = 2131297856;

        public static int install_comment = 2131297857;

        public static int install_date = 2131297858;

        public static int install_date_title = 2131297859;

        public static int install_name = 2131297860;

        public static int install_name_title = 2131297861;

        public static int installation = 2131297862;

        public static int installationReports = 2131297863;

        public static int installation_comment = 2131297864;

        public static int installation_comment_title = 2131297865;

        public static int installation_data_title = 2131297867;

        public static int installation_title = 2131297868;

        public static int installer = 2131297869;

        public static int installer_title = 2131297871;

        public static int int_BootTrCl30_value = 2131297872;

        public static int int_BootTrIgn_value = 2131297873;

        public static int int_BootTrReboot_value = 2131297874;

        public static int int_BootTrWd_value = 2131297875;

        public static int int_Cl15Info_value = 2131297876;

        public static int int_EbsTraMasDat1_value = 2131297877;

        public static int int_EbsTraMasDat2_value = 2131297878;

        public static int int_EbsTraMasDatAxlLoa_value = 2131297879;

        public static int int_EbsTypeDetected_value = 2131297880;

        public static int int_Hostname_value = 2131297881;

        public static int int_HttpQueueLevel_value = 2131297882;

        public static int int_HwVersion_value = 2131297883;

        public static int int_In1Info_value = 2131297884;

        public static int int_In2Info_value = 2131297885;

        public static int int_LastDataMsgSend_value = 2131297886;

        public static int int_LastReturnCode_value = 2131297887;

        public static int int_PwrCtrlVersion_value = 2131297888;

        public static int int_QuNumEntrsDataMsg_value = 2131297889;

        public static int int_QuNumEntrs_value = 2131297890;

        public static int int_RootFsVersion_value = 2131297891;

        public static int int_SendState_value = 2131297892;

        public static int int_StartCounter_value = 2131297893;

        public static int int_TRTemp1_value = 2131297894;

        public static int int_TRTemp2_value = 2131297895;

        public static int int_TRTemp3_value = 2131297896;

        public static int int_TRTemp4_value = 2131297897;

        public static int int_TRTemp5_value = 2131297898;

        public static int int_TRTemp6_value = 2131297899;

        public static int int_TRTemp7_value = 2131297900;

        public static int int_TRTemp8_value = 2131297901;

        public static int int_Temp1_2_value = 2131297902;

        public static int int_Temp1_value = 2131297903;

        public static int int_Temp2_2_value = 2131297904;

        public static int int_Temp2_value = 2131297905;

        public static int int_Temp3_2_value = 2131297906;

        public static int int_Temp3_value = 2131297907;

        public static int int_Temp4_2_value = 2131297908;

        public static int int_Temp4_value = 2131297909;

        public static int int_TempInput1Type_value = 2131297910;

        public static int int_TempInput2Type_value = 2131297911;

        public static int int_TempInput3Type_value = 2131297912;

        public static int int_TempInput4Type_value = 2131297913;

        public static int int_TempInput5Type_value = 2131297914;

        public static int int_TempInput6Type_value = 2131297915;

        public static int int_TimesStartup_value = 2131297916;

        public static int int_TimesWakeup_value = 2131297917;

        public static int int_TotalVehDist_value = 2131297918;

        public static int int_ValueTemperDigin1_2_value = 2131297919;

        public static int int_ValueTemperDigin1_value = 2131297920;

        public static int int_ValueTemperDigin2_2_value = 2131297921;

        public static int int_ValueTemperDigin2_value = 2131297922;

        public static int int_ValueTemperDigin3_2_value = 2131297923;

        public static int int_ValueTemperDigin3_value = 2131297924;

        public static int int_ValueTemperDigin4_2_value = 2131297925;

        public static int int_ValueTemperDigin4_value = 2131297926;

        public static int int_ValueTemperatureSens5_2_value = 2131297927;

        public static int int_ValueTemperatureSens6_2_value = 2131297928;

        public static int int_ValueTemperatureSensor5_value = 2131297929;

        public static int int_ValueTemperatureSensor6_value = 2131297930;

        public static int int_VolumeRec_value = 2131297931;

        public static int int_mod_CoolUnitActive_value = 2131297932;

        public static int intensity = 2131297933;

        public static int intensity3_wl_wrapper = 2131297934;

        public static int intensity4_wl_wrapper = 2131297935;

        public static int intensity_wl_1 = 2131297936;

        public static int intensity_wl_1_title = 2131297937;

        public static int intensity_wl_2 = 2131297938;

        public static int intensity_wl_2_title = 2131297939;

        public static int intensity_wl_2_wrapper = 2131297940;

        public static int intensity_wl_3 = 2131297941;

        public static int intensity_wl_3_title = 2131297942;

        public static int intensity_wl_4 = 2131297943;

        public static int intensity_wl_4_title = 2131297944;

        public static int intensity_wl_wrapper = 2131297945;

        public static int ios_signals_view = 2131297949;

        public static int job = 2131297953;

        public static int job_title = 2131297954;

        public static int label_hint_frigo = 2131297972;

        public static int label_vehicle = 2131297990;

        public static int leak_detected = 2131298007;

        public static int lic_plate = 2131298010;

        public static int lic_plate_exchange = 2131298011;

        public static int lic_plate_old = 2131298012;

        public static int lic_plate_old_title = 2131298013;

        public static int lic_plate_title = 2131298014;

        public static int licence_plate = 2131298015;

        public static int licence_plate_title = 2131298016;

        public static int lift_axle0_wrapper = 2131298017;

        public static int lift_axle1_wrapper = 2131298018;

        public static int linearLayout = 2131298023;

        public static int linearLayout_pin = 2131298025;

        public static int linearLayout_template = 2131298026;

        public static int list = 2131298029;

        public static int list_of_truck_ids = 2131298033;

        public static int list_params = 2131298034;

        public static int list_params_alt = 2131298035;

        public static int list_provconn = 2131298036;

        public static int list_provperm = 2131298037;

        public static int loading = 2131298038;

        public static int location = 2131298041;

        public static int location_setpoint = 2131298042;

        public static int location_setpoint_title = 2131298043;

        public static int location_title = 2131298044;

        public static int lock_status = 2131298045;

        public static int maintenance_date = 2131298063;

        public static int maintenance_date_click = 2131298064;

        public static int maintenance_date_title = 2131298065;

        public static int manufacturer = 2131298067;

        public static int manufacturer_title = 2131298069;

        public static int matching_templates = 2131298075;

        public static int max_source = 2131298095;

        public static int mileage = 2131298105;

        public static int mileage_ebs = 2131298106;

        public static int mileage_ebs_title = 2131298107;

        public static int min_source = 2131298108;

        public static int mode = 2131298112;

        public static int mode_title = 2131298114;

        public static int modem_signals_view = 2131298116;

        public static int mounting_location = 2131298125;

        public static int name = 2131298150;

        public static int name_calibration = 2131298151;

        public static int name_installer = 2131298152;

        public static int name_title = 2131298156;

        public static int nav_drawer = 2131298163;

        public static int new_template_name = 2131298175;

        public static int noConnectivityMessage = 2131298179;

        public static int no_data = 2131298182;

        public static int no_data_hint = 2131298183;

        public static int no_obu_connected_hint = 2131298185;

        public static int no_refs_available = 2131298186;

        public static int nom_pressue_value = 2131298190;

        public static int nom_pressure_10_1 = 2131298191;

        public static int nom_pressure_10_2 = 2131298192;

        public static int nom_pressure_10_3 = 2131298193;

        public static int nom_pressure_10_4 = 2131298194;

        public static int nom_pressure_11_1 = 2131298195;

        public static int nom_pressure_11_2 = 2131298196;

        public static int nom_pressure_11_3 = 2131298197;

        public static int nom_pressure_11_4 = 2131298198;

        public static int nom_pressure_12_1 = 2131298199;

        public static int nom_pressure_12_2 = 2131298200;

        public static int nom_pressure_12_3 = 2131298201;

        public static int nom_pressure_12_4 = 2131298202;

        public static int nom_pressure_1_1 = 2131298203;

        public static int nom_pressure_1_2 = 2131298204;

        public static int nom_pressure_1_3 = 2131298205;

        public static int nom_pressure_1_4 = 2131298206;

        public static int nom_pressure_2_1 = 2131298207;

        public static int nom_pressure_2_2 = 2131298208;

        public static int nom_pressure_2_3 = 2131298209;

        public static int nom_pressure_2_4 = 2131298210;

        public static int nom_pressure_3_1 = 2131298211;

        public static int nom_pressure_3_2 = 2131298212;

        public static int nom_pressure_3_3 = 2131298213;

        public static int nom_pressure_3_4 = 2131298214;

        public static int nom_pressure_4_1 = 2131298215;

        public static int nom_pressure_4_2 = 2131298216;

        public static int nom_pressure_4_3 = 2131298217;

        public static int nom_pressure_4_4 = 2131298218;

        public static int nom_pressure_5_1 = 2131298219;

        public static int nom_pressure_5_2 = 2131298220;

        public static int nom_pressure_5_3 = 2131298221;

        public static int nom_pressure_5_4 = 2131298222;

        public static int nom_pressure_6_1 = 2131298223;

        public static int nom_pressure_6_2 = 2131298224;

        public static int nom_pressure_6_3 = 2131298225;

        public static int nom_pressure_6_4 = 2131298226;

        public static int nom_pressure_7_1 = 2131298227;

        public static int nom_pressure_7_2 = 2131298228;

        public static int nom_pressure_7_3 = 2131298229;

        public static int nom_pressure_7_4 = 2131298230;

        public static int nom_pressure_8_1 = 2131298231;

        public static int nom_pressure_8_2 = 2131298232;

        public static int nom_pressure_8_3 = 2131298233;

        public static int nom_pressure_8_4 = 2131298234;

        public static int nom_pressure_9_1 = 2131298235;

        public static int nom_pressure_9_2 = 2131298236;

        public static int nom_pressure_9_3 = 2131298237;

        public static int nom_pressure_9_4 = 2131298238;

        public static int nom_pressure_btn = 2131298239;

        public static int nom_pressure_spare_1 = 2131298240;

        public static int nom_pressure_spare_2 = 2131298241;

        public static int nominal_pressure = 2131298242;

        public static int nominal_pressure_not_all_equal_info = 2131298243;

        public static int nominal_pressure_not_all_set_info = 2131298244;

        public static int nominal_pressure_not_all_set_info_icon = 2131298245;

        public static int nominal_pressure_not_all_set_info_text = 2131298246;

        public static int nominal_pressure_not_all_set_text = 2131298247;

        public static int nominal_pressure_not_all_set_wrapper = 2131298248;

        public static int notice = 2131298254;

        public static int nr_page = 2131298260;

        public static int nr_page_total = 2131298261;

        public static int num_axles = 2131298262;

        public static int num_bt_sensors_unused = 2131298263;

        public static int num_lift_source = 2131298265;

        public static int num_sensors = 2131298266;

        public static int num_sensors_title = 2131298267;

        public static int num_source = 2131298268;

        public static int obu_pin_view = 2131298271;

        public static int obu_ref_values = 2131298272;

        public static int obu_sn = 2131298273;

        public static int obu_trc_institute = 2131298274;

        public static int obu_trc_licence_plate = 2131298275;

        public static int obu_trc_time = 2131298276;

        public static int obutype = 2131298277;

        public static int one_wire_state = 2131298291;

        public static int one_wire_state_wrapper = 2131298292;

        public static int one_wire_wrapper = 2131298293;

        public static int onewire_state = 2131298294;

        public static int onewire_state_title = 2131298295;

        public static int order_nr = 2131298297;

        public static int order_nr_title = 2131298298;

        public static int order_number = 2131298299;

        public static int others_wrapper = 2131298301;

        public static int oub_trc_sensor_1 = 2131298302;

        public static int oub_trc_sensor_2 = 2131298303;

        public static int oub_trc_sensor_3 = 2131298304;

        public static int oub_trc_sensor_4 = 2131298305;

        public static int oub_trc_sensor_5 = 2131298306;

        public static int oub_trc_sensor_6 = 2131298307;

        public static int oub_trc_sensor_7 = 2131298308;

        public static int oub_trc_sensor_8 = 2131298309;

        public static int outdated_firmware = 2131298310;

        public static int outdated_firmware_view = 2131298311;

        public static int outdated_firmware_wrapper = 2131298312;

        public static int ow_Scan_value = 2131298319;

        public static int page0 = 2131298321;

        public static int page1 = 2131298322;

        public static int page2 = 2131298323;

        public static int page3 = 2131298324;

        public static int page4 = 2131298325;

        public static int page4_basic = 2131298326;

        public static int page5 = 2131298327;

        public static int page5_basic = 2131298328;

        public static int page6 = 2131298329;

        public static int page_wrapper = 2131298333;

        public static int pager_header = 2131298334;

        public static int param_name = 2131298336;

        public static int param_value = 2131298337;

        public static int params = 2131298338;

        public static int paramsTitle = 2131298339;

        public static int params_alt_title = 2131298340;

        public static int pdf_title = 2131298398;

        public static int performance = 2131298401;

        public static int performance_measurements = 2131298402;

        public static int performance_measurements_title = 2131298403;

        public static int performance_measurements_wrapper = 2131298404;

        public static int performed_by = 2131298405;

        public static int permissionMissingMessage = 2131298406;

        public static int photo = 2131298412;

        public static int photo_position = 2131298413;

        public static int pic = 2131298417;

        public static int pic_sensor_pos = 2131298418;

        public static int pin_recommended_hint = 2131298425;

        public static int pin_required_wrapper = 2131298427;

        public static int place = 2131298428;

        public static int place_title = 2131298429;

        public static int placeholder = 2131298430;

        public static int position = 2131298439;

        public static int position_baer = 2131298440;

        public static int position_baer_title = 2131298441;

        public static int position_image = 2131298442;

        public static int pressure = 2131298449;

        public static int pressure_10_1 = 2131298450;

        public static int pressure_10_2 = 2131298451;

        public static int pressure_10_3 = 2131298452;

        public static int pressure_10_4 = 2131298453;

        public static int pressure_11_1 = 2131298454;

        public static int pressure_11_2 = 2131298455;

        public static int pressure_11_3 = 2131298456;

        public static int pressure_11_4 = 2131298457;

        public static int pressure_12_1 = 2131298458;

        public static int pressure_12_2 = 2131298459;

        public static int pressure_12_3 = 2131298460;

        public static int pressure_12_4 = 2131298461;

        public static int pressure_1_1 = 2131298462;

        public static int pressure_1_2 = 2131298463;

        public static int pressure_1_3 = 2131298464;

        public static int pressure_1_4 = 2131298465;

        public static int pressure_2_1 = 2131298466;

        public static int pressure_2_2 = 2131298467;

        public static int pressure_2_3 = 2131298468;

        public static int pressure_2_4 = 2131298469;

        public static int pressure_3_1 = 2131298470;

        public static int pressure_3_2 = 2131298471;

        public static int pressure_3_3 = 2131298472;

        public static int pressure_3_4 = 2131298473;

        public static int pressure_4_1 = 2131298474;

        public static int pressure_4_2 = 2131298475;

        public static int pressure_4_3 = 2131298476;

        public static int pressure_4_4 = 2131298477;

        public static int pressure_5_1 = 2131298478;

        public static int pressure_5_2 = 2131298479;

        public static int pressure_5_3 = 2131298480;

        public static int pressure_5_4 = 2131298481;

        public static int pressure_6_1 = 2131298482;

        public static int pressure_6_2 = 2131298483;

        public static int pressure_6_3 = 2131298484;

        public static int pressure_6_4 = 2131298485;

        public static int pressure_7_1 = 2131298486;

        public static int pressure_7_2 = 2131298487;

        public static int pressure_7_3 = 2131298488;

        public static int pressure_7_4 = 2131298489;

        public static int pressure_8_1 = 2131298490;

        public static int pressure_8_2 = 2131298491;

        public static int pressure_8_3 = 2131298492;

        public static int pressure_8_4 = 2131298493;

        public static int pressure_9_1 = 2131298494;

        public static int pressure_9_2 = 2131298495;

        public static int pressure_9_3 = 2131298496;

        public static int pressure_9_4 = 2131298497;

        public static int pressure_is = 2131298498;

        public static int pressure_nom = 2131298500;

        public static int pressure_spare_1 = 2131298501;

        public static int pressure_spare_2 = 2131298502;

        public static int product = 2131298516;

        public static int product_1 = 2131298517;

        public static int product_1_title = 2131298518;

        public static int product_2 = 2131298519;

        public static int product_2_title = 2131298520;

        public static int progress_actions = 2131298523;

        public static int progress_driver = 2131298528;

        public static int provconnTitle = 2131298532;

        public static int provpermTitle = 2131298533;

        public static int reboot_activated = 2131298539;

        public static int ref_calib_date = 2131298549;

        public static int ref_calib_date_title = 2131298550;

        public static int ref_calib_number = 2131298551;

        public static int ref_calib_number_title = 2131298552;

        public static int ref_calibration_number = 2131298553;

        public static int ref_data_wrapper = 2131298554;

        public static int ref_deviation = 2131298555;

        public static int ref_device__manufacturer = 2131298556;

        public static int ref_device_manufacturer_title = 2131298557;

        public static int ref_institute = 2131298558;

        public static int ref_institute_title = 2131298559;

        public static int ref_manufacturer = 2131298560;

        public static int ref_manufacturer_title = 2131298561;

        public static int ref_next_calib = 2131298562;

        public static int ref_next_calib_title = 2131298563;

        public static int ref_next_calibration = 2131298564;

        public static int ref_person = 2131298565;

        public static int ref_person_title = 2131298566;

        public static int ref_serial_number = 2131298567;

        public static int ref_serial_number_title = 2131298568;

        public static int ref_sn = 2131298569;

        public static int ref_sn_title = 2131298570;

        public static int ref_test_laboratory = 2131298571;

        public static int ref_type = 2131298572;

        public static int ref_type_title = 2131298573;

        public static int reference_measuring_device = 2131298574;

        public static int registration = 2131298577;

        public static int registration_title = 2131298580;

        public static int reportText = 2131298584;

        public static int report_result_wrapper = 2131298586;

        public static int requestFailedMessage = 2131298589;

        public static int reset_btn = 2131298596;

        public static int reset_ebpms_light = 2131298597;

        public static int reset_ebpms_text = 2131298598;

        public static int reset_loading = 2131298599;

        public static int reset_wrapper = 2131298600;

        public static int resultIcon = 2131298602;

        public static int resultText = 2131298603;

        public static int return_air_1 = 2131298607;

        public static int return_air_2 = 2131298608;

        public static int return_air_3 = 2131298609;

        public static int rs232_1 = 2131298638;

        public static int rs232_1Type_ui = 2131298639;

        public static int rs232_1_available = 2131298640;

        public static int rs232_1_diag_wrapper = 2131298641;

        public static int rs232_1product_ui = 2131298642;

        public static int rs232_2 = 2131298643;

        public static int rs232_2Type_ui = 2131298644;

        public static int rs232_2_available = 2131298645;

        public static int rs232_2_diag_wrapper = 2131298646;

        public static int rs232_2product_ui = 2131298647;

        public static int rs_232_1_state_wrapper = 2131298648;

        public static int rs_232_1_wrapper = 2131298649;

        public static int rs_232_2_state_wrapper = 2131298650;

        public static int rs_232_2_wrapper = 2131298651;

        public static int rssi = 2131298652;

        public static int rssi_10_1 = 2131298653;

        public static int rssi_10_2 = 2131298654;

        public static int rssi_10_3 = 2131298655;

        public static int rssi_10_4 = 2131298656;

        public static int rssi_11_1 = 2131298657;

        public static int rssi_11_2 = 2131298658;

        public static int rssi_11_3 = 2131298659;

        public static int rssi_11_4 = 2131298660;

        public static int rssi_12_1 = 2131298661;

        public static int rssi_12_2 = 2131298662;

        public static int rssi_12_3 = 2131298663;

        public static int rssi_12_4 = 2131298664;

        public static int rssi_1_1 = 2131298665;

        public static int rssi_1_2 = 2131298666;

        public static int rssi_1_3 = 2131298667;

        public static int rssi_1_4 = 2131298668;

        public static int rssi_2_1 = 2131298669;

        public static int rssi_2_2 = 2131298670;

        public static int rssi_2_3 = 2131298671;

        public static int rssi_2_4 = 2131298672;

        public static int rssi_3_1 = 2131298673;

        public static int rssi_3_2 = 2131298674;

        public static int rssi_3_3 = 2131298675;

        public static int rssi_3_4 = 2131298676;

        public static int rssi_4_1 = 2131298677;

        public static int rssi_4_2 = 2131298678;

        public static int rssi_4_3 = 2131298679;

        public static int rssi_4_4 = 2131298680;

        public static int rssi_5_1 = 2131298681;

        public static int rssi_5_2 = 2131298682;

        public static int rssi_5_3 = 2131298683;

        public static int rssi_5_4 = 2131298684;

        public static int rssi_6_1 = 2131298685;

        public static int rssi_6_2 = 2131298686;

        public static int rssi_6_3 = 2131298687;

        public static int rssi_6_4 = 2131298688;

        public static int rssi_7_1 = 2131298689;

        public static int rssi_7_2 = 2131298690;

        public static int rssi_7_3 = 2131298691;

        public static int rssi_7_4 = 2131298692;

        public static int rssi_8_1 = 2131298693;

        public static int rssi_8_2 = 2131298694;

        public static int rssi_8_3 = 2131298695;

        public static int rssi_8_4 = 2131298696;

        public static int rssi_9_1 = 2131298697;

        public static int rssi_9_2 = 2131298698;

        public static int rssi_9_3 = 2131298699;

        public static int rssi_9_4 = 2131298700;

        public static int rssi_spare_1 = 2131298701;

        public static int rssi_spare_2 = 2131298702;

        public static int rssi_view = 2131298703;

        public static int select_sensor = 2131298744;

        public static int select_template = 2131298745;

        public static int select_typandaxles_hint = 2131298748;

        public static int selected_box = 2131298753;

        public static int selected_vehicle = 2131298756;

        public static int sensor_defect = 2131298766;

        public static int sensor_id = 2131298767;

        public static int sensor_id_wl_1 = 2131298768;

        public static int sensor_id_wl_1_title = 2131298769;

        public static int sensor_id_wl_2 = 2131298770;

        public static int sensor_id_wl_2_title = 2131298771;

        public static int sensor_id_wl_3 = 2131298772;

        public static int sensor_id_wl_3_title = 2131298773;

        public static int sensor_id_wl_4 = 2131298774;

        public static int sensor_id_wl_4_title = 2131298775;

        public static int sensor_label = 2131298776;

        public static int sensor_name = 2131298778;

        public static int sensor_not_used = 2131298779;

        public static int sensor_offset = 2131298780;

        public static int sensor_position = 2131298781;

        public static int sensor_ref_temp = 2131298782;

        public static int sensor_rssi = 2131298783;

        public static int sensor_trc_timestamp = 2131298784;

        public static int serial_number = 2131298789;

        public static int serial_number_baer = 2131298790;

        public static int serial_number_baer_title = 2131298791;

        public static int serial_number_title = 2131298793;

        public static int serverConnection = 2131298794;

        public static int setpoint = 2131298800;

        public static int setpoint_1 = 2131298801;

        public static int setpoint_1_can2 = 2131298802;

        public static int setpoint_1_can2_title = 2131298803;

        public static int setpoint_2 = 2131298804;

        public static int setpoint_2_can2 = 2131298805;

        public static int setpoint_2_can2_title = 2131298806;

        public static int setpoint_3 = 2131298807;

        public static int settings = 2131298814;

        public static int show_rssi_toggle = 2131298826;

        public static int show_rssi_view = 2131298827;

        public static int sign_can2_changed = 2131298834;

        public static int sign_ebs_changed = 2131298835;

        public static int sign_in_out_changed = 2131298836;

        public static int sign_one_wire_changed = 2131298837;

        public static int sign_rs232_1_changed = 2131298838;

        public static int sign_rs232_2_changed = 2131298839;

        public static int sign_tpms_changed = 2131298840;

        public static int sign_tpms_standalone_changed = 2131298841;

        public static int sign_truck_id_changed = 2131298842;

        public static int sign_wifi_changed = 2131298843;

        public static int signal_ana_1 = 2131298844;

        public static int signal_ana_1_title = 2131298845;

        public static int signal_ana_2 = 2131298846;

        public static int signal_ana_2_title = 2131298847;

        public static int signal_digin_1 = 2131298848;

        public static int signal_digin_2 = 2131298849;

        public static int signal_digin_3 = 2131298850;

        public static int signal_digin_3_title = 2131298851;

        public static int signal_digin_4 = 2131298852;

        public static int signal_digin_4_title = 2131298853;

        public static int signal_label_in1 = 2131298854;

        public static int signal_label_in2 = 2131298855;

        public static int signal_name = 2131298856;

        public static int signal_value = 2131298857;

        public static int signal_wl_1 = 2131298858;

        public static int signal_wl_1_title = 2131298859;

        public static int signal_wl_2 = 2131298860;

        public static int signal_wl_2_title = 2131298861;

        public static int signal_wl_2_wrapper = 2131298862;

        public static int signal_wl_3 = 2131298863;

        public static int signal_wl_3_title = 2131298864;

        public static int signal_wl_4 = 2131298865;

        public static int signal_wl_4_title = 2131298866;

        public static int signals = 2131298867;

        public static int signals_icon_expand = 2131298868;

        public static int signature = 2131298869;

        public static int signature_button = 2131298870;

        public static int signature_label = 2131298873;

        public static int signature_text = 2131298878;

        public static int signature_view = 2131298879;

        public static int signature_view_setpoint = 2131298881;

        public static int sim = 2131298883;

        public static int sim_title = 2131298884;

        public static int sn = 2131298888;

        public static int sn_old = 2131298889;

        public static int sn_old_title = 2131298890;

        public static int software = 2131298895;

        public static int softwareTR = 2131298896;

        public static int softwareTR_title = 2131298897;

        public static int softwareTR_wrapper = 2131298898;

        public static int software_title = 2131298899;

        public static int space = 2131298900;

        public static int space_left = 2131298901;

        public static int space_right = 2131298902;

        public static int spacer_anains = 2131298905;

        public static int spacer_digins = 2131298906;

        public static int spareTireNotAllowed = 2131298911;

        public static int spare_tire1 = 2131298912;

        public static int spare_tire2 = 2131298913;

        public static int spare_tire_1 = 2131298914;

        public static int spare_tire_2 = 2131298915;

        public static int spare_tire_info = 2131298916;

        public static int spare_tires_wrapper = 2131298917;

        public static int spinner_cal_type = 2131298924;

        public static int spinner_inout_function = 2131298926;

        public static int spinner_inout_sensor = 2131298927;

        public static int spinner_temp_sensor_id = 2131298930;

        public static int spinner_temp_sensor_pos = 2131298931;

        public static int startDiagnostics = 2131298943;

        public static int start_installation = 2131298953;

        public static int start_installation_title_icon = 2131298954;

        public static int start_installation_title_text = 2131298955;

        public static int start_params_update = 2131298956;

        public static int start_signal_update = 2131298957;

        public static int state = 2131298961;

        public static int state_1 = 2131298966;

        public static int state_1_title = 2131298967;

        public static int state_2 = 2131298968;

        public static int state_2_title = 2131298969;

        public static int state_box_exchange = 2131298971;

        public static int state_box_exchange_icon = 2131298972;

        public static int state_box_exchange_title = 2131298973;

        public static int state_can2 = 2131298974;

        public static int state_can2_title = 2131298975;

        public static int state_chamber_1_can2 = 2131298976;

        public static int state_chamber_1_can2_title = 2131298977;

        public static int state_chamber_2_can2 = 2131298978;

        public static int state_chamber_2_can2_title = 2131298979;

        public static int state_circle_can2 = 2131298980;

        public static int state_circle_ebs = 2131298981;

        public static int state_circle_in_out = 2131298982;

        public static int state_circle_one_wire = 2131298983;

        public static int state_circle_rs_232_1 = 2131298984;

        public static int state_circle_rs_232_2 = 2131298985;

        public static int state_circle_tpms = 2131298986;

        public static int state_circle_tpms_standalone = 2131298987;

        public static int state_circle_truckid = 2131298988;

        public static int state_circle_vehicledata = 2131298989;

        public static int state_ebs = 2131298990;

        public static int state_ebs_title = 2131298991;

        public static int state_in_out = 2131298992;

        public static int state_io = 2131298993;

        public static int state_io_title = 2131298994;

        public static int state_label = 2131298995;

        public static int state_lift_axle0 = 2131298996;

        public static int state_lift_axle1 = 2131298997;

        public static int state_liftaxle0_wrapper = 2131298998;

        public static int state_liftaxle1_wrapper = 2131298999;

        public static int state_one_wire = 2131299000;

        public static int state_report = 2131299001;

        public static int state_report_title = 2131299002;

        public static int state_rs_232_1 = 2131299003;

        public static int state_rs_232_2 = 2131299004;

        public static int state_temp = 2131299005;

        public static int state_temp_title = 2131299006;

        public static int state_title = 2131299007;

        public static int state_tpms = 2131299008;

        public static int state_tpms_standalone = 2131299009;

        public static int state_truckid = 2131299010;

        public static int state_truckid_title = 2131299011;

        public static int state_vehicledata = 2131299012;

        public static int stationary = 2131299016;

        public static int stationary_gps_hint = 2131299017;

        public static int stationary_mountloc_hint = 2131299018;

        public static int stationary_pos_state = 2131299019;

        public static int stationary_pos_update = 2131299020;

        public static int stationary_title = 2131299021;

        public static int stationary_wrapper = 2131299022;

        public static int status_ch_1 = 2131299025;

        public static int status_ch_2 = 2131299026;

        public static int status_na = 2131299029;

        public static int status_ok = 2131299030;

        public static int status_progress = 2131299032;

        public static int status_text = 2131299033;

        public static int status_wrapper = 2131299034;

        public static int step0 = 2131299035;

        public static int step1 = 2131299036;

        public static int step2 = 2131299037;

        public static int step3 = 2131299038;

        public static int step3_2 = 2131299039;

        public static int step4 = 2131299040;

        public static int step5 = 2131299041;

        public static int step6 = 2131299042;

        public static int step7 = 2131299043;

        public static int stepFinal = 2131299044;

        public static int sw_sensation = 2131299072;

        public static int sw_sensation_title = 2131299073;

        public static int sw_signal = 2131299074;

        public static int sw_version = 2131299075;

        public static int sw_version_baer = 2131299076;

        public static int sw_version_baer_title = 2131299077;

        public static int sw_version_warn_icon = 2131299078;

        public static int sw_version_warn_text = 2131299079;

        public static int sw_version_warn_wrapper = 2131299080;

        public static int sw_version_wrapper = 2131299081;

        public static int switch_can2 = 2131299083;

        public static int switch_ebs = 2131299084;

        public static int switch_in_out = 2131299085;

        public static int switch_one_wire = 2131299086;

        public static int switch_pin_enabled = 2131299087;

        public static int switch_rs_232_1 = 2131299088;

        public static int switch_rs_232_2 = 2131299089;

        public static int switch_tpms = 2131299090;

        public static int switch_tpms_standalone = 2131299091;

        public static int switch_truck_id = 2131299092;

        public static int switch_wifi = 2131299093;

        public static int sys_ApplicationMode_value = 2131299094;

        public static int sys_MotionHistFlag_value = 2131299095;

        public static int sys_OperationMode_value = 2131299096;

        public static int sys_PowerState_value = 2131299097;

        public static int sys_RTCuTime = 2131299098;

        public static int sys_RTCuTimeOffset_value = 2131299099;

        public static int sys_RTCuTime_value = 2131299100;

        public static int sys_Time_value = 2131299101;

        public static int sys_WakeupReasons_value = 2131299102;

        public static int table = 2131299106;

        public static int table_tires = 2131299110;

        public static int temp = 2131299155;

        public static int temp1 = 2131299156;

        public static int temp1_1_label = 2131299157;

        public static int temp1_2_label = 2131299158;

        public static int temp1_3_label = 2131299159;

        public static int temp1_4_label = 2131299160;

        public static int temp1_5_label = 2131299161;

        public static int temp1_6_label = 2131299162;

        public static int temp1_ble_intensity = 2131299163;

        public static int temp1_ble_wrapper = 2131299164;

        public static int temp1_id = 2131299165;

        public static int temp1_position = 2131299166;

        public static int temp1_temp_value = 2131299167;

        public static int temp2 = 2131299168;

        public static int temp2_1_label = 2131299169;

        public static int temp2_2_label = 2131299170;

        public static int temp2_3_label = 2131299171;

        public static int temp2_4_label = 2131299172;

        public static int temp2_5_label = 2131299173;

        public static int temp2_6_label = 2131299174;

        public static int temp2_ble_intensity = 2131299175;

        public static int temp2_ble_wrapper = 2131299176;

        public static int temp2_id = 2131299177;

        public static int temp2_position = 2131299178;

        public static int temp2_temp_value = 2131299179;

        public static int temp3 = 2131299180;

        public static int temp3_ble_intensity = 2131299181;

        public static int temp3_ble_wrapper = 2131299182;

        public static int temp3_id = 2131299183;

        public static int temp3_position = 2131299184;

        public static int temp3_temp_value = 2131299185;

        public static int temp4 = 2131299186;

        public static int temp4_ble_intensity = 2131299187;

        public static int temp4_ble_wrapper = 2131299188;

        public static int temp4_id = 2131299189;

        public static int temp4_position = 2131299190;

        public static int temp4_temp_value = 2131299191;

        public static int temp5 = 2131299192;

        public static int temp5_ble_intensity = 2131299193;

        public static int temp5_ble_wrapper = 2131299194;

        public static int temp5_id = 2131299195;

        public static int temp5_position = 2131299196;

        public static int temp5_temp_value = 2131299197;

        public static int temp6 = 2131299198;

        public static int temp6_ble_intensity = 2131299199;

        public static int temp6_ble_wrapper = 2131299200;

        public static int temp6_id = 2131299201;

        public static int temp6_position = 2131299202;

        public static int temp6_temp_value = 2131299203;

        public static int temp7 = 2131299204;

        public static int temp7_ble_intensity = 2131299205;

        public static int temp7_ble_wrapper = 2131299206;

        public static int temp7_id = 2131299207;

        public static int temp7_position = 2131299208;

        public static int temp7_temp_value = 2131299209;

        public static int temp8 = 2131299210;

        public static int temp8_ble_intensity = 2131299211;

        public static int temp8_ble_wrapper = 2131299212;

        public static int temp8_id = 2131299213;

        public static int temp8_position = 2131299214;

        public static int temp8_temp_value = 2131299215;

        public static int temp_10_1 = 2131299221;

        public static int temp_10_2 = 2131299222;

        public static int temp_10_3 = 2131299223;

        public static int temp_10_4 = 2131299224;

        public static int temp_11_1 = 2131299225;

        public static int temp_11_2 = 2131299226;

        public static int temp_11_3 = 2131299227;

        public static int temp_11_4 = 2131299228;

        public static int temp_12_1 = 2131299229;

        public static int temp_12_2 = 2131299230;

        public static int temp_12_3 = 2131299231;

        public static int temp_12_4 = 2131299232;

        public static int temp_1_1 = 2131299233;

        public static int temp_1_2 = 2131299234;

        public static int temp_1_3 = 2131299235;

        public static int temp_1_4 = 2131299236;

        public static int temp_1_5 = 2131299237;

        public static int temp_1_6 = 2131299238;

        public static int temp_1_intensity = 2131299239;

        public static int temp_1_intensity_title = 2131299240;

        public static int temp_1_position = 2131299241;

        public static int temp_1_position_title = 2131299242;

        public static int temp_1_sensor_id = 2131299243;

        public static int temp_1_sensor_id_title = 2131299244;

        public static int temp_1_temp = 2131299245;

        public static int temp_1_temp_title = 2131299246;

        public static int temp_2_1 = 2131299247;

        public static int temp_2_2 = 2131299248;

        public static int temp_2_3 = 2131299249;

        public static int temp_2_4 = 2131299250;

        public static int temp_2_5 = 2131299251;

        public static int temp_2_6 = 2131299252;

        public static int temp_2_intensity = 2131299253;

        public static int temp_2_intensity_title = 2131299254;

        public static int temp_2_position = 2131299255;

        public static int temp_2_position_title = 2131299256;

        public static int temp_2_sensor_id = 2131299257;

        public static int temp_2_sensor_id_title = 2131299258;

        public static int temp_2_temp = 2131299259;

        public static int temp_2_temp_title = 2131299260;

        public static int temp_3_1 = 2131299261;

        public static int temp_3_2 = 2131299262;

        public static int temp_3_3 = 2131299263;

        public static int temp_3_4 = 2131299264;

        public static int temp_3_intensity = 2131299265;

        public static int temp_3_intensity_title = 2131299266;

        public static int temp_3_position = 2131299267;

        public static int temp_3_position_title = 2131299268;

        public static int temp_3_sensor_id = 2131299269;

        public static int temp_3_sensor_id_title = 2131299270;

        public static int temp_3_temp = 2131299271;

        public static int temp_3_temp_title = 2131299272;

        public static int temp_4_1 = 2131299273;

        public static int temp_4_2 = 2131299274;

        public static int temp_4_3 = 2131299275;

        public static int temp_4_4 = 2131299276;

        public static int temp_4_intensity = 2131299277;

        public static int temp_4_intensity_title = 2131299278;

        public static int temp_4_position = 2131299279;

        public static int temp_4_position_title = 2131299280;

        public static int temp_4_sensor_id = 2131299281;

        public static int temp_4_sensor_id_title = 2131299282;

        public static int temp_4_temp = 2131299283;

        public static int temp_4_temp_title = 2131299284;

        public static int temp_5_1 = 2131299285;

        public static int temp_5_2 = 2131299286;

        public static int temp_5_3 = 2131299287;

        public static int temp_5_4 = 2131299288;

        public static int temp_5_intensity = 2131299289;

        public static int temp_5_intensity_title = 2131299290;

        public static int temp_5_position = 2131299291;

        public static int temp_5_position_title = 2131299292;

        public static int temp_5_sensor_id = 2131299293;

        public static int temp_5_sensor_id_title = 2131299294;

        public static int temp_5_temp = 2131299295;

        public static int temp_5_temp_title = 2131299296;

        public static int temp_6_1 = 2131299297;

        public static int temp_6_2 = 2131299298;

        public static int temp_6_3 = 2131299299;

        public static int temp_6_4 = 2131299300;

        public static int temp_6_intensity = 2131299301;

        public static int temp_6_intensity_title = 2131299302;

        public static int temp_6_position = 2131299303;

        public static int temp_6_position_title = 2131299304;

        public static int temp_6_sensor_id = 2131299305;

        public static int temp_6_sensor_id_title = 2131299306;

        public static int temp_6_temp = 2131299307;

        public static int temp_6_temp_title = 2131299308;

        public static int temp_6_wrapper = 2131299309;

        public static int temp_7_1 = 2131299310;

        public static int temp_7_2 = 2131299311;

        public static int temp_7_3 = 2131299312;

        public static int temp_7_4 = 2131299313;

        public static int temp_7_intensity = 2131299314;

        public static int temp_7_intensity_title = 2131299315;

        public static int temp_7_position = 2131299316;

        public static int temp_7_position_title = 2131299317;

        public static int temp_7_sensor_id = 2131299318;

        public static int temp_7_sensor_id_title = 2131299319;

        public static int temp_7_temp = 2131299320;

        public static int temp_7_temp_title = 2131299321;

        public static int temp_7_wrapper = 2131299322;

        public static int temp_8_1 = 2131299323;

        public static int temp_8_2 = 2131299324;

        public static int temp_8_3 = 2131299325;

        public static int temp_8_4 = 2131299326;

        public static int temp_8_intensity = 2131299327;

        public static int temp_8_intensity_title = 2131299328;

        public static int temp_8_position = 2131299329;

        public static int temp_8_position_title = 2131299330;

        public static int temp_8_sensor_id = 2131299331;

        public static int temp_8_sensor_id_title = 2131299332;

        public static int temp_8_temp = 2131299333;

        public static int temp_8_temp_title = 2131299334;

        public static int temp_8_wrapper = 2131299335;

        public static int temp_9_1 = 2131299336;

        public static int temp_9_2 = 2131299337;

        public static int temp_9_3 = 2131299338;

        public static int temp_9_4 = 2131299339;

        public static int temp_comment_wrapper = 2131299340;

        public static int temp_diag_wrapper = 2131299341;

        public static int temp_rec = 2131299387;

        public static int temp_sensor = 2131299388;

        public static int temp_signals_view = 2131299390;

        public static int temp_spare_1 = 2131299391;

        public static int temp_spare_2 = 2131299392;

        public static int temperatures_wrapper = 2131299429;

        public static int template_filter = 2131299430;

        public static int test_report_number = 2131299445;

        public static int test_report_number_title = 2131299446;

        public static int text = 2131299448;

        public static int textview = 2131299487;

        public static int time = 2131299489;

        public static int timestamp = 2131299499;

        public static int timestamp_1 = 2131299500;

        public static int timestamp_2 = 2131299501;

        public static int timestamp_can2 = 2131299503;

        public static int timestamp_can2_title = 2131299504;

        public static int timestamp_change_data = 2131299506;

        public static int timestamp_change_data_title = 2131299507;

        public static int timestamp_ebs = 2131299511;

        public static int timestamp_idem = 2131299513;

        public static int timestamp_io = 2131299514;

        public static int timestamp_io_title = 2131299515;

        public static int timestamp_ref = 2131299520;

        public static int timestamp_report = 2131299521;

        public static int timestamp_report_title = 2131299522;

        public static int timestamp_temp = 2131299523;

        public static int timestamp_temp_title = 2131299524;

        public static int timestamp_title = 2131299526;

        public static int timestamp_truckid = 2131299527;

        public static int timestamp_truckid_title = 2131299528;

        public static int tire1 = 2131299533;

        public static int tire2 = 2131299537;

        public static int tire3 = 2131299541;

        public static int tire4 = 2131299545;

        public static int tire_10_1 = 2131299549;

        public static int tire_10_2 = 2131299550;

        public static int tire_10_3 = 2131299551;

        public static int tire_10_4 = 2131299552;

        public static int tire_11_1 = 2131299553;

        public static int tire_11_2 = 2131299554;

        public static int tire_11_3 = 2131299555;

        public static int tire_11_4 = 2131299556;

        public static int tire_12_1 = 2131299557;

        public static int tire_12_2 = 2131299558;

        public static int tire_12_3 = 2131299559;

        public static int tire_12_4 = 2131299560;

        public static int tire_1_1 = 2131299561;

        public static int tire_1_2 = 2131299562;

        public static int tire_1_3 = 2131299563;

        public static int tire_1_4 = 2131299564;

        public static int tire_2_1 = 2131299565;

        public static int tire_2_2 = 2131299566;

        public static int tire_2_3 = 2131299567;

        public static int tire_2_4 = 2131299568;

        public static int tire_3_1 = 2131299569;

        public static int tire_3_2 = 2131299570;

        public static int tire_3_3 = 2131299571;

        public static int tire_3_4 = 2131299572;

        public static int tire_4_1 = 2131299573;

        public static int tire_4_2 = 2131299574;

        public static int tire_4_3 = 2131299575;

        public static int tire_4_4 = 2131299576;

        public static int tire_5_1 = 2131299577;

        public static int tire_5_2 = 2131299578;

        public static int tire_5_3 = 2131299579;

        public static int tire_5_4 = 2131299580;

        public static int tire_6_1 = 2131299581;

        public static int tire_6_2 = 2131299582;

        public static int tire_6_3 = 2131299583;

        public static int tire_6_4 = 2131299584;

        public static int tire_7_1 = 2131299585;

        public static int tire_7_2 = 2131299586;

        public static int tire_7_3 = 2131299587;

        public static int tire_7_4 = 2131299588;

        public static int tire_8_1 = 2131299589;

        public static int tire_8_2 = 2131299590;

        public static int tire_8_3 = 2131299591;

        public static int tire_8_4 = 2131299592;

        public static int tire_9_1 = 2131299593;

        public static int tire_9_2 = 2131299594;

        public static int tire_9_3 = 2131299595;

        public static int tire_9_4 = 2131299596;

        public static int tire_connector_left = 2131299597;

        public static int tire_connector_right = 2131299598;

        public static int tire_icon = 2131299599;

        public static int tire_pressure = 2131299603;

        public static int tire_pressure_label = 2131299604;

        public static int tire_temp = 2131299605;

        public static int tire_wrapper = 2131299606;

        public static int tire_wrapper_outer = 2131299619;

        public static int title = 2131299620;

        public static int title_ana_ins = 2131299634;

        public static int title_ble_ins = 2131299637;

        public static int title_ble_wakeup = 2131299638;

        public static int title_calibration_point = 2131299640;

        public static int title_diag_others = 2131299641;

        public static int title_dig_ins = 2131299642;

        public static int title_io1 = 2131299648;

        public static int title_io2 = 2131299649;

        public static int title_io3 = 2131299650;

        public static int title_io4 = 2131299651;

        public static int title_io5 = 2131299652;

        public static int title_np = 2131299653;

        public static int title_ref_data = 2131299654;

        public static int title_state_lift_axle0 = 2131299655;

        public static int title_state_lift_axle1 = 2131299656;

        public static int title_temp1 = 2131299663;

        public static int title_temp2 = 2131299664;

        public static int title_temp3 = 2131299665;

        public static int title_temp4 = 2131299666;

        public static int title_temp5 = 2131299667;

        public static int title_temp6 = 2131299668;

        public static int title_temp7 = 2131299669;

        public static int title_temp8 = 2131299670;

        public static int title_w_template = 2131299674;

        public static int toggleLogging = 2131299678;

        public static int toolbar = 2131299679;

        public static int tpmsDetails_axles = 2131299693;

        public static int tpmsDetails_sensors = 2131299694;

        public static int tpmsType_ui = 2131299695;

        public static int tpms_axle_10_1 = 2131299698;

        public static int tpms_axle_10_2 = 2131299699;

        public static int tpms_axle_10_3 = 2131299700;

        public static int tpms_axle_10_4 = 2131299701;

        public static int tpms_axle_11_1 = 2131299702;

        public static int tpms_axle_11_2 = 2131299703;

        public static int tpms_axle_11_3 = 2131299704;

        public static int tpms_axle_11_4 = 2131299705;

        public static int tpms_axle_12_1 = 2131299706;

        public static int tpms_axle_12_2 = 2131299707;

        public static int tpms_axle_12_3 = 2131299708;

        public static int tpms_axle_12_4 = 2131299709;

        public static int tpms_axle_1_1 = 2131299710;

        public static int tpms_axle_1_2 = 2131299711;

        public static int tpms_axle_1_3 = 2131299712;

        public static int tpms_axle_1_4 = 2131299713;

        public static int tpms_axle_2_1 = 2131299714;

        public static int tpms_axle_2_2 = 2131299715;

        public static int tpms_axle_2_3 = 2131299716;

        public static int tpms_axle_2_4 = 2131299717;

        public static int tpms_axle_3_1 = 2131299718;

        public static int tpms_axle_3_2 = 2131299719;

        public static int tpms_axle_3_3 = 2131299720;

        public static int tpms_axle_3_4 = 2131299721;

        public static int tpms_axle_4_1 = 2131299722;

        public static int tpms_axle_4_2 = 2131299723;

        public static int tpms_axle_4_3 = 2131299724;

        public static int tpms_axle_4_4 = 2131299725;

        public static int tpms_axle_5_1 = 2131299726;

        public static int tpms_axle_5_2 = 2131299727;

        public static int tpms_axle_5_3 = 2131299728;

        public static int tpms_axle_5_4 = 2131299729;

        public static int tpms_axle_6_1 = 2131299730;

        public static int tpms_axle_6_2 = 2131299731;

        public static int tpms_axle_6_3 = 2131299732;

        public static int tpms_axle_6_4 = 2131299733;

        public static int tpms_axle_7_1 = 2131299734;

        public static int tpms_axle_7_2 = 2131299735;

        public static int tpms_axle_7_3 = 2131299736;

        public static int tpms_axle_7_4 = 2131299737;

        public static int tpms_axle_8_1 = 2131299738;

        public static int tpms_axle_8_2 = 2131299739;

        public static int tpms_axle_8_3 = 2131299740;

        public static int tpms_axle_8_4 = 2131299741;

        public static int tpms_axle_9_1 = 2131299742;

        public static int tpms_axle_9_2 = 2131299743;

        public static int tpms_axle_9_3 = 2131299744;

        public static int tpms_axle_9_4 = 2131299745;

        public static int tpms_axles_content = 2131299746;

        public static int tpms_diag_wrapper = 2131299748;

        public static int tpms_frametitle = 2131299749;

        public static int tpms_signals_view = 2131299755;

        public static int tpms_standalone_diag_wrapper = 2131299756;

        public static int tpms_standalone_hint = 2131299757;

        public static int tpms_standalone_state_wrapper = 2131299758;

        public static int tpms_standalone_wrapper = 2131299759;

        public static int tpms_state_wrapper = 2131299760;

        public static int tpms_wrapper = 2131299763;

        public static int tr_HeartBeat_value = 2131299764;

        public static int tr_KeepAlive_value = 2131299765;

        public static int tr_TemperatureExtVectorMsg_value = 2131299766;

        public static int tr_TemperatureFrigoMsg_value = 2131299767;

        public static int tr_TemperatureMsg_value = 2131299768;

        public static int tr_TemperatureVectorMsg_value = 2131299769;

        public static int tr_TrackingOnlineLoc_value = 2131299770;

        public static int tr_WwanNetwInfo_value = 2131299771;

        public static int track_interval = 2131299772;

        public static int track_interval_title = 2131299773;

        public static int trc_new_calibration = 2131299787;

        public static int trc_obu_data = 2131299788;

        public static int trend = 2131299789;

        public static int trend_measurements = 2131299790;

        public static int truck_id_wrapper = 2131299794;

        public static int truckid_bletaglist = 2131299797;

        public static int truckid_bletaglist_title = 2131299798;

        public static int truckid_comment_wrapper = 2131299799;

        public static int truckid_coupled = 2131299800;

        public static int truckid_coupled_title = 2131299801;

        public static int truckid_coupled_wrapper = 2131299802;

        public static int truckid_diag_wrapper = 2131299803;

        public static int truckid_list_wrapper = 2131299804;

        public static int truckid_state = 2131299805;

        public static int truckid_state_wrapper = 2131299806;

        public static int truckid_title = 2131299807;

        public static int twinTires_wrapper = 2131299821;

        public static int twin_tires = 2131299822;

        public static int twin_tires_title = 2131299823;

        public static int type = 2131299824;

        public static int type_1 = 2131299825;

        public static int type_1_title = 2131299826;

        public static int type_2 = 2131299827;

        public static int type_2_title = 2131299828;

        public static int type_can2 = 2131299829;

        public static int type_can2_title = 2131299830;

        public static int type_ebs = 2131299831;

        public static int type_ebs_title = 2131299832;

        public static int type_test_report_number = 2131299837;

        public static int type_title = 2131299838;

        public static int values4type = 2131299903;

        public static int values_baer = 2131299904;

        public static int values_frigo = 2131299905;

        public static int vehicle_diag_wrapper = 2131299916;

        public static int vehicle_type = 2131299920;

        public static int vehicle_type_title = 2131299921;

        public static int vehicledata_state_wrapper = 2131299922;

        public static int vehobu_comment_wrapper = 2131299923;

        public static int view1 = 2131299925;

        public static int view3 = 2131299926;

        public static int view4 = 2131299927;

        public static int view5 = 2131299928;

        public static int view6 = 2131299929;

        public static int view7 = 2131299930;

        public static int viewStartDiagnostics = 2131299931;

        public static int viewStep0 = 2131299932;

        public static int viewStep1 = 2131299933;

        public static int viewStep2 = 2131299934;

        public static int viewStep3 = 2131299935;

        public static int viewStep3_2 = 2131299936;

        public static int viewStep4 = 2131299937;

        public static int viewStep5 = 2131299938;

        public static int viewStep6 = 2131299939;

        public static int viewStep7 = 2131299940;

        public static int viewStepFinal = 2131299941;

        public static int view_placeholder_last_page = 2131299947;

        public static int vin = 2131299956;

        public static int vin_ebs = 2131299957;

        public static int vin_ebs_title = 2131299958;

        public static int vin_title = 2131299959;

        public static int voltage_battery = 2131299962;

        public static int voltage_ext = 2131299963;

        public static int voltage_ext2 = 2131299964;

        public static int vpPager = 2131299966;

        public static int wabco_dtc_enabled = 2131299969;

        public static int wabco_dtc_title = 2131299970;

        public static int wabco_dtc_wrapper = 2131299971;

        public static int wifi_disable = 2131299987;

        public static int wifi_enable = 2131299988;

        public static int wifi_enable_timed = 2131299989;

        public static int wifi_signals_view = 2131299991;

        public static int wifihandlerstate = 2131299992;

        public static int wifistate = 2131299993;

        public static int wire_sensors = 2131299994;

        public static int wire_sensors_wrapper = 2131299995;

        public static int wireless_sensors = 2131299997;

        public static int wlan_ApDevState_value = 2131300000;

        public static int wlan_CurrIpAdr_value = 2131300001;

        public static int wlan_CurrPort_value = 2131300002;

        public static int wlan_DevState_value = 2131300003;

        public static int wlan_Freq_value = 2131300004;

        public static int wlan_LinkState_value = 2131300005;

        public static int wlan_MAC_value = 2131300006;

        public static int wlan_NetState_value = 2131300007;

        public static int wlan_RxBytes_value = 2131300008;

        public static int wlan_RxPackets_value = 2131300009;

        public static int wlan_SSID_value = 2131300010;

        public static int wlan_SSIDreq_value = 2131300011;

        public static int wlan_Scan_value = 2131300012;

        public static int wlan_Signal_value = 2131300013;

        public static int wlan_TxBitrate_value = 2131300014;

        public static int wlan_TxBytes_value = 2131300015;

        public static int wlan_TxPackets_value = 2131300016;

        public static int work_state = 2131300017;

        public static int wrapperStationaryData = 2131300025;

        public static int wrapper_obu_calibrations = 2131300052;

        public static int wrapper_signals = 2131300057;

        public static int wwan_CCID_value = 2131300071;

        public static int wwan_Conn_value = 2131300072;

        public static int wwan_CurrIpAdr_value = 2131300073;

        public static int wwan_CurrPort_value = 2131300074;

        public static int wwan_IMEI_value = 2131300075;

        public static int wwan_IMSI_value = 2131300076;

        public static int wwan_NetwInfoN1_value = 2131300077;

        public static int wwan_NetwInfoN2_value = 2131300078;

        public static int wwan_NetwInfoN3_value = 2131300079;

        public static int wwan_NetwInfoN4_value = 2131300080;

        public static int wwan_NetwInfoN5_value = 2131300081;

        public static int wwan_NetwInfoN6_value = 2131300082;

        public static int wwan_NetwInfoS_value = 2131300083;

        public static int wwan_NetwInfo_value = 2131300084;

        public static int wwan_Operator_value = 2131300085;

        public static int wwan_Registration_value = 2131300086;

        public static int wwan_Signal_value = 2131300087;

        public static int wwan_Type_value = 2131300088;
    }

    public static final class integer {
        private integer() {
            // Private constructor to prevent instantiation.
        }

        public static int dashboard_action_cols = 2131361798;
    }

    public static final class layout {
        private layout() {
            // Private constructor to prevent instantiation.
        }

        public static int activation_revoked_dialog = 2131492893;

        public static int activity_main_gwpro = 2131492897;

        public static int btdiag_log_line = 2131492901;

        public static int calibration_report_pdf = 2131492902;

        public static int dashboard_gwpro = 2131492904;

        public static int diagnostics_report_pdf = 2131492924;

        public static int diagnostics_report_pdf_additional_tpms_pro = 2131492925;

        public static int diagnostics_report_pdf_eipl = 2131492926;

        public static int diagnostics_report_pdf_eipl_1 = 2131492927;

        public static int diagnostics_report_pdf_page0 = 2131492928;

        public static int diagnostics_report_pdf_page1 = 2131492929;

        public static int diagnostics_report_pdf_page2 = 2131492930;

        public static int diagnostics_report_pdf_page3 = 2131492931;

        public static int diagnostics_report_pdf_page4 = 2131492932;

        public static int diagnostics_report_pdf_page4_basic = 2131492933;

        public static int diagnostics_report_pdf_page5 = 2131492934;

        public static int diagnostics_report_pdf_page5_basic = 2131492935;

        public static int diagnostics_report_pdf_page6 = 2131492936;

        public static int diagnostics_report_pdf_photo_position = 2131492937;

        public static int dialog_first_installation = 2131492955;

        public static int dialog_load_template = 2131492959;

        public static int dialog_reset_ebpms = 2131492966;

        public static int dialog_resume_calibration = 2131492967;

        public static int dialog_save_report = 2131492968;

        public static int dialog_save_template = 2131492969;

        public static int dialog_select_tpms_sensor = 2131492970;

        public static int dialog_set_new_pin = 2131492971;

        public static int dialog_tpms_diagnostics_details = 2131492992;

        public static int dialog_tpms_set_nominal_pressure = 2131492994;

        public static int dialog_wifi_note = 2131492996;

        public static int fragment_activation = 2131493003;

        public static int fragment_activation_success = 2131493004;

        public static int fragment_btdevconn_diag = 2131493010;

        public static int fragment_config_can2 = 2131493013;

        public static int fragment_config_complete = 2131493014;

        public static int fragment_config_ebs = 2131493015;

        public static int fragment_config_in_out = 2131493016;

        public static int fragment_config_install = 2131493017;

        public static int fragment_config_overview = 2131493018;

        public static int fragment_config_rs_232 = 2131493019;

        public static int fragment_config_temp_rec = 2131493020;

        public static int fragment_config_tpms = 2131493021;

        public static int fragment_diagnostics_can2 = 2131493028;

        public static int fragment_diagnostics_complete = 2131493029;

        public static int fragment_diagnostics_ebs = 2131493030;

        public static int fragment_diagnostics_in_out = 2131493031;

        public static int fragment_diagnostics_overview = 2131493032;

        public static int fragment_diagnostics_rs232 = 2131493033;

        public static int fragment_diagnostics_start = 2131493034;

        public static int fragment_diagnostics_temprecorder = 2131493035;

        public static int fragment_diagnostics_tpms = 2131493036;

        public static int fragment_diagnostics_truckid = 2131493037;

        public static int fragment_documents_gw_pro = 2131493039;

        public static int fragment_import_export_container = 2131493054;

        public static int fragment_params_gwpro = 2131493060;

        public static int fragment_signals_gwpro = 2131493070;

        public static int fragment_telematics_unit_gwpro = 2131493079;

        public static int fragment_template_import = 2131493085;

        public static int fragment_tempreccalibration = 2131493087;

        public static int item_eipl_image_element = 2131493146;

        public static int item_param_entry = 2131493168;

        public static int item_signal_entry = 2131493180;

        public static int item_template = 2131493190;

        public static int item_trc_obu_sensor = 2131493193;

        public static int layout_tpms_standalone_hint = 2131493196;

        public static int nav_drawer_header_gwpro = 2131493246;

        public static int template_export_fragment = 2131493296;

        public static int view_change_info_and_reset = 2131493326;

        public static int view_diagnostic_email_hint = 2131493328;

        public static int view_diagnostic_info = 2131493329;

        public static int view_diagnostics_state_and_comment = 2131493330;

        public static int view_diagnostics_time_and_reset = 2131493331;

        public static int view_eipl_images = 2131493340;

        public static int view_ela_ble_button = 2131493341;

        public static int view_gen_errors = 2131493342;

        public static int view_gwpro_bt_signals = 2131493343;

        public static int view_gwpro_ebs_signals = 2131493344;

        public static int view_gwpro_general_signals = 2131493345;

        public static int view_gwpro_gps_signals = 2131493346;

        public static int view_gwpro_inout = 2131493347;

        public static int view_gwpro_inout_digin = 2131493348;

        public static int view_gwpro_inout_wireless = 2131493349;

        public static int view_gwpro_ios_signals = 2131493350;

        public static int view_gwpro_modem_signals = 2131493351;

        public static int view_gwpro_pin_required = 2131493352;

        public static int view_gwpro_temp = 2131493353;

        public static int view_gwpro_temp_calibration_header_data = 2131493354;

        public static int view_gwpro_temp_calibration_point = 2131493355;

        public static int view_gwpro_temp_calibration_sensor = 2131493356;

        public static int view_gwpro_temp_signals = 2131493357;

        public static int view_gwpro_tpms_axle = 2131493358;

        public static int view_gwpro_tpms_axle_diagnostics = 2131493359;

        public static int view_gwpro_tpms_signals = 2131493360;

        public static int view_gwpro_tpms_spare_tire = 2131493361;

        public static int view_gwpro_tpms_spare_tire_diagnostics = 2131493362;

        public static int view_gwpro_tpms_tire = 2131493363;

        public static int view_gwpro_tpms_tire_diagnostics = 2131493364;

        public static int view_gwpro_wifi_signals = 2131493365;

        public static int view_incomplete_config_warning = 2131493367;

        public static int view_navigate_buttons = 2131493369;

        public static int view_progressbar = 2131493372;

        public static int view_tpms_nominal_pressure_warnings = 2131493398;

        public static int view_trc_new_calibration = 2131493399;

        public static int view_trc_obu_data = 2131493400;
    }

    public static final class menu {
        private menu() {
            // Private constructor to prevent instantiation.
        }

        public static int activity_main_gwpro = 2131558401;

        public static int nav_drawer = 2131558411;
    }

    public static final class mipmap {
        private mipmap() {
            // Private constructor to prevent instantiation.
        }

        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {
            // Private constructor to prevent instantiation.
        }

        public static int hello_blank_fragment = 2131822670;
    }

    public static final class style {
        private style() {
            // Private constructor to prevent instantiation.
        }

        public static int AlertDialogStyleDiag = 2131886083;
    }

    public static final class xml {
        private xml() {
            // Private constructor to prevent instantiation.
        }

        public static int provider_paths = 2132017152;

        public static int settings_gwpro = 2132017154;
    }
}
