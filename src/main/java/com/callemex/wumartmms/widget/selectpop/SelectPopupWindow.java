/*
 * Builds a full-screen, dimmed popup that lists one button per ExtendItem and hands the tapped
 * item to a SelectPopupBack callback. The constructor inflates the layout through assignViews,
 * fills the button panel through addItem, then configures the window; show places it over a parent
 * view. Tapping an item reports that button's tagged item and dismisses. The cancel button, or a
 * released touch above the list panel, dismisses without a callback. The context must be an
 * Activity whenever seven or more items are passed, because addItem casts it to read the screen
 * size.
 */
package com.callemex.wumartmms.widget.selectpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择拓展
 */
public   class SelectPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    LinearLayout popLayout;
    private LinearLayout selectPopPanent;
    private Button btnCancel;
    private TextView titleView;
    private SelectPopupBack popupBack;
    private ScrollView scrollView;

    /**
     * assignViews must run before addItem, since addItem fills the panel and scroll view that
     * assignViews looks up.
     */
    public SelectPopupWindow(Context mContext, String title,List<ExtendItem> items,SelectPopupBack back) {
        super(mContext);
        this.mContext = mContext;
        this.popupBack=back;
        View view = assignViews(title);
        addItem(items);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Alpha 0xb0 (176 of 255) black fills the whole MATCH_PARENT window, so everything outside
        // the panel appears dimmed.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Returning true consumes every touch on the root view; only a release above the panel's
        // top edge closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = popLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with popLayout's top at 1200 px, a release at y = 300 dismisses,
                    // while one at y = 1500 does nothing here.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private View assignViews(String title) {
        View layout = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.select_popup_window, null, false);
        popLayout = layout
                .findViewById(R.id.select_popup_layout);
        selectPopPanent = layout
                .findViewById(R.id.select_pop_panent);

        titleView = layout
                .findViewById(R.id.select_pop_title);
        btnCancel = layout.findViewById(R.id.select_pop_btn_cancle);

        scrollView = layout.findViewById(R.id.select_pop_scrollview);
        if(StrUtils.isNotEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Wraps plain strings as items, passing each string's position as its index, so "A", "B"
     * become items built with 0 and 1.
     */
    public static List<ExtendItem> getDefExtendItems(String ...items){
        List<ExtendItem> defItems =new ArrayList<ExtendItem>();
        for (int i=0;i<items.length;i++){
            defItems.add(new DefExtendItem(i,items[i]));
        }

        return defItems;
    }

    void addItem(List<ExtendItem> items) {
        if(ArrayUtil.isNotEmpty(items)){
            // From seven items up, the scroll view is capped at half the screen height (960 px on
            // a 1920 px display) so the list scrolls instead of growing.
            if(items.size()>=7){
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.height=dm.heightPixels/2;

                scrollView.setLayoutParams(layoutParams);
            }
            // Each row is 48 dp converted to pixels, e.g. 144 px at density 3.
            int rowHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources()
                            .getDisplayMetrics());
            // One LayoutParams instance is shared by every button, so all rows get the same full
            // width and height.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,rowHeight);
            int textColor = ContextCompat.getColor(mContext,R.color.popup_item_text);

            for (ExtendItem ex : items) {
                Button btn = new Button(mContext);
                btn.setTextSize(15f);
                btn.setTextColor(textColor);
                btn.setLayoutParams(lParams);
                btn.setText(ex.getValue());
                // The item rides on the button's tag so onClick can hand it back without a lookup.
                btn.setTag(ex);
                btn.setOnClickListener(this);
                btn.setBackgroundResource(R.drawable.popup_item_bg);
                selectPopPanent.addView(btn);
            }
        }

    }

    /**
     * Item buttons are the only views given this listener; the cancel button has its own, so a
     * tagged view here is always an item.
     */
    public void onClick(View v) {
        if(v.getTag()!=null && popupBack!=null){
            popupBack.selectPopupBack((ExtendItem) v.getTag());
        }
        dismiss();
    }


    public void show(View parentView){
        // With MATCH_PARENT width and height, the window covers the parent's window and the zero
        // offsets are not shifted.
        showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
    }


   public interface SelectPopupBack{
        void  selectPopupBack(ExtendItem item);
    }

}
