// Stand-in for Facebook Audience Network's AdIconView (ad service; not rebuilt): a plain ImageView, inflatable from a layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
