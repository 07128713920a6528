package com.branozo.onesdk;

public final class R {

    public static final class drawable {
        public static final int qr_album = 2130837598;
        public static final int qr_scan_close = 2130837599;
    }

    public static final class id {
        public static final int qr_close_button = 2131427415;
        public static final int qr_close_description = 2131427416;
        public static final int qr_content_frame = 2131427414;
        public static final int qr_photo_library_button = 2131427418;
        public static final int qr_photo_library_description = 2131427417;
        public static final int qr_scan_info_text = 2131427419;
    }

    public static final class layout {
        public static final int activity_qr_scan = 2130968603;
    }

    public static final class string {
        public static final int library_desc = 2131099683;
        public static final int library_name = 2131099684;
        public static final int onesdk_error_channel_init_error = 2131099685;
        public static final int onesdk_error_channel_null_error = 2131099686;
        public static final int onesdk_error_json_error = 2131099687;
        public static final int onesdk_error_json_format_error = 2131099688;
        public static final int onesdk_error_login_fail = 2131099689;
        public static final int onesdk_error_need_login = 2131099690;
        public static final int onesdk_error_pay_channel_error = 2131099691;
        public static final int onesdk_error_pay_error = 2131099692;
        public static final int onesdk_error_pay_sign_error = 2131099693;
        public static final int onesdk_error_samsung_sign_error = 2131099694;
        public static final int onesdk_error_time_out_error = 2131099695;
        public static final int onesdk_error_vivo_order_error = 2131099696;
        public static final int onesdk_qrcode_button_ok = 2131099697;
        public static final int onesdk_qrcode_camera_permission = 2131099698;
        public static final int onesdk_qrcode_classes_unloaded = 2131099699;
        public static final int onesdk_qrcode_close = 2131099700;
        public static final int onesdk_qrcode_hint = 2131099701;
        public static final int onesdk_qrcode_photos = 2131099702;
        public static final int onesdk_qrcode_unrecognized = 2131099703;
        public static final int onesdk_qrcode_unsupport = 2131099704;
        public static final int onesdk_wechat_app_id_unconfigured = 2131099705;
        public static final int onesdk_wechat_uninited = 2131099706;
        public static final int onesdk_wechat_unloaded = 2131099707;
        public static final int permission_alert_msg_content_accounts = 2131099708;
        public static final int permission_alert_msg_content_camera = 2131099709;
        public static final int permission_alert_msg_content_phone = 2131099710;
        public static final int permission_alert_msg_content_storage = 2131099711;
        public static final int permission_alert_msg_title_accounts = 2131099712;
        public static final int permission_alert_msg_title_camera = 2131099713;
        public static final int permission_alert_msg_title_phone = 2131099714;
        public static final int permission_alert_msg_title_storage = 2131099715;
        public static final int permission_alert_no_button = 2131099716;
        public static final int permission_alert_title = 2131099717;
        public static final int permission_alert_yes_button = 2131099718;
        public static final int setting_alert_msg = 2131099719;
        public static final int setting_alert_no_button = 2131099720;
        public static final int setting_alert_title = 2131099721;
        public static final int setting_alert_yes_button = 2131099722;
    }
}
