// Stand-in for the EaseUI utilities (com.hyphenate.easeui.utils.EaseCommonUtils): the contact index letter.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Locale;

public class EaseCommonUtils {

    /**
     * Upper-case first letter of the nickname (else the user name) when it is A-Z, else "#".
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        // A Chinese name gets "#" here, while EaseUI takes its pinyin initial.
        String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.ENGLISH);
        user.setInitialLetter(letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#");
    }
}
