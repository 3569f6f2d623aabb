/*
 * Builds the URL strings for the client's HTTP endpoints. Every method joins one of two base
 * addresses, Config.DOMAIN or Config.WEB_DOMAIN, with a fixed path, and some methods add a query
 * string built from their arguments. The class keeps no state, so the methods can be called in any
 * order. Some arguments go through EncoderUtil.encode before they are appended and others are
 * inserted exactly as given, so callers must know which values they have to prepare themselves.
 */
package com.dalrolor.iotplus.network;

import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.util.EncoderUtil;

public class RequestConstant {

    /**
     * Both arguments pass through the encoder. For woaSid "a" and phoneId "b" the result is
     * Config.DOMAIN + "/checkwoasid.php?woasid=" + encode("a") + "&phoneid=" + encode("b").
     */
    public static final String checkWoaSid(String woaSid, String phoneId) {
        return Config.DOMAIN + "/checkwoasid.php?woasid=" + EncoderUtil.encode(woaSid) + "&phoneid=" + EncoderUtil.encode(phoneId);
    }

    /**
     * Only phoneId is encoded; sign is appended unchanged, so it must already be valid inside a
     * query string.
     */
    public static final String checkPhoneInWhiteList(String phoneId, String sign) {
        return Config.DOMAIN + "/api.php?m=Index&a=iswhitelist&phoneid=" + EncoderUtil.encode(phoneId) + "&sign=" + sign;
    }

    /**
     * Neither argument is encoded here, so maId and phoneId must already be valid query-string
     * text.
     */
    public static final String sendInfo(String maId, String phoneId) {
        return Config.DOMAIN + "/regma.php?maid=" + maId + "&phoneid=" + phoneId;
    }

    /**
     * Uses the m/a routing style of api.php, with the device id encoded and the sign appended as
     * given.
     */
    public static final String getActivateUri(String deviceId, String sign) {
        return Config.DOMAIN + "/api.php?m=active&a=index" + "&deviceid=" + EncoderUtil.encode(deviceId) + "&sign=" + sign;
    }

    public static final String getMobileDatas() {
        return Config.DOMAIN + "/mobile/datas";
    }

    /**
     * The ordersn argument is sent under the query name ordersn_game; both values are encoded.
     */
    public static final String checkPayResult(String phoneid, String ordersn){
        return Config.DOMAIN + "/pay.php?m=Paystatus" + "&phoneid=" + EncoderUtil.encode(phoneid) + "&ordersn_game=" + EncoderUtil.encode(ordersn);
    }

    /**
     * account, product, itemname, notifyurl and ext are encoded, while appid, channel, money and
     * sign are appended raw and must already be query-safe. Query parameters appear in the same
     * order as the method arguments.
     */
    public static final String getPayRouter(String appid, String channel, String account, String product, String itemname, String notifyurl, String money, String ext, String sign){
        return Config.DOMAIN + "/api.php?m=Payrouter&a=index" + "&appid=" + appid + "&channel=" + channel  + "&account=" + EncoderUtil.encode(account)+ "&product=" + EncoderUtil.encode(product) + "&itemname=" + EncoderUtil.encode(itemname) + "&notifyurl=" + EncoderUtil.encode(notifyurl) + "&money=" + money + "&ext=" + EncoderUtil.encode(ext) + "&sign=" + sign;
    }

    /**
     * The account endpoints from here through getActiveUrl take no arguments and return bare paths
     * on Config.DOMAIN.
     */
    public static final String getRegisterUrl() {
        return Config.DOMAIN + "/v1/account/register";
    }

    public static final String getIsRegisterUrl() {
        return Config.DOMAIN + "/v1/account/status";
    }

    public static final String getRequestSmsCodeUrl() {
        return Config.DOMAIN + "/v1/basic/smssend";
    }

    public static final String getRequestRegisterSmsCodeUrl() {
        return Config.DOMAIN + "/v1/account/sendcaptcha";
    }

    public static final String getLoginUrl() {
        return Config.DOMAIN + "/v1/account/login";
    }

    public static final String getLoopsmsupUrl() {
        return Config.DOMAIN + "/v1/account/loopsmsup";
    }

    public static final String getThirdLoginUrl() {
        return Config.DOMAIN + "/v1/account/thirdlogin";
    }

    public static final String getAutoLoginUrl() {
        return Config.DOMAIN + "/v1/account/loginauto";
    }

    public static final String getSubLoginUrl() {
        return Config.DOMAIN + "/v1/account/subAccLogin";
    }

    public static final String getAddSubAccountUrl() {
        return Config.DOMAIN + "/v1/account/addSubAcc";
    }

