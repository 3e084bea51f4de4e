/*
 * Splits the SDK's result text into two strings once, in the constructor, and exposes them through
 * getters. Null input, or a key that is not found, leaves the matching value null.
 */
package cn.sellaria.mall.chat.bean.entity;

/**
 * Result string of the Alipay SDK, "resultStatus={9000};memo={...};result={...}", read for its
 * status and result parts. "9000" means paid and "8000" means still being confirmed.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that ends the part (the one before the next ";" part,
     * or the last one in the string).
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = -1;
        if (content.startsWith(prefix)) {
            start = prefix.length();
        } else {
            // Searching for ";" plus the prefix keeps "result={" from matching in the middle of
            // the text. The startsWith check above cannot match "resultStatus={" either, because
            // char 6 there is 'S', not '='.
            int index = content.indexOf(";" + prefix);
            if (index >= 0) {
                start = index + 1 + prefix.length();
            }
        }
        if (start < 0) {
            return null;
        }
        // For "resultStatus={9000};memo={};result={x}", resultStatus gets start 14 and end 18,
        // which gives "9000". The last part has no "};" after it, so its closing brace is found
        // with lastIndexOf instead.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // Covers a part with no closing brace after its start, as in "...;result={".
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
