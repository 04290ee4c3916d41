package belsaria.sender.tajikistan.oper.tj.tcell;

import android.app.Activity;
import android.content.Context;

import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.tajikistan.R;
import belsaria.sender.tajikistan.activity.stub.TcellTjGetCaptchaActivity;
import belsaria.sender.tajikistan.activity.stub.TcellTjSendResultFail;
import belsaria.sender.tajikistan.activity.stub.TcellTjSendResultOk;
import belsaria.sender.tajikistan.oper.tj.ASenderTj;

import org.apache.http.client.methods.HttpPost;

/**
 * Sender for the tcell.tj form. Country and operator code go in Address0, and the subscriber
 * number goes separately in Address.
 */
public class TcellTjSender extends ASenderTj {
    private static final String targetURL = "http://www.tcell.tj/sendsms/send.php";
    private static final String targetURLSendSms = "http://www.tcell.tj/sendsms/sms.php";

    String domain = "www.tcell.tj";

    public TcellTjSender(Context context) {
        super(context);

        utils = new TcellTjUtils(context);
        checkResponseForRedirection = true;
    }

    @Override
    protected int getResourcesInputStreamId() {
        return R.raw.tcell_tj;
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
        return new TcellTjGetCaptchaActivity();
    }

    @Override
    public Activity getSendResultFail() {
        return new TcellTjSendResultFail();
    }

    @Override
    public Activity getSendResultOk() {
        return new TcellTjSendResultOk();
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

            // The text goes through change_NSpecialSymbolsTo_R_N before URL encoding, so the
            // encoding works on its output.
            smsText = Utils.getInstance().change_NSpecialSymbolsTo_R_N(smsText);

            // Any code that is not exactly two characters, null included, falls back to "92". The
            // prefix has no plus sign: "93" gives Address0=99293.
            if (operatorCode == null || operatorCode.length() != 2) {
                operatorCode = "92";
            }
            operatorCode = "992" + operatorCode;

            if (captcha != null) {
                // fcod is sent only with a captcha. Its value comes from
                // TcellTjUtils.getCaptchaUrlAndDeText, not from the page.
                urlParametersSb.append("fcod=").append(captcha.getCapture()).append("&");
            }

            urlParametersSb.append("Address0=").append(operatorCode).append("&");

            urlParametersSb.append("Address=").append(number).append("&");

            urlParametersSb.append("Message=").append(URLEncoder.encode(smsText, "UTF-8")).append("&");

            urlParametersSb.append("Submit=").append("Отправить");


            // The body is assigned only at the end. Any exception returns "" instead of a partial
            // body.
            urlParameters = urlParametersSb.toString();
        } catch (Exception e) {
            ExceptionsUtils.handleException(e);
        }

        return urlParameters;
    }

    @Override
    public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha) {
        // The charset matches the UTF-8 used to encode Message.
        return executePostX(targetURL, urlParameters, captcha, true, "UTF-8");
    }

    @Override
    public void prepareHttpPost(HttpPost httpPost) {
        httpPost.setHeader("Host", "www.tcell.tj");
        httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        httpPost.setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,be;q=0.2,pl;q=0.2");
        httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
        httpPost.setHeader("Connection", "keep-alive");

        httpPost.setHeader("Origin", "http://www.tcell.tj");
        // Referer repeats targetURL and must change with it.
        httpPost.setHeader("Referer", "http://www.tcell.tj/sendsms/send.php");
    }

}
