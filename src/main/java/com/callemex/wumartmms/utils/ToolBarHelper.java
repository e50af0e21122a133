/*
 * Inflates toolbar_base as a vertical LinearLayout, finds its Toolbar, and appends the screen's
 * own layout below it. Callers take the combined view from getContentView and the bar from
 * getToolBar.
 */
package com.callemex.wumartmms.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.callemex.wumartmms.R;

/**
 * Puts a Toolbar above a screen's own layout.
 */
public class ToolBarHelper {
    private final LinearLayout contentView;
    private final Toolbar toolBar;

    public ToolBarHelper(Activity activity, int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = (LinearLayout) inflater.inflate(R.layout.toolbar_base, null);
        toolBar = contentView.findViewById(R.id.toolbar);
        // With attachToRoot false, the layout's root gets layout params from contentView but is
        // not added yet; addView below adds it once.
        View userView = inflater.inflate(layoutResID, contentView, false);
        // Height 0 with weight 1 gives the screen's layout all the space left below the toolbar.
        contentView.addView(userView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public View getContentView() {
        return contentView;
    }
}
