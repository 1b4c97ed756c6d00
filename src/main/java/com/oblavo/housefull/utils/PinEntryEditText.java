/*
 * A text field that configures itself in each of its constructors, so it behaves the same whether
 * built in code or inflated from XML.
 */
package com.oblavo.housefull.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The OTP field: digits only, at most six of them.
 */
public class PinEntryEditText extends AppCompatEditText {

    public PinEntryEditText(Context context) {
        super(context);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces any filters set by XML attributes, so a maxLength given there is
        // overridden by 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // TYPE_CLASS_NUMBER brings up a numeric keyboard and overrides any inputType given in XML.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