    public static final String getQuerySubAccountUrl() {
        return Config.DOMAIN + "/v1/account/querySubAcc";
    }

    public static final String getGuestLoginUrl() {
        return Config.DOMAIN + "/v1/account/guestLogin";
    }

    public static final String getGuestUpgradeUrl() {
        return Config.DOMAIN + "/v1/account/guestUpgrade";
    }

    /**
     * Returns the same path as getGuestUpgradeUrl, so both upgrade flows reach one endpoint.
     */
    public static final String getGuestSmsUpgradeUrl() {
        return Config.DOMAIN + "/v1/account/guestUpgrade";
    }

    public static final String getResetPasswordUrl() {
        return Config.DOMAIN + "/v1/account/resetpasswdlogin";
    }

    public static final String getActiveUrl() {
        return Config.DOMAIN + "/v1/account/active";
    }

    public static final String getPayParams() {
        return Config.DOMAIN + "/v1/pay/params";
    }

    /**
     * Switches to Config.WEB_DOMAIN. Whenever the two Config values differ, the base a method uses
     * decides which host it targets.
     */
    public static final String getPayWeb() {
        return Config.WEB_DOMAIN + "/v1/pay/entrance";
    }

    public static final String getExceptionReportUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/game/error";
    }

    public static final String getValidateSndaTicketUrl() {
        return Config.DOMAIN + "/v1/account/bind";
    }

    public static final String getPayResultUrl() {
        return Config.DOMAIN + "/v1/pay/status";
    }

    /**
     * Overload of the method above that appends token, unencoded, as the only query parameter.
     */
    public static final String getPayResultUrl(final String token) {
        return Config.DOMAIN + "/v1/pay/status?token=" + token;
    }

    public static final String getCountryCodesUrl() {
        return Config.DOMAIN + "/v1/basic/countrycode";
    }

    public static final String getPushUserClientIdUrl() {
        return Config.WEB_DOMAIN + "/v1/push/userclientid";
    }

    public static final String getPushUserMsgUrl() {
        return Config.WEB_DOMAIN + "/v1/push/usermsg";
    }

    public static final String getLogoutUrl() {
        return Config.WEB_DOMAIN + "/v1/account/logout";
    }

    public static final String getSndaStatusUrl() {
        return Config.WEB_DOMAIN + "/v1/account/snda/status";
    }

    public static final String getTicketUrl() {
        return Config.WEB_DOMAIN + "/v1/open/getticket";
    }

    public static final String getActivateCheckUrl() {
        return Config.WEB_DOMAIN + "/v1/account/activate/check";
    }

    public static final String getPublickeyUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/publickey";
    }

    public static final String getHandShakeUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/handshake";
    }

    public static final String getCheckTokenUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/checktoken";
    }

    /**
     * gameVersion is appended without encoding, so it must be query-safe, for example a plain
     * dotted version.
     */
    public static final String getGameUpdateUrl(String gameVersion) {
        return Config.WEB_DOMAIN + "/v1/basic/getPackageUrl?gameVersion=" + gameVersion;
    }

    public static final String getAreaConfigurationUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/getAreaList";
    }

    /**
     * All three arguments are encoded, and this path sits under /v1/gchannel rather than
     * /v1/basic.
     */
    public static final String getAppConfigurationUrl(String cipher, String channelCode, String codeVersion) {
        return Config.WEB_DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?cipher=" + EncoderUtil.encode(cipher)
                                + "&channelCode=" + EncoderUtil.encode(channelCode) + "&codeVersion=" + EncoderUtil.encode(codeVersion);
    }

    public static final String getProductConfigurationUrl() {
        return Config.WEB_DOMAIN + "/v1/basic/getProductList";
    }

    /**
     * The remaining methods return bare /v1 paths on Config.DOMAIN.
     */
    public static final String getLoginAreaUrl() {
        return Config.DOMAIN + "/v1/basic/loginarea";
    }

    public static final String getUpcodeUrl() {
        return Config.DOMAIN + "/v1/basic/getsmsupcode";
    }

    public static final String getExtendAppList() {
        return Config.DOMAIN + "/v1/basic/getExtendAppList";
    }

    public static final String getExtendAccs() {
        return Config.DOMAIN + "/v1/account/getExtendAccs";
    }

    public static final String addExtendAccs() {
        return Config.DOMAIN + "/v1/account/addExtendAccs";
    }

    public static final String getCrossAppTicket() {
        return Config.DOMAIN + "/v1/account/getCrossAppTicket";
    }

    public static final String reportRole() {
        return Config.DOMAIN + "/v1/account/reportRole";
    }

    public static final String getAdInfo() {
        return Config.DOMAIN + "/v1/basic/getadinfo";
    }
}
