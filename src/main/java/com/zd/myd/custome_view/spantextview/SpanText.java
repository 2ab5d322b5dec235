/*
 * A ClickableSpan that remembers the text it covers and passes drawing and clicks to a
 * SpanActionListener. SpanTextView fills one template span with each match's text and spannable,
 * then clones it, so every match gets its own span object holding its own text while all of them
 * call the same listener through forwarding copies.
 */
package com.zd.myd.custome_view.spantextview;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SpanText extends ClickableSpan implements Cloneable{
    private boolean underscoreToSpace;
    private String text;
    private SpanActionListener callback;
    /**
     * Copied into clones by clone; no method of this class reads it.
     */
    private SpannableString spannable;

    public SpanText(SpanActionListener callback){
        this(callback, false);
    }

    public SpanText(SpanActionListener callback, boolean underscoreToSpace){
        this.callback = callback;
        this.underscoreToSpace = underscoreToSpace;
    }

    @Override
    public void onClick(View widget) {
        // The replaced string is written back into the text field, so it stays replaced after the
        // first click and getText then returns it; for example "my_card" becomes "my card".
        if(underscoreToSpace)
            text = text.replaceAll("_", " ");
        callback.onTextClick(text);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // The framework calls this each time the span is drawn, so the callback alone decides
        // colour, underline and other paint settings.
        callback.styleText(ds);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;

    }

    public SpanActionListener getCallback() {
        return callback;
    }

    public void setCallback(SpanActionListener callback) {
        this.callback = callback;
    }


    public void setSpannable(SpannableString spannable){
        this.spannable = spannable;
    }

    /**
     * Builds a new instance around a copied callback instead of calling super.clone, and copies
     * text, spannable and the underscore-to-space option.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        SpanText spanText = new SpanText((SpanActionListener) callback.copyCallback(callback), underscoreToSpace);
        spanText.setText(text);
        spanText.setSpannable(spannable);
        return spanText;
    }
}
