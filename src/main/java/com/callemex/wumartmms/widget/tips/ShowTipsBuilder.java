/*
 * Fluent builder around one ShowTipsView created from the activity. The drawable, callback and
 * margin setters pass straight through to that view, while the target is only held until build()
 * hands it over.
 */
package com.callemex.wumartmms.widget.tips;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Builds a ShowTipsView over the activity; build() hands it the target, which attaches and shows
 * the overlay.
 */
public class ShowTipsBuilder {
    /**
     * One view per builder; build returns this same instance each time.
     */
    private ShowTipsView showtipsView;
    private View target;

    public ShowTipsBuilder(Activity activity) {
        this.showtipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public ShowTipsBuilder setBtnDrawable(Drawable drawable) {
        showtipsView.setBtnDrawable(drawable);
        return this;
    }

    public ShowTipsBuilder setCallback(ShowTipsView.ShowTipsViewInterface callback) {
        showtipsView.setCallback(callback);
        return this;
    }

    public ShowTipsBuilder setBottomMarg(int bottomMarg) {
        showtipsView.setBottomMarg(bottomMarg);
        return this;
    }

    public ShowTipsBuilder setRightMarg(int rightMarg) {
        showtipsView.setRightMarg(rightMarg);
        return this;
    }

    public ShowTipsView build() {
        // The target is passed last, after the other settings; without setTarget it is null.
        showtipsView.setTarget(target);
        return showtipsView;
    }
}
