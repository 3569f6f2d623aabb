/*
 * Binding model for one banner. It copies the image, name, open type, Android link and jump URL
 * from a BannerResponse.Banner and, on tap, asks the page to open something. A non-empty jump URL
 * wins and opens a Weex page through the device-setting event; otherwise the Android link opens in
 * a web view only when the open type is 0.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.PageName;

public class BannerViewModel extends BaseObservable {
    private final String TAG = "BannerViewModel";

    protected IPage page;

    private int adId;
    private String adName;
    public String adImage;
    public int adUrlOpenType;
    public String adUrl;

    private String goUrl; //跳转的URL

    public BannerViewModel(IPage page, BannerResponse.Banner item) {
        this.page = page;
        this.adImage = item.ad_image;
        if (item.ad_url != null) {
            // ad_url is optional; without it adUrl stays null, so a tap can only act through
            // goUrl.
            this.adUrl = item.ad_url.android;
        }
        this.adName = item.ad_name;
        this.adUrlOpenType = item.ad_url_open_type;
        setGoUrl(item.gourl);
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    @Bindable
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    @Bindable
    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    @Bindable
    public int getAdUrlOpenType() {
        return adUrlOpenType;
    }

    public void setAdUrlOpenType(int adUrlOpenType) {
        this.adUrlOpenType = adUrlOpenType;
    }

    @Bindable
    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public void imgOnClick() {
        if (page == null) return;

        // An empty goUrl counts as none: a value of "" falls through to the ad link check.
        if (goUrl != null && goUrl.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("OPEN_URL", goUrl);
            // No extra_info is put, so the launched page gets a null extra; PageController
            // launches this event with ADD_DEVICE_RESULT.
            page.go(PageName.OPEN_DEVICE_SETTING, bundle, null);
        } else if (adUrl != null) {
            if (adUrlOpenType == 1) {
                // open types 1 and 2 do nothing here
            } else if (adUrlOpenType == 2) {

            } else if (adUrlOpenType == 0) {
                page.goUrl(adUrl);
            }
        }
    }
}
