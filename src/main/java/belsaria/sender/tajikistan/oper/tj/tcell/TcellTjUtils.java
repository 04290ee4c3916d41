package belsaria.sender.tajikistan.oper.tj.tcell;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.tajikistan.R;

/**
 * Parses the Tcell send response and makes the fcod value locally.
 */
public class TcellTjUtils extends AUtils {

    private String badToken;
    private String badExtraInfoToken;

    //все слова должны встретиться в одной строке успешного ответа
    private static final String[] okResultArray = {
            "сообщение",
            "будет",
            "доставлено"
    };


    public TcellTjUtils(Context context) {
        this.context = context;

        badToken = context.getResources().getString(R.string.tcellTjBadToken);
        badExtraInfoToken = context.getResources().getString(R.string.tcellTjBadResultExtraInfo);
    }

    @Override
    public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {

        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        String extraInfo = null;
        while ((line = rd.readLine()) != null) {
            try {
                // All words must occur in one line, in any order, with exact case.
                if (containsAll(line, okResultArray)) {
                    isSuccessfully = true;
                    try {
                        int count = 0;
                        String result = "";
                        // readLine runs before the count check, so at most three following lines
                        // are kept and a fourth is read and dropped.
                        while ((line = rd.readLine()) != null && count++ < 3) {
                            result += line;
                        }

                        extraInfo = removeTags(result).trim();
                    } catch (Exception e) {
                        extraInfo = badExtraInfoToken;
                    }
                    break;
                } else if (line.contains(badToken)) {
                    isSuccessfully = false;
                    try {
                        int count = 0;
                        // A failure text starts with the token itself plus up to ten following
                        // lines, and is not trimmed.
                        String result = badToken;
                        while ((line = rd.readLine()) != null && count++ < 10) {
                            result += line;
                        }

                        extraInfo = removeTags(result);
                    } catch (Exception e) {
                        extraInfo = badExtraInfoToken;
                    }
                    break;
                }

            } catch (Exception e) {
                ExceptionsUtils.handleException(e);
                break;
            }
        }
        rd.close();

        // With neither marker found, the result is left undecided (null) rather than failed.
        if (extraInfo == null) {
            isSuccessfully = null;
        }

        return constructResult(extraInfo);
    }

    /**
     * An empty word list returns true.
     */
    private boolean containsAll(String testString, String[] tests) {
        for (String test : tests) {
            if (testString.contains(test)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }


    @Override
    public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {

        //страница не нужна, код генерируется локально
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {

            }
        }

        Random random = new Random();
        // The text of a random double is cut or padded to 18 characters. "0.5" gets 15 random
        // digits; a 19-character value loses its last digit. Exponent forms such as "1.2E-4" are
        // padded the same way.
        String captchaText = String.valueOf(random.nextDouble());
        int size = 18;
        if (captchaText.length() > size) {
            captchaText = captchaText.substring(0, size);
        } else if (captchaText.length() < size) {
            //дополняем случайными цифрами до нужной длины
            for (int i = captchaText.length(); i < size; i++) {
                captchaText += random.nextInt(10);
            }
        }
        return new Captcha(captchaText, "");
    }


}
