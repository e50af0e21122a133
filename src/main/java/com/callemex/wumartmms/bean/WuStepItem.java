/*
 * Step entry for StepsView that supplies a title, a finished flag and a single shared icon. It
 * also holds an id, which StepItem itself does not ask for.
 */
package com.callemex.wumartmms.bean;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.widget.StepsView.StepItem;

public class WuStepItem implements StepItem {

    private boolean isFinish;
    private int id;
    private String title;

    public WuStepItem() {
    }

    /**
     * The id stays 0 with this constructor; call setId when distinct ids are needed.
     */
    public WuStepItem(String title, boolean isFinish) {
        this.isFinish = isFinish;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getImageResId() {
        // Every step returns the same drawable, whether it is finished or not.
        return R.drawable.ic_step;
    }

    /**
     * Returns the same field as getTitle.
     */
    @Override
    public String getStepTitle() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
