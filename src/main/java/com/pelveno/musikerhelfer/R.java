package com.pelveno.musikerhelfer;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int ic_launcher_background = 2131034208;

    public static int white = 2131035058;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131165335;

    public static int ic_launcher_foreground = 2131165336;
  }

  public static final class id {
    private id() {}

    public static int TestFehler = 2131230734;

    public static int buttonAbbrechen = 2131230826;

    public static int buttonAdd = 2131230827;

    public static int buttonAddFolder = 2131230828;

    public static int buttonAktiv = 2131230829;

    public static int buttonBack = 2131230830;

    public static int buttonBackKonzert = 2131230831;

    public static int buttonBackMan = 2131230832;

    public static int buttonClearNote = 2131230833;

    public static int buttonClearNoteNF = 2131230834;

    public static int buttonDeleteKonzert = 2131230835;

    public static int buttonDeleteNotiz = 2131230836;

    public static int buttonDeleteNotizNF = 2131230837;

    public static int buttonKonzert = 2131230838;

    public static int buttonManuell = 2131230839;

    public static int buttonNoteMode = 2131230840;

    public static int buttonNoteModeNF = 2131230841;

    public static int buttonOpenMultiPage = 2131230842;

    public static int buttonPlayKonzert = 2131230844;

    public static int buttonReadModeNF = 2131230845;

    public static int buttonSaveKonzert = 2131230846;

    public static int buttonSaveNote = 2131230847;

    public static int buttonSaveNoteNF = 2131230848;

    public static int buttonStart = 2131230849;

    public static int buttonStartFolder = 2131230850;

    public static int buttonStartKonzert = 2131230851;

    public static int buttonStartRechner = 2131230852;

    public static int buttonStartRechnerMan = 2131230853;

    public static int buttonStop = 2131230854;

    public static int buttonStopFolder = 2131230855;

    public static int buttonStopKonzert = 2131230856;

    public static int buttonStopMan = 2131230857;

    public static int buttonStream = 2131230858;

    public static int buttonSubmitCode = 2131230859;

    public static int buttonSubtract = 2131230860;

    public static int buttonSubtractFolder = 2131230861;

    public static int countdownErgebnis = 2131230894;

    public static int countdownErgebnisMan = 2131230895;

    public static int countdownKonzert = 2131230896;

    public static int countdownRechner = 2131230897;

    public static int countdownRechnerMan = 2131230898;

    public static int debugLayout = 2131230907;

    public static int drawingView = 2131230935;

    public static int editTestFehler = 2131230942;

    public static int editTextActivationCode = 2131230943;

    public static int editTextInterval = 2131230944;

    public static int editTextMultiPageInterval = 2131230945;

    public static int editTextPageNumber = 2131230946;

    public static int editTextPageNumberFold = 2131230947;

    public static int editTextStartDelayFolder = 2131230948;

    public static int editTextStartDelayMultiPage = 2131230949;

    public static int etDelay = 2131230960;

    public static int etInterval = 2131230961;

    public static int etPageAn = 2131230962;

    public static int etPageEnd = 2131230963;

    public static int etTeil = 2131230964;

    public static int folderInfoLayout = 2131230981;

    public static int goToPageLayout = 2131230988;

    public static int goToPageLayoutFold = 2131230989;

    public static int konzertControlLayout = 2131231021;

    public static int konzertRechner = 2131231022;

    public static int konzertRechnerMan = 2131231023;

    public static int konzertSettingsLayout = 2131231024;

    public static int layoutActivation = 2131231027;

    public static int mainButtonsLayout = 2131231037;

    public static int messageTextView = 2131231064;

    public static int multiPageDelayLayout = 2131231096;

    public static int multiPageIntervalLayout = 2131231097;

    public static int multiPageLayout = 2131231098;

    public static int pdfView = 2131231155;

    public static int playerButtonsFolderLayout = 2131231159;

    public static int playerButtonsLayout = 2131231160;

    public static int selectFolderButton = 2131231198;

    public static int selectPdfButton = 2131231199;

    public static int startControlsFolderLayout = 2131231231;

    public static int startControlsLayout = 2131231232;

    public static int startCount = 2131231233;

    public static int startCountMultiPage = 2131231234;

    public static int startMultiPageSlideshowButton = 2131231236;

    public static int startSlideshowButton = 2131231237;

    public static int textActivationSubtitle = 2131231266;

    public static int textActivationTitle = 2131231267;

    public static int textViewFileCount = 2131231273;

    public static int textViewGoToPage = 2131231274;

    public static int textViewGoToPageFold = 2131231275;

    public static int textViewIntervalLabel = 2131231276;

    public static int textViewMultiPageIntervalLabel = 2131231277;

    public static int textViewPageCount = 2131231278;

    public static int textViewPageCounter = 2131231279;

    public static int textViewStartDelayLabel = 2131231280;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 2131427356;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_round = 2131558402;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689500;

    public static int btn_activate = 2131689507;

    public static int btn_back = 2131689508;

    public static int btn_cancel = 2131689509;

    public static int btn_delete = 2131689510;

    public static int btn_erase = 2131689511;

    public static int btn_flow_plan_delete = 2131689512;

    public static int btn_flow_plan_play = 2131689513;

    public static int btn_flow_planner = 2131689514;

    public static int btn_lese_assistent = 2131689515;

    public static int btn_manual_counter = 2131689516;

    public static int btn_note_mode = 2131689517;

    public static int btn_save = 2131689518;

    public static int btn_save_flow_plan = 2131689519;

    public static int btn_select_folder = 2131689520;

    public static int btn_select_multipage = 2131689521;

    public static int btn_select_pdf = 2131689522;

    public static int btn_start = 2131689523;

    public static int btn_start_counter = 2131689524;

    public static int btn_stop = 2131689525;

    public static int desc_add_folder = 2131689537;

    public static int desc_previous_page = 2131689538;

    public static int hint_enter_code = 2131689545;

    public static int msg_choose_option = 2131689587;

    public static int msg_countdown_running = 2131689588;

    public static int msg_document_finished = 2131689589;

    public static int msg_document_pages = 2131689590;

    public static int msg_files_found = 2131689591;

    public static int msg_folder_access_error = 2131689592;

    public static int msg_no_document_loaded = 2131689593;

    public static int msg_no_pdfs_found = 2131689594;

    public static int msg_trial_expired = 2131689595;

    public static int page_counter_format = 2131689664;

    public static int title_create_flow_plan = 2131689677;

    public static int txt_go_to_page = 2131689678;

    public static int txt_interval_ms = 2131689679;

    public static int txt_milliseconds = 2131689680;

    public static int txt_page_counter = 2131689681;

    public static int txt_start_delay_in = 2131689682;

    public static int txt_start_delay_ms = 2131689683;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_MusikerHelfer = 2131755127;

    public static int Theme_MusikerHelfer = 2131755705;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;
  }
}
