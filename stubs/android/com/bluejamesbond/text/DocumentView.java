/*
 * Stand-in for DocumentView of the library com.bluejamesbond:textjustify-android, which no registry
 * here serves: a text view that shows its text justified.
 */
package com.bluejamesbond.text;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class DocumentView extends TextView
{
    public DocumentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
