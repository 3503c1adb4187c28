package com.symeren.international.saasapp;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int project_id = 2131755122;
        public static int app_name = 2131755041;
        public static int gcm_defaultSenderId = 2131755102;
        public static int google_api_key = 2131755106;
        public static int google_app_id = 2131755107;
        public static int google_crash_reporting_api_key = 2131755108;
        public static int google_storage_bucket = 2131755109;
    }

    public static final class drawable {
        private drawable() {}

        public static int launch_background = 2131230847;
        public static int launch_screen = 2131230848;
    }

    public static final class style {
        private style() {}

        public static int LaunchTheme = 2131820709;
        public static int NormalTheme = 2131820710;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
    }

    public static final class xml {
        private xml() {}

        public static int paths = 2131951621;
        public static int network_security_config = 2131951620;
        public static int provider_paths_downloader = 2131951625;
    }
}
