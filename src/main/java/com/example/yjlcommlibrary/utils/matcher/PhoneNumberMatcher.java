package com.example.yjlcommlibrary.utils.matcher;

import java.util.regex.Pattern;

/**
 * Checks a mainland mobile phone number: 11 digits starting with 1 and a network digit 3-9.
 */
public class PhoneNumberMatcher {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
