/*
 * Edit text that rejects square-bracket input, caps its content at 251 characters and consumes the
 * release of the back key before the input method sees it.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MultilineEdittext extends AppCompatEditText {
    private final String blockedText;
    private final InputFilter textFilter;

    public MultilineEdittext(Context context, AttributeSet set) {
        super(context, set);

        blockedText = "[]";

        // Drops any input that is contained in the blocked text.
        textFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The whole inserted text is tested as a substring of blockedText. Typing "[" or
                // "]" or pasting "[]" returns an empty replacement, which drops it. "a]" passes
                // because the full sequence is not a substring.
                return (charSequence != null) && StringsKt.contains(blockedText, "" + charSequence, false)
                        ? "" : null;
            }
        };

        // The bracket filter runs before the length filter, and 251 is the maximum character
        // count.
        setFilters(new InputFilter[]{this.textFilter,
                new InputFilter.LengthFilter(251)});
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean rtn;
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Other keys, and the press of the back key, go to dispatchKeyEvent, whose result is
        // returned.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            rtn = super.dispatchKeyEvent(event);
        } else {
            // The release of the back key is consumed here.
            if (!(event.getAction() == KeyEvent.ACTION_UP)) {
                rtn = super.dispatchKeyEvent(event);
            } else {
                rtn = true;
            }
        }
        return rtn;
    }
}
