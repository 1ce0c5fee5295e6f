package com.devs.fileexplorer;

public final class R {

    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
        public static int preloaded_fonts = 0x7f030003;
    }

    public static final class color {
        private color() {
        }

        public static int app_green = 0x7f06001d;
        public static int app_red = 0x7f06001e;
        public static int colorAccent = 0x7f060035;
        public static int colorPrimary = 0x7f060036;
        public static int colorPrimaryDark = 0x7f060037;
        public static int colorPrimaryDark2 = 0x7f060038;
        public static int demo_dark_transparent = 0x7f060044;
        public static int divider_color = 0x7f06006f;
        public static int hind_disabled_text = 0x7f060076;
        public static int ic_launcher_background = 0x7f060077;
        public static int primary_text = 0x7f06030c;
        public static int secondary_text = 0x7f060313;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int progress_loader_size = 0x7f07031f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_arrow = 0x7f08009f;
        public static int ic_close_24dp = 0x7f0800a9;
        public static int ic_delete_24dp = 0x7f0800aa;
        public static int ic_file = 0x7f0800ab;
        public static int ic_folder_empty = 0x7f0800ac;
        public static int ic_folder_fill = 0x7f0800ad;
        public static int ic_folder_open_24dp = 0x7f0800ae;
        public static int ic_info_24dp = 0x7f0800af;
        public static int ic_launcher_background = 0x7f0800b1;
        public static int ic_launcher_foreground = 0x7f0800b2;
        public static int ic_sd_card_24dp = 0x7f0800ba;
        public static int ic_sort_24dp = 0x7f0800bc;
        public static int logo = 0x7f0800be;
    }

    public static final class font {
        private font() {
        }

        public static int aclonica = 0x7f090000;
    }

    public static final class id {
        private id() {
        }

        public static int action_copy = 0x7f0a0039;
        public static int action_cut = 0x7f0a003a;
        public static int action_delete = 0x7f0a003b;
        public static int action_rename = 0x7f0a0043;
        public static int action_select = 0x7f0a0044;
        public static int action_share = 0x7f0a0045;
        public static int activity_main = 0x7f0a0049;
        public static int adView = 0x7f0a004a;
        public static int ad_layout = 0x7f0a004b;
        public static int divider = 0x7f0a009a;
        public static int fragment_container = 0x7f0a00c0;
        public static int input = 0x7f0a00da;
        public static int item_date = 0x7f0a00de;
        public static int item_name = 0x7f0a00df;
        public static int item_size = 0x7f0a00e0;
        public static int iv_close = 0x7f0a00e2;
        public static int iv_icon = 0x7f0a00e3;
        public static int layout_feedback = 0x7f0a00e8;
        public static int layout_more = 0x7f0a00e9;
        public static int layout_share = 0x7f0a00ea;
        public static int logo = 0x7f0a00f4;
        public static int menu_about = 0x7f0a010e;
        public static int menu_hidden_file = 0x7f0a010f;
        public static int menu_list_grid = 0x7f0a0110;
        public static int menu_new = 0x7f0a0111;
        public static int menu_sort = 0x7f0a0112;
        public static int paste_bar = 0x7f0a015f;
        public static int progress = 0x7f0a0168;
        public static int recycler_view = 0x7f0a016e;
        public static int toolbar = 0x7f0a01d3;
        public static int toolbar_subtitle = 0x7f0a01d4;
        public static int toolbar_title = 0x7f0a01d5;
        public static int tv_android = 0x7f0a01e4;
        public static int tv_app_ver = 0x7f0a01e5;
        public static int tv_bottom = 0x7f0a01e6;
        public static int tv_brand = 0x7f0a01e7;
        public static int tv_files = 0x7f0a01e8;
        public static int tv_format = 0x7f0a01e9;
        public static int tv_free_percent = 0x7f0a01ea;
        public static int tv_manufacture = 0x7f0a01eb;
        public static int tv_name = 0x7f0a01ec;
        public static int tv_no_item = 0x7f0a01ed;
        public static int tv_paste = 0x7f0a01ee;
        public static int tv_privacy = 0x7f0a01ef;
        public static int tv_size = 0x7f0a01f0;
        public static int tv_used_percent = 0x7f0a01f1;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0d001c;
        public static int activity_spash = 0x7f0d001d;
        public static int create_folder = 0x7f0d0021;
        public static int dialog_loader = 0x7f0d0032;
        public static int frag_about = 0x7f0d0033;
        public static int frag_files = 0x7f0d0034;
        public static int frag_home = 0x7f0d0035;
        public static int item_file_grid = 0x7f0d0038;
        public static int item_file_list = 0x7f0d0039;
        public static int item_home_list = 0x7f0d003a;
    }

    public static final class menu {
        private menu() {
        }

        public static int actionmode_menu = 0x7f0f0000;
        public static int main_menu = 0x7f0f0001;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_foreground = 0x7f100001;
        public static int ic_launcher_round = 0x7f100002;
    }

    public static final class string {
        private string() {
        }

        public static int android = 0x7f12001b;
        public static int app = 0x7f12001d;
        public static int app_id = 0x7f12001e;
        public static int app_name = 0x7f12001f;
        public static int app_ver = 0x7f120020;
        public static int banner_id = 0x7f120022;
        public static int brand = 0x7f120029;
        public static int creat_dir = 0x7f120048;
        public static int create_dir_hint = 0x7f120049;
        public static int delete_selection = 0x7f12004a;
        public static int feedback = 0x7f120053;
        public static int feedback_desc = 0x7f120054;
        public static int file_provider_athority = 0x7f120055;
        public static int grid = 0x7f120056;
        public static int imei = 0x7f120059;
        public static int interstitial_full_screen = 0x7f12005a;
        public static int list = 0x7f12005c;
        public static int manufacture = 0x7f12006d;
        public static int more_app = 0x7f120084;
        public static int more_apps = 0x7f120085;
        public static int more_apps_link = 0x7f120086;
        public static int more_desc = 0x7f120087;
        public static int phone = 0x7f1200d9;
        public static int play_store_link = 0x7f1200da;
        public static int play_store_link_short = 0x7f1200db;
        public static int privacy = 0x7f1200dc;
        public static int privacy_link = 0x7f1200dd;
        public static int rename_dir = 0x7f1200de;
        public static int share = 0x7f1200ea;
        public static int share_desc = 0x7f1200eb;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f13000b;
        public static int AppTheme_AppBarOverlay = 0x7f13000c;
        public static int AppTheme_NoActionBar = 0x7f13000d;
        public static int AppTheme_PopupOverlay = 0x7f13000e;
        public static int Base_Theme_Fileexplorernew = 0x7f13005d;
        public static int Theme_Fileexplorernew = 0x7f13022c;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int provider_paths = 0x7f150003;
    }
}
