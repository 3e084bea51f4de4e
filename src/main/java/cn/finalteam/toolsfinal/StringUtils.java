/*
 * Null-checks for text. isBlank trims before it measures, so whitespace-only input counts as
 * blank.
 */
package cn.finalteam.toolsfinal;

/**
 * <strong>功能描述：</strong>字符串通用工具方法.<br/>
 */
public class StringUtils {

    /**
     * 判断是否为空白
     */
    public static boolean isBlank(String arg) {
        boolean flag = false;
        // trim drops every leading and trailing char up to U+0020, so " \t" is blank.
        if (arg == null || arg.trim().length() == 0)
            flag = true;
        return flag;
    }

    public static boolean isEmpty(String value) {
        // Same as null-or-empty. Unlike isBlank, whitespace-only strings return false here.
        return (value == null || value.length() == 0) && isBlank(value);
    }

}
