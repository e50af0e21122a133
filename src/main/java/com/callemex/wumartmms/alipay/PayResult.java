/*
 * Pulls the resultStatus and result values out of a ';'-separated key={value} result string. A
 * null input leaves both fields null.
 */
package com.callemex.wumartmms.alipay;

/**
 * Result string of PayTask.pay: resultStatus={...};result={...};memo={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A key is only accepted at the very start of the string or right after a ';' separator.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start = content.indexOf(prefix, start) + prefix.length();
        // The value ends at the next "};". In "resultStatus={9000};result={ok};memo={}", result's
        // value starts at index 28 and the "};" sits at 30, giving "ok". A final segment with no
        // ';' after it is closed by the last '}'.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // When the last '}' lies before the value's start, the value is treated as absent and null
        // is returned.
        return end < start ? null : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
