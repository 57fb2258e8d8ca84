/*
 * Finishes the header once e has been laid out. While flag p is still false, it fades e in over
 * 100 ms and makes it visible. When e.a() reports the rectangles type, it also builds a full-width
 * button in f below e, with white 14sp text, a dark grey background that turns black while
 * pressed, and ae as its click handler. It then adds that button to container d. Setting p
 * afterwards stops later layout passes from repeating this.
 */
package com.pollfish.a;

import android.view.ViewTreeObserver;

final class ad implements ViewTreeObserver.OnGlobalLayoutListener {

    final ab a_4;

    ad(final ab layoutListener) {
        this.a_4 = layoutListener;
    }


    @Override
    public final void onGlobalLayout() {
        if (!this.a_4.c_3.a.p) {
            // Fades from transparent to opaque; the same animation object is reused for the
            // button.
            final android.view.animation.AlphaAnimation animation =
                    new android.view.animation.AlphaAnimation(0.0f,
                            1.0f);
            animation.setDuration(100);
            this.a_4.c_3.a.e.startAnimation(animation);
            this.a_4.c_3.a.e.setVisibility(android.view.View.VISIBLE);
            this.a_4.c_3.a.e.a();

            if (com.pollfish.constants.e.RECTANGLES_TYPE ==
                    this.a_4.c_3.a.e.a()) {
                this.a_4.c_3.a.f = new android.widget.Button(this.a_4.b);
                this.a_4.c_3.a.f.setVisibility(android.view.View.INVISIBLE);
                this.a_4.c_3.a.f.startAnimation(animation);
                this.a_4.c_3.a.f.setVisibility(android.view.View.VISIBLE);
                this.a_4.c_3.a.f.setText(com.pollfish.f.b.a.a().y());
                this.a_4.c_3.a.f.setTextColor(android.graphics.Color.parseColor("#FFFFFFFF"));
                this.a_4.c_3.a.f.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
                this.a_4.c_3.a.f.setPadding(0, (int) com.pollfish.g.c.a(4.0f, this.a_4.b), 0,
                        (int) com.pollfish.g.c.a(4.0f, this.a_4.b));

                // Button height is c.a(38) with the context; the left, top and right margins also
                // come from c.a.
                android.widget.RelativeLayout.LayoutParams relativeParamsButton =
                        new android.widget.RelativeLayout.LayoutParams(
                                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) com.pollfish.g.c.a(38.0f, this.a_4.b));

                relativeParamsButton.setMargins((int) com.pollfish.g.c.a(10.0f, this.a_4.b),
                        (int) com.pollfish.g.c.a(3.0f, this.a_4.b),
                        (int) com.pollfish.g.c.a(14.0f, this.a_4.b), 0);

                // Positions the button under e by e's id.
                relativeParamsButton.addRule(android.widget.RelativeLayout.BELOW,
                        this.a_4.c_3.a.e.getId());

                // A StateListDrawable uses the first state that matches, so the pressed colour
                // must be added before the wildcard, which matches every state.
                final android.graphics.drawable.StateListDrawable bg = new android.graphics.drawable.StateListDrawable();
                bg.addState(new int[]{android.R.attr.state_pressed},
                        new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor("#000000")));
                bg.addState(android.util.StateSet.WILD_CARD,
                        new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor("#2e2e2e")));

                // setBackground exists only from API level 16; on older platforms the call throws
                // NoSuchMethodError and the deprecated setBackgroundDrawable is used instead.
                try {
                    this.a_4.c_3.a.f.setBackground(bg);
                } catch (final java.lang.NoSuchMethodError nsme) {
                    this.a_4.c_3.a.f.setBackgroundDrawable(bg);
                }

                this.a_4.c_3.a.f.setOnClickListener(
                        new ae(this));
                this.a_4.c_3.a.d.addView(this.a_4.c_3.a.f,
                        relativeParamsButton);
            }
            this.a_4.c_3.a.p = true;
        }
    }
}
