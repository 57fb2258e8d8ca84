/*
 * Builds a header the first time the host view is laid out. It stretches the host to fill its
 * parent, then adds a centred black title and a smaller grey description below it into container
 * d. It then creates a u view in e, keeps it hidden, and hooks ac onto the description's layout
 * and ad onto e's layout. Flag g is set before ad is registered. Because the listener is never
 * removed, that flag is what stops later layout passes from adding the views again.
 */
package com.pollfish.a;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the host, config and context from construction; ad later reaches the host and context
 * through this object.
 */
final class ab implements ViewTreeObserver.OnGlobalLayoutListener {

    final aa c_3;
    final z a_4;
    final android.content.Context b;

    ab(final aa host, final z config, final android.content.Context context) {
        this.c_3 = host;
        this.a_4 = config;
        this.b = context;
    }


    @Override
    public final void onGlobalLayout() {
        // A global-layout callback can fire on every layout pass, so this flag guards the one-time
        // build.
        if (!this.c_3.a.g) {

            android.widget.RelativeLayout.LayoutParams hostParams =
                    new android.widget.RelativeLayout.LayoutParams(
                            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            this.c_3.setLayoutParams(hostParams);

            final android.widget.TextView title = new android.widget.TextView(this.b);
            title.setText(this.c_3.a.l);
            title.setTextColor(android.graphics.Color.parseColor("#000000"));
            title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(android.view.Gravity.CENTER);
            // Fixed id 11 lets the description be placed below the title by id.
            title.setId(11);

            android.widget.RelativeLayout.LayoutParams relativeParams0 =
                    new android.widget.RelativeLayout.LayoutParams(
                            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The top margin and side paddings are sizes from c.a with the context. The title
            // spans the full width and wraps its height.
            relativeParams0.setMargins(0, (int) com.pollfish.g.c.a(12.0f, b), 0, 0);
            title.setPadding((int) com.pollfish.g.c.a(4.0f, b),
                    0, (int) com.pollfish.g.c.a(4.0f, b), 0);
            this.c_3.a.d.addView(title, relativeParams0);

            final android.widget.TextView description = new android.widget.TextView(this.b);
            description.setText(com.pollfish.f.b.a.a().g());
            description.setTextColor(android.graphics.Color.parseColor("#747577"));
            description.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 9);
            description.setGravity(android.view.Gravity.CENTER);
            description.setId(13);

            android.widget.RelativeLayout.LayoutParams relativeParams2 =
                    new android.widget.RelativeLayout.LayoutParams(
                            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This rule only works because the title was given an id above.
            relativeParams2.addRule(RelativeLayout.BELOW, title.getId());
            relativeParams2.setMargins(0, (int) com.pollfish.g.c.a(2.0f, b), 0,
                    (int) com.pollfish.g.c.a(2.0f, b));
            this.c_3.a.d.addView(description, relativeParams2);

            this.c_3.a.e = new com.pollfish.d.u(this.b);
            // e is configured with a value read through the host's shared object before it is laid
            // out.
            this.c_3.a.e.a(this.c_3.a.a.h().a.l);

            // e stays invisible until ad fades it in.
            this.c_3.a.e.setVisibility(android.view.View.INVISIBLE);
            description.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ac(this, description));
            this.c_3.a.g = true;
            this.c_3.a.e.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ad(this));
        }
    }
}
