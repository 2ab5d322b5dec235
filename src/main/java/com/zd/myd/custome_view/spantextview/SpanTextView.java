/*
 * A TextView that puts click or colour spans on every regex match in a SpannableString and
 * controls how link touches are reported. applyClickSpans clones a template SpanText for each
 * match and attaches the clone through setClickSpan, which also installs the shared
 * LinkClickMethod. On a touch, LinkClickMethod finds the span under the finger and sets
 * linkClicked on this view. onTouchEvent resets that flag first and, while consumeLinkTouch is
 * true, returns it, so only touches on links count as handled.
 */
package com.zd.myd.custome_view.spantextview;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanTextView extends TextView {
    /**
     * While true, onTouchEvent reports a touch as handled only when it landed on a link, so other
     * touches are left for the parent view.
     */
    boolean consumeLinkTouch = true;
    /**
     * Written by LinkClickMethod during super.onTouchEvent and reset at the start of every touch
     * event.
     */
    boolean linkClicked;

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context) {
        super(context);
    }

    /**
     * Each non-empty match is located again with indexOf in the plain string, searching from the
     * end of the previous match. For "a #x b #x" and pattern "#x", the first span covers 2 to 4
     * and the search resumes at 4, so the second span covers 7 to 9. The template span keeps the
     * text of the last match.
     */
    public void applyClickSpans(SpannableString spannableString, Pattern pattern, SpanText span) {
        String spannableStr = spannableString.toString();
        Matcher matcher = pattern.matcher(spannableString);
        String patternStr = pattern.toString();
        int start = 0;
        span.setSpannable(spannableString);
        while (matcher.find()) {
            String group = matcher.group();
            // Empty matches are skipped, because a zero-length span could never be hit by a touch.
            if (!"".equals(group)) {
                // The text has to be set before clone, because the clone copies it, and that gives
                // each span its own match text.
                span.setText(group);
                start = spannableStr.toString().indexOf(group, start);
                int end = start + group.length();
                try {
                    SpanText spanText = (SpanText) (span.clone());
                    setClickSpan(spannableString, spanText, start, end);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // The regex source is compared, so a pattern whose source ends in \S+ only marks
                // its first non-empty match and then the loop stops.
                if (!patternStr.endsWith("\\S+")) {
                    start = end;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Uses the same matching and search-from-previous-end rule as applyClickSpans, but adds a
     * ForegroundColorSpan of tintColor to each match.
     */
    public void applyColorSpans(SpannableString spannableString, Pattern pattern, int tintColor) {
        String spannableStr = spannableString.toString();
        Matcher matcher = pattern.matcher(spannableString);
        String patternStr = pattern.toString();
        int start = 0;
        while (matcher.find()) {
            String group = matcher.group();
            if (!"".equals(group)) {
                start = spannableStr.toString().indexOf(group, start);
                int end = start + group.length();
                try {
                    spannableString.setSpan(new ForegroundColorSpan(tintColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text view is set again after every span, so the last call shows all the
                    // colours added up to that point.
                    setText(spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!patternStr.endsWith("\\S+")) {
                    start = end;
                } else {
                    break;
                }
            }
        }
    }

    private void setClickSpan(SpannableString spannableString, SpanText span, int start, int end) {
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        // The movement method is what sends touches to the spans; without it,
        // ClickableSpan.onClick would never be called. The same shared instance is set for every
        // match.
        setMovementMethod(LinkClickMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before dispatch, so a value left over from an earlier touch cannot mark this one
        // as a link touch.
        linkClicked = false;
        boolean result = super.onTouchEvent(event);
        if (consumeLinkTouch) {
            return linkClicked;
        }
        return result;
    }

    /**
     * A LinkMovementMethod that clicks a span on ACTION_UP, highlights it on ACTION_DOWN, and
     * tells a SpanTextView that a link was hit.
     */
    public static class LinkClickMethod extends LinkMovementMethod {

        static LinkClickMethod instance;

        /**
         * Creates one instance the first time it is called and returns that same instance to every
         * view afterwards.
         */
        public static LinkClickMethod getInstance() {
            if (instance == null) {
                instance = new LinkClickMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            boolean handled = false;
            // Only press and release are tested against spans; every other action, such as move or
            // cancel, goes straight to Touch for scrolling.
            if ((action == MotionEvent.ACTION_UP) || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Turns view coordinates into layout coordinates. A touch at x=50 with 10 of total
                // left padding and scrollX 30 becomes 50-10+30 = 70.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-width range at the touched character returns every ClickableSpan covering
                // that offset; only the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click fires on release, not on press, so a press without a release
                        // does not trigger onTextClick.
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On press, the span's whole range is selected to highlight the link until
                        // the finger is lifted.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    // linkClicked is set on both press and release, so SpanTextView reports both
                    // halves of a link tap as handled.
                    if (widget instanceof SpanTextView) {
                        ((SpanTextView) widget).linkClicked = true;
                    }
                    handled = true;
                } else {
                    // When no link is under the finger, the highlight is cleared and Touch still
                    // gets the event for scrolling, but the event is reported as not handled
                    // whatever Touch returns.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    handled = false;
                }
            } else {
                handled = Touch.onTouchEvent(widget, buffer, event);
            }
            return handled;
        }
    }

}
