/*
 * EditText that reports cut, copy and paste chosen from its text context menu to a single optional
 * listener. The menu handler lets the superclass carry out the action first, then calls the
 * matching notify method, which does nothing while no listener is set.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    // constructor
    public MyEditText(final Context context) {
        super(context);
    }

    public MyEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // callbacks
    public  interface CutCopyPasteListener {
        public void onCut();
        public void onCopy();
        public void onPaste();
    }

    // the listener
    private CutCopyPasteListener listener;

    public void setOnCutCopyPasteListener(CutCopyPasteListener listener) {
        this.listener = listener;
    }

    // notifiers
    public void notifyCut() {
        if(listener != null) listener.onCut();
    }

    public void notifyCopy() {
        if(listener != null) listener.onCopy();
    }

    public void notifyPaste() {
        if(listener != null) listener.onPaste();
    }

    // capturing the actions

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass runs the action before the listener is told, and its return value is
        // passed back unchanged. Other menu ids trigger no notification.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.cut:
                notifyCut();
                break;
            case android.R.id.copy:
                notifyCopy();
                break;
            case android.R.id.paste:
                notifyPaste();
                break;
        }
        return consumed;
    }


}
