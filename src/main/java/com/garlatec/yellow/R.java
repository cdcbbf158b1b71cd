package com.garlatec.yellow;

public final class R {
    public static final class layout {
        public static int main=0x7f0b003d;
    }
    public static final class mipmap {
        public static int icon=0x7f0e0000;
        public static int icon_background=0x7f0e0001;
        public static int icon_foreground=0x7f0e0002;
    }
    public static final class string {
        public static int app_id=0x7f11001d;
        public static int app_name=0x7f11001e;
        public static int project_id=0x7f110128;
        public static int gcm_defaultSenderId=0x7f11006e;
        public static int google_api_key=0x7f11006f;        
        public static int google_crash_reporting_api_key=0x7f110071;        
        public static int google_storage_bucket=0x7f110072;
        public static int google_app_id = 0x7f110070;
    }
    public static final class style {
        public static int AppTheme=0x7f12000c;
    }
}
