// A plain stand-in for ExpansionLayoutCollection (com.github.florent37.expansionpanel), an
// outside library that no registry serves. It keeps the members the app uses.
package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of ExpansionLayouts; with openOnlyOne(true), expanding one collapses the others.
 */
public class ExpansionLayoutCollection {

    private final List<ExpansionLayout> expansions = new ArrayList<>();
    private boolean openOnlyOne = false;

    private final ExpansionLayout.Listener listener = new ExpansionLayout.Listener() {
        @Override
        public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
            if (expanded && openOnlyOne) {
                for (ExpansionLayout other : expansions) {
                    if (other != expansionLayout) {
                        other.collapse(true);
                    }
                }
            }
        }
    };

    /**
     * Adapters call this on every bind; a layout already in the collection is kept once.
     */
    public ExpansionLayoutCollection add(ExpansionLayout expansionLayout) {
        if (!expansions.contains(expansionLayout)) {
            expansions.add(expansionLayout);
            expansionLayout.addListener(listener);
        }
        return this;
    }

    public ExpansionLayoutCollection openOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
        return this;
    }
}
