/*
 * Handles a click on the button: it reads the element list from e.b() and joins the tags of every
 * element whose b() is true with commas. When at least one is selected and b on the host's shared
 * object is set, it passes that string and false to b.a.
 */
package com.pollfish.a;

import android.view.View;

import java.util.ArrayList;

final class ae implements View.OnClickListener {

    final ad a;

    ae(final ad buttonListener) {
        this.a = buttonListener;
    }

    @Override
    public final void onClick(View view) {

        ArrayList<com.pollfish.b.l> elements =
                this.a.a_4.c_3.a.e.b();
        // A null or empty list does nothing.
        if (elements != null && elements.size() > 0) {
            String result = "";
            int selectedCounter = 0;
            for (final com.pollfish.b.l b : elements) {
                // > Debugging
                String buttonString = "multichoiceButton name: " + b.a();
                buttonString += " multichoiceButton id: " + b.getTag();
                buttonString += " multichoiceButton selected: " + b.b();
                if (null != b && b.b()) {
                    // The first selected tag starts the string, so no leading comma appears; tags
                    // 3 and 7 give "3,7".
                    if (0 == selectedCounter)
                        result = b.getTag().toString();
                    else
                        result += "," + b.getTag().toString();
                    selectedCounter++;
                }
            }
            String resultStr = "Multichoice Action submit: " + selectedCounter +
                    " results with ids: " + result;
            // Nothing is sent when no element is selected or b is null.
            if (selectedCounter > 0 && null !=
                    this.a.a_4.c_3.a.b) {
                this.a.a_4.c_3.a.b.a(result, false);
            }
        }
    }
}
