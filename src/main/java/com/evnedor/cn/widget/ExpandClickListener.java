/*
 * Toggles the AppDetailView description between five lines and no line limit, and swaps the button
 * image to match.
 */
package com.evnedor.cn.widget;

import android.view.View;

import com.evnedor.cn.util.ResourceStrings;

/** Listens to the expand button and the description text. */
class ExpandClickListener implements View.OnClickListener {
    final AppDetailView owner;
    
    ExpandClickListener (AppDetailView view) {
        owner = view;
    }
    
    @Override
    public void onClick(View v) {
        // The flag is true while the text is limited. This branch lifts the limit and clears the
        // flag, and the other branch restores five lines.
        if (owner.descriptionExpanded) {
            owner.descriptionView.setMaxLines(Integer.MAX_VALUE);
            owner.expandButton.setImageDrawable(ResourceStrings.getDrawable(owner.context, 65));
            owner.descriptionExpanded = false;
        } else {
            owner.descriptionView.setMaxLines(5);
            owner.expandButton.setImageDrawable(ResourceStrings.getDrawable(owner.context, 56));
            owner.descriptionExpanded = true;
        }
    }
}
