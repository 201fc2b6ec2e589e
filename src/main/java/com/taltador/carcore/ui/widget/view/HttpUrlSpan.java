/*
 * A clickable URL span that opens its link with a label through Navigator instead of the default
 * URLSpan handling, and draws the link underlined in a fixed colour.
 */
package com.taltador.carcore.ui.widget.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.taltador.carcore.app.Navigator;

public class HttpUrlSpan extends URLSpan {

    private String label;

    public HttpUrlSpan(String url, String label) {
        super(url);
        this.label = label;
    }

    @Override
    public void onClick(View widget) {
        // The label given at construction goes along with the span's URL.
        Navigator.goToUrlActivity(label, getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.rgb(04, 158, 734));// 设置文本颜色
        ds.setUnderlineText(true);// 设置下划线

    }

}
