package com.xiaomi.account.passportsdk.account_lib;

public final class R {

    public static final class color {
        public static final int passport_verify_dialog_def_bg_color = 2131100717;

        private color() {
        }
    }

    public static final class dimen {
        public static final int passport_progressbar_size = 2131166669;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int passport_progressbar_indeterminate_bg_light = 2131232164;
        public static final int passport_progressbar_indeterminate_circle_light = 2131232165;
        public static final int passport_verification_def_dialog_bg = 2131232168;
        public static final int verfication_progressbar_circle = 2131232400;
        public static final int verifaction_progressbar_indeterminate_light = 2131232401;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fl_content = 2131362490;
        public static final int verify_ProgressBar = 2131363812;
        public static final int verify_webView = 2131363820;
        public static final int view_custom = 2131363862;

        private id() {
        }
    }

    public static final class layout {
        public static final int verify_dialog = 2131559045;

        private layout() {
        }
    }

    public static final class string {
        public static final int access_denied_info = 2131886154;
        public static final int library_android_database_sqlcipher_author = 2131887075;
        public static final int library_android_database_sqlcipher_authorWebsite = 2131887076;
        public static final int library_android_database_sqlcipher_isOpenSource = 2131887077;
        public static final int library_android_database_sqlcipher_libraryDescription = 2131887078;
        public static final int library_android_database_sqlcipher_libraryName = 2131887079;
        public static final int library_android_database_sqlcipher_libraryVersion = 2131887080;
        public static final int library_android_database_sqlcipher_libraryWebsite = 2131887081;
        public static final int library_android_database_sqlcipher_licenseLink = 2131887082;
        public static final int library_android_database_sqlcipher_repositoryLink = 2131887083;
        public static final int network_error_info = 2131887973;
        public static final int network_timeout_info = 2131887976;
        public static final int progressbar_title = 2131888489;
        public static final int system_error_info = 2131888910;
        public static final int unknown_error_info = 2131889151;

        private string() {
        }
    }

    public static final class style {
        public static final int Passport_Widget_ProgressBar = 2131952246;

        private style() {
        }
    }

    private R() {
    }
}
