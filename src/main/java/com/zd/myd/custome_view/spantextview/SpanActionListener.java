/*
 * Abstract callback set that SpanText calls into: styleText sets how a span is painted,
 * onTextClick receives the clicked text, and onTextAction is a third text hook. copyCallback
 * builds a new anonymous listener that forwards all three calls to another one.
 */
package com.zd.myd.custome_view.spantextview;

import android.text.TextPaint;

public abstract class SpanActionListener {
    public abstract void styleText(TextPaint tp);
    public abstract void onTextClick(String text);
    public abstract void onTextAction(String text);
    /**
     * The returned object is a new listener, but every call still reaches the same callback, so
     * state held by that callback is shared and not copied. SpanText.clone uses this for each
     * cloned span.
     */
    protected Object copyCallback(final SpanActionListener callback) throws CloneNotSupportedException{
        SpanActionListener actionListener = new SpanActionListener() {
            @Override
            public void styleText(TextPaint tp) {
                callback.styleText(tp);
            }
            @Override
            public void onTextClick(String text) {
                callback.onTextClick(text);
            }

            @Override
            public void onTextAction(String text) {
                callback.onTextAction(text);
            }
        };
        return actionListener;
    }
}
