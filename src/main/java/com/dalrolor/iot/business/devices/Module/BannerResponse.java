package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.List;

/**
 * querycirclefirstad: ad_list arrives as JSON text; ad_list_list holds it parsed.
 */
public class BannerResponse implements Serializable {
    public String ad_list;
    public List<Banner> ad_list_list;

    public static class Banner implements Serializable {
        public String ad_image;
        public String ad_name;
        public AdUrl ad_url;
        public int ad_url_open_type;
        public String gourl;

        public Banner() {
        }
    }

    public static class AdUrl implements Serializable {
        public String android;
    }
}
