/*
 * Runs the agreement sentence through SpanTextView.applyClickSpans with a pattern that matches two
 * bracketed titles, then reads the spans back from the SpannableString. Clicking each span must
 * hand the listener exactly the text that span covers, and the spans come back in text order.
 */
package com.zd.myd.custome_view.spantextview;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** The register screen's agreement line: each agreement name is a link that reports its own text. */
@RunWith(RobolectricTestRunner.class)
public class SpanTextViewTest {

    @Test
    public void eachAgreementNameIsALinkToItself() {
        final List<String> clicked = new ArrayList<String>();
        SpanTextView view = new SpanTextView(RuntimeEnvironment.getApplication());
        SpannableString text = new SpannableString("我已阅读并同意《注册服务协议》和《隐私政策》");
        view.applyClickSpans(text, Pattern.compile("《注册服务协议》|《隐私政策》"), new SpanText(new SpanActionListener() {
            @Override
            public void styleText(TextPaint tp) {
            }

            @Override
            public void onTextClick(String t) {
                clicked.add(t);
            }

            @Override
            public void onTextAction(String t) {
            }
        }));

        // Two spans from a single SpanText argument mean a span is made for each match, since a
        // Spannable holds any one span object only once.
        SpanText[] spans = text.getSpans(0, text.length(), SpanText.class);
        assertEquals(2, spans.length);
        for (SpanText span : spans) {
            span.onClick(view);
            assertEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(),
                    clicked.get(clicked.size() - 1));
        }
        // The second span returned is the later title, so the spans are ordered by their position
        // in the text.
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }
}
