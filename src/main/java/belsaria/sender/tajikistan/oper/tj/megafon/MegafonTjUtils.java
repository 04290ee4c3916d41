package belsaria.sender.tajikistan.oper.tj.megafon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.tajikistan.R;

/**
 * Parses the send response and the captcha page of the Megafon form.
 */
public class MegafonTjUtils extends AUtils {

    /**
     * Matches a line holding an input named txtMSSDN, with or without quotes around the name,
     * followed by a space.
     */
    private static final Pattern badResultPattern = Pattern.compile(".*name=['\"]??txtMSSDN['\"]?? .*");

    private static final String quote = "\"";
    private static final String valueHtml = "value=";

    private static Pattern captchaViewStateEFPattern = Pattern.compile(".*name=['\"]??__VIEWSTATE['\"]?? .*");
    private static Pattern captchaEventValidationEFPattern = Pattern.compile(".*name=['\"]??__EVENTVALIDATION['\"]?? .*");

    private String okToken;

    public MegafonTjUtils(Context context) {
        this.context = context;

        okToken = context.getResources().getString(R.string.megafonTjOkToken);

    }

    @Override
    public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {

        // The send response is read as UTF-8, while the captcha page below is read as
        // windows-1251.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        String extraInfo = null;
        while ((line = rd.readLine()) != null) {
            try {
                // Success is checked first on each line, so a token line ends the scan before any
                // number field after it is looked at.
                if (line.contains(okToken)) {
                    isSuccessfully = true;
                    extraInfo = okToken;
                    break;
                } else if (badResultPattern.matcher(line).matches()) {
                    // The offset skips value= plus one quote character. For value="99" it points
                    // at the first 9.
                    int indexOfValueHtml = line.indexOf(valueHtml) + valueHtml.length() + 1;//+1 это кавычка

                    //значение может быть в ' или "
                    String value = line.contains(valueHtml) ? line.substring(indexOfValueHtml).replace("'", quote) : "";
                    // With no closing quote the rest of the line is kept as the value.
                    int indexOfQuote = value.indexOf(quote);
                    if (indexOfQuote != -1) {
                        value = value.substring(0, indexOfQuote);
                    }
                    //непустое поле номера в ответе означает, что отправка не прошла
                    if (value.length() > 0) {
                        isSuccessfully = false;
                        extraInfo = context.getResources().getString(R.string.megafonTjBadResultExtraInfo);
                        break;
                    }
                }

            } catch (Exception e) {
                // Any parsing error stops reading; the result keeps whatever was set before.
                ExceptionsUtils.handleException(e);
                break;
            }
        }
        rd.close();
        // With neither the token nor a filled number field, the send counts as failed with empty
        // extra info.
        if (isSuccessfully == null) {
            isSuccessfully = false;
        }
        if (extraInfo == null) {
            extraInfo = "";
        }

        return constructResult(extraInfo);
    }

    @Override
    public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {

        String line;
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "windows-1251"));
        String viewStateEFStr = "";
        String eventValidationEFStr = "";
        //читаем, пока не найдены оба скрытых поля
        while ((line = rd.readLine()) != null && (viewStateEFStr.length() == 0 || eventValidationEFStr.length() == 0)) {
            if (captchaViewStateEFPattern.matcher(line).matches()) {
                try {
                    // Single quotes become double quotes, so one closing-quote search handles both
                    // styles.
                    line = line.replaceAll("'", quote);
                    int indexOfValueHtml = line.indexOf(valueHtml) + valueHtml.length() + 1;
                    viewStateEFStr = line.substring(indexOfValueHtml);
                    viewStateEFStr = viewStateEFStr.substring(0, viewStateEFStr.indexOf(quote));
                } catch (Exception e) {
                    ExceptionsUtils.handleException(e);
                }


            } else if (captchaEventValidationEFPattern.matcher(line).matches()) {
                try {
                    line = line.replaceAll("'", quote);
                    int indexOfValueHtml = line.indexOf(valueHtml) + valueHtml.length() + 1;
                    eventValidationEFStr = line.substring(indexOfValueHtml);
                    eventValidationEFStr = eventValidationEFStr.substring(0, eventValidationEFStr.indexOf(quote));
                } catch (Exception e) {
                    ExceptionsUtils.handleException(e);
                }
            }
        }
        rd.close();
        // Only the extra fields carry state here. A field that was not found is still sent, with
        // an empty value.
        Captcha captcha = new Captcha("", "");
        // Values are URL-encoded here because prepareRequest appends the extra fields as they are.
        captcha.addExtraFields("__VIEWSTATE=" + URLEncoder.encode(viewStateEFStr, "UTF-8"));
        captcha.addExtraFields("__EVENTVALIDATION=" + URLEncoder.encode(eventValidationEFStr, "UTF-8"));
        return captcha;
    }


}
