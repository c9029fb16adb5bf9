package com.calratro.iot.maintenance.util;

import android.os.Build;
import android.text.Html;

import java.util.regex.Pattern;

/**
 * 通知内容的显示格式
 */
public class ContentFormatter {

    /**
     * 形如 &lt;p&gt;、&lt;br/&gt;、&lt;/span&gt; 的标签，或 &amp;nbsp; 之类的实体
     */
    private static final Pattern MARKUP = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;");

    private ContentFormatter() {
    }

    /**
     * 通知内容可能是富文本编辑器写的 HTML：含标签或实体时转换成带样式的文字（去掉首尾空白），否则原样返回。
     *
     * @return 要显示的文字；null 时返回空串
     */
    @SuppressWarnings("deprecation")
    public static CharSequence formatContent(String content) {
        if (content == null) {
            return "";
        }
        if (!MARKUP.matcher(content).find()) {
            return content;
        }
        CharSequence text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(content);
        }
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
