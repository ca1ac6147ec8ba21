package com.torlerel.lib.fleet;

public final class R {
  private R() {}

  public static final class dimen {
    public static int padding_large = 2131165631;
    public static int padding_medium = 2131165632;
    public static int padding_small = 2131165633;

    private dimen() {}
  }

  public static final class drawable {
    public static int acknowledge_purple_r = 2131230806;
    public static int btn_navi_selector = 2131230867;
    public static int btn_phone_selector = 2131230868;
    public static int cancel_red_r = 2131230876;
    public static int delete_red_r = 2131230902;
    public static int ic_launcher = 2131231130;
    public static int ic_statusbar_warning = 2131231216;
    public static int list_item_bg = 2131231290;
    public static int list_item_bg_selected = 2131231291;
    public static int list_item_bg_selector = 2131231292;
    public static int navi_blue_r = 2131231321;
    public static int navi_blue_r_act = 2131231322;
    public static int orders_done_purple = 2131231343;
    public static int orders_inwork_purple = 2131231344;
    public static int orders_new_purple = 2131231345;
    public static int orders_redok_purple = 2131231346;
    public static int phone_green_r = 2131231348;
    public static int phone_green_r_act = 2131231349;

    private drawable() {}
  }

  public static final class id {
    public static int ActivityLayout = 2131296257;
    public static int Addr01 = 2131296258;
    public static int Addr02 = 2131296259;
    public static int ButtonAbort = 2131296262;
    public static int ButtonAck = 2131296263;
    public static int ButtonDelete = 2131296264;
    public static int Date01 = 2131296266;
    public static int Date02 = 2131296267;
    public static int DetailCity1 = 2131296268;
    public static int DetailCity3 = 2131296269;
    public static int DetailContent5 = 2131296270;
    public static int DetailHeader1 = 2131296271;
    public static int DetailHeader2 = 2131296272;
    public static int DetailHeader3 = 2131296273;
    public static int DetailHeader4 = 2131296274;
    public static int DetailHeader5 = 2131296275;
    public static int DetailHeader6 = 2131296276;
    public static int DetailIdExt = 2131296277;
    public static int DetailName1 = 2131296278;
    public static int DetailName2 = 2131296279;
    public static int DetailName3 = 2131296280;
    public static int DetailName4 = 2131296281;
    public static int DetailPhone2 = 2131296282;
    public static int DetailPhone4 = 2131296283;
    public static int DetailStreet1 = 2131296284;
    public static int DetailStreet3 = 2131296285;
    public static int DetailTimeWindow1 = 2131296286;
    public static int DetailTimeWindow3 = 2131296287;
    public static int EditText1 = 2131296288;
    public static int EditText2 = 2131296289;
    public static int EditText3 = 2131296290;
    public static int EditText4 = 2131296291;
    public static int EditText5 = 2131296292;
    public static int EditText6 = 2131296293;
    public static int Heading = 2131296296;
    public static int IdExt = 2131296297;
    public static int JobList = 2131296298;
    public static int NavButton1 = 2131296301;
    public static int NavButton3 = 2131296302;
    public static int OrderText = 2131296303;
    public static int ProgressBarSync = 2131296304;
    public static int RelativeLayout1 = 2131296305;
    public static int ShipmentList = 2131296311;
    public static int Status = 2131296312;
    public static int StatusIcon = 2131296313;
    public static int TelButton2 = 2131296316;
    public static int TelButton4 = 2131296317;
    public static int Text1 = 2131296318;
    public static int TopLayout = 2131296319;
    public static int TourFooter = 2131296320;
    public static int TourHeader = 2131296321;
    public static int TourHeaderLeft = 2131296322;
    public static int TourHeaderRight = 2131296323;
    public static int TourHeaderSub = 2131296324;
    public static int listView1 = 2131298031;
    public static int textView01 = 2131299462;
    public static int textView02 = 2131299463;
    public static int textView03 = 2131299464;
    public static int textView04 = 2131299465;
    public static int textView05 = 2131299466;
    public static int textView06 = 2131299467;
    public static int textView07 = 2131299468;
    public static int textView08 = 2131299469;
    public static int textView1 = 2131299470;

    private id() {}
  }

  public static final class layout {
    public static int detail_service_01 = 2131492921;
    public static int detail_shipment_01 = 2131492922;
    public static int detail_transport_01 = 2131492923;
    public static int edit_text_dialog_01 = 2131493001;
    public static int job_list_01 = 2131493195;
    public static int list_dialog = 2131493197;
    public static int list_item_jobs_01 = 2131493198;
    public static int main = 2131493199;
    public static int simple_list_item_01 = 2131493282;
    public static int test_spinner_layout_1 = 2131493305;

    private layout() {}
  }

  public static final class string {
    public static int bind_detail_transport_01_city1 = 2131820828;
    public static int bind_detail_transport_01_city3 = 2131820829;
    public static int bind_detail_transport_01_content5 = 2131820830;
    public static int bind_detail_transport_01_idext = 2131820831;
    public static int bind_detail_transport_01_name1 = 2131820832;
    public static int bind_detail_transport_01_name2 = 2131820833;
    public static int bind_detail_transport_01_name3 = 2131820834;
    public static int bind_detail_transport_01_name4 = 2131820835;
    public static int bind_detail_transport_01_phone2 = 2131820836;
    public static int bind_detail_transport_01_phone4 = 2131820837;
    public static int bind_detail_transport_01_status = 2131820838;
    public static int bind_detail_transport_01_street1 = 2131820839;
    public static int bind_detail_transport_01_street3 = 2131820840;
    public static int bind_detail_transport_01_timewindow1 = 2131820841;
    public static int bind_detail_transport_01_timewindow3 = 2131820842;
    public static int cancel_check_gps = 2131820857;
    public static int caption_ack = 2131820858;
    public static int contact = 2131821041;
    public static int gps_settings = 2131821969;
    public static int import_file = 2131822708;
    public static int job_state_new = 2131822739;
    public static int loading_address = 2131822889;
    public static int message_check_gps = 2131822938;
    public static int order_already_imported = 2131823078;
    public static int order_app_version_error = 2131823079;
    public static int order_import_android_problem = 2131823080;
    public static int order_import_error = 2131823081;
    public static int order_import_success = 2131823082;
    public static int order_shipments = 2131823083;
    public static int order_text = 2131823084;
    public static int order_version_error = 2131823085;
    public static int orders_ack_rejected_notif_text = 2131823086;
    public static int orders_ack_rejected_notif_title = 2131823087;
    public static int question_send_ack = 2131823188;
    public static int quit = 2131823189;
    public static int quit_active_msg = 2131823190;
    public static int title_check_gps = 2131824576;

    private string() {}
  }

  public static final class style {
    public static int ButtonDefault = 2131886321;
    public static int TextAccent = 2131886462;
    public static int TextDefault = 2131886553;
    public static int TextHeading = 2131886554;

    private style() {}
  }
}
