/*
 * Stand-in for JPush's TagAliasCallback (legacy alias/tags API): the answer to
 * JPushInterface.setAliasAndTags, code 0 meaning success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
