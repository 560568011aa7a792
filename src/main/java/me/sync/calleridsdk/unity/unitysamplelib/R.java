package me.sync.calleridsdk.unity.unitysamplelib;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static int cid_setup_caller_id_background_image= 0x7f110000;
        public static int cid_setup_caller_id_image= 0x7f110001;
        public static int cid_setup_caller_id_text_font= 0x7f110002;
        public static int config= 0x7f110005;

    }

    public static final class string {
        private string() {
        }
        public static int cid_unity_game_services_project_id = 2131886362;
        public static int cid_your_admob_ads_id = 2131886376;
    }
    public static final class xml {

    private xml(){
    }
        public static int cid_backup_rules = 2132082689;

        public static int cid_data_extraction_rules = 2132082690;
    }

}
