// A plain stand-in for ExpansionLayout (com.github.florent37.expansionpanel), an outside
// library that no registry serves. It keeps the members the app uses.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one child and shows it expanded or collapsed; it starts collapsed. The header is the
 * view placed immediately before this layout in its parent: a tap on it toggles the layout.
 * The animated flag is accepted but the child is shown or hidden at once.
 */
public class ExpansionLayout extends FrameLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded = false;

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChild();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        if (index > 0) {
            parent.getChildAt(index - 1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(true);
                }
            });
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    public void toggle(boolean animated) {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        boolean changed = this.expanded != expanded;
        this.expanded = expanded;
        showChild();
        if (changed) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onExpansionChanged(this, expanded);
            }
        }
    }

    private void showChild() {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
