package belsaria.sender.tajikistan.oper.tj.megafon;

import android.app.Activity;
import android.content.Context;

import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.tajikistan.R;
import belsaria.sender.tajikistan.activity.stub.MegafonTjGetCaptchaActivity;
import belsaria.sender.tajikistan.activity.stub.MegafonTjSendResultFail;
import belsaria.sender.tajikistan.activity.stub.MegafonTjSendResultOk;
import belsaria.sender.tajikistan.oper.tj.ASenderTj;

import org.apache.http.client.methods.HttpPost;

/**
 * Sender for the websms.megafon.tj form. The body is built as an ASP.NET partial postback of the
 * btnSend button and posted as UTF-8.
 */
public class MegafonTjSender extends ASenderTj {
    private static final String targetURL = "http://websms.megafon.tj/";
    private static final String targetURLSendSms = "http://websms.megafon.tj/default.aspx";

    String domain = "websms.megafon.tj";


    public MegafonTjSender(Context context) {
        super(context);

        utils = new MegafonTjUtils(context);
        checkResponseForRedirection = true;
    }

    @Override
    protected int getResourcesInputStreamId() {
        return R.raw.megafon_tj;
    }

    @Override
    public String getTargetUrl() {
        return targetURL;
    }

    @Override
    public String getTargetUrlSendSms() {
        return targetURLSendSms;
    }

    @Override
    public Activity getGetCaptchaActivity() {
        return new MegafonTjGetCaptchaActivity();
    }

    @Override
    public Activity getSendResultFail() {
        return new MegafonTjSendResultFail();
    }

    @Override
    public Activity getSendResultOk() {
        return new MegafonTjSendResultOk();
    }

    @Override
    public String getDomain() {
        return domain;
    }


    @Override
    protected String prepareRequest(String operatorCode, String number, String smsText, Captcha captcha) {
        String urlParameters = "";
        StringBuilder urlParametersSb = new StringBuilder();
        try {

            // Any code that is not exactly two characters, null included, falls back to "90".
            // Operator code and number are sent as one field, so "93" with "1234567" gives
            // "+992931234567", encoded as "%2B992931234567".
            if (operatorCode == null || operatorCode.length() != 2) {
                operatorCode = "90";
            }
            operatorCode = "+992" + operatorCode;

            urlParametersSb.append("ScriptManager1=").append("UpdatePanel1|btnSend").append("&");
            urlParametersSb.append("__EVENTTARGET=").append("btnSend").append("&");
            urlParametersSb.append("__EVENTARGUMENT=").append("");

            // Only with a captcha are the hidden page fields and the typed captcha text added.
            // They come from the captcha page parsed in MegafonTjUtils.
            if (captcha != null) {

                //__VIEWSTATE и __EVENTVALIDATION со страницы капчи
                if (captcha.getExtraFields() != null) {
                    urlParametersSb.append(captcha.getExtraFields());
                }
                // The separator is added even when there are no extra fields, so txtCaptcha stays
                // a field of its own.
                urlParametersSb.append("&");
                urlParametersSb.append("txtCaptcha=").append(captcha.getCapture()).append("&");
            }


            urlParametersSb.append("txtMSSDN=").append(URLEncoder.encode(operatorCode + number, "UTF-8")).append("&");

            urlParametersSb.append("co=").append("on").append("&");

            urlParametersSb.append("txtText=").append(URLEncoder.encode(smsText, "UTF-8")).append("&");

            urlParametersSb.append("__ASYNCPOST=").append("true");

            // The body is assigned only after every part is built. Any exception returns "" rather
            // than a partial body.
            urlParameters = urlParametersSb.toString();
        } catch (Exception e) {
            ExceptionsUtils.handleException(e);
        }

        return urlParameters;
    }

    @Override
    public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha) {
        // The charset here matches the UTF-8 used for URLEncoder in prepareRequest.
        return executePostX(targetURL, urlParameters, captcha, true, "UTF-8");
    }

    @Override
    public void prepareHttpPost(HttpPost httpPost) {
        // Host, Origin and Referer repeat the domain of targetURL and must change with it.
        httpPost.setHeader("Host", "websms.megafon.tj");
        httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        httpPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
        httpPost.setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,be;q=0.2,pl;q=0.2");
        httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
        httpPost.setHeader("Connection", "keep-alive");

        httpPost.setHeader("Origin", "http://websms.megafon.tj");
        httpPost.setHeader("Referer", "http://websms.megafon.tj/");
    }



}
