package cn.finalteam.toolsfinal;

/**
 * <strong>功能描述：</strong>字符串通用工具方法.<br/>
 */
public class c {

    /**
     * 判断是否为空白
     */
    public static boolean a(String arg) {
        boolean flag = false;
        if (arg == null || arg.trim().length() == 0)
            flag = true;
        return flag;
    }

    public static boolean b(String value) {
        // Same as null-or-empty. Unlike a, whitespace-only strings return false here.
        return (value == null || value.length() == 0) && a(value);
    }

}
