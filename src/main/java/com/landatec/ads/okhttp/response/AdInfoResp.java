/*
 * Holds the parsed reply to an ad request. BaseResp supplies isSuccess, and Data carries the
 * auction and request ids, an Advert with picture, landing-page and tracking URLs, and an optional
 * Space layout hint. The fields have no setters, so their values come only from deserialization,
 * and the field names must match the reply's snake_case keys.
 */
package com.landatec.ads.okhttp.response;

public class AdInfoResp extends BaseResp {
    /**
     * Null when the reply has no data object; each view checks for this before reading it.
     */
    private Data data;
    public Data getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing AdInfoResp, and
     * the same holds for Space and Advert.
     */
    public class Data {
        private String auction_id; // 广告商竞价id
        private String request_id; // 请求id

        private Advert advert;
        private Space space;

        public String getAuction_id() {
            return auction_id;
        }

        public String getRequest_id() {
            return request_id;
        }

        public Advert getAdvert() {
            return advert;
        }

        public Space getSpace() {
            return space;
        }
    }

    /**
     * BannerAdView.setPosition reads this. "top"/"bottom" and "left"/"right" pick the placement,
     * and other values fall back to top and right. A null Space leaves the default layout.
     */
    public class Space {
        private String display_position;   // 显示位置 top、bottom
        private String close_position;   // 关闭窗显示位置 left、right
        private String display_position_ratio; // 显示位置占比

        public String getDisplay_position() {
            return display_position;
        }

        public String getClose_position() {
            return close_position;
        }

        public String getDisplay_position_ratio() {
            return display_position_ratio;
        }
    }

    /**
     * The views show an ad only when pic_url is non-empty. They fire pv_url once loading starts,
     * and fire click_url and open landing_page_url on a tap.
     */
    public class Advert {
        private int is_app;
        private String landing_page_url; // 落地页
        private int advert_type; // 广告形式
        private String pic_url; // 广告图片
        private String pic_close_url; // 关闭按钮图片
        private String pic_logo_url; // 广告logo
        private String mime; // 素材类型

        private String pv_url; // 展现监播url
        private String click_url; // 点击监播url
        private String click_url_invalid; // 无效点击监播url
        private String download_url; // 下载开始监播url
        private String install_url; // 安装监播url
        private String activat_url; // 激活监播url
        private String uninstall_url;


        public int getIs_app() {
            return is_app;
        }

        public String getLanding_page_url() {
            return landing_page_url;
        }

        public int getAdvert_type() {
            return advert_type;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPic_close_url() {
            return pic_close_url;
        }

        public String getPic_logo_url() {
            return pic_logo_url;
        }

        public String getMime() {
            return mime;
        }

        public String getPv_url() {
            return pv_url;
        }

        public String getClick_url() {
            return click_url;
        }

        public String getClick_url_invalid() {
            return click_url_invalid;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getInstall_url() {
            return install_url;
        }

        public String getActivat_url() {
            return activat_url;
        }

        public String getUninstall_url() {
            return uninstall_url;
        }
    }

}
