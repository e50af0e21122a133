/*
 * Binds membership card rows: number, expiry date, balance and an activation label. Without a
 * click listener the list is display-only, with action texts hidden and every card grey; with one,
 * each card's look and action follow isOverInvoke.
 */
package com.callemex.wumartmms.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.utils.StrUtils;

public class MtCardAdapter extends LBaseAdapter<MtCard> {

    private View.OnClickListener clickListener;

    public MtCardAdapter() {
        this(null);
    }

    public MtCardAdapter(View.OnClickListener clickListener) {
        super(R.layout.item_my_mt_card);
        ColorMatrix greyMatrix = new ColorMatrix();
        // Saturation 0 greys the image; saturation 1 leaves colours as they are, so colourFilter
        // undoes grey on a recycled row.
        greyMatrix.setSaturation(0);
        greyFilter = new ColorMatrixColorFilter(greyMatrix);

        ColorMatrix colourMatrix = new ColorMatrix();
        colourMatrix.setSaturation(1);
        colourFilter = new ColorMatrixColorFilter(colourMatrix);
        this.clickListener = clickListener;
    }

    private ColorMatrixColorFilter greyFilter;

    private ColorMatrixColorFilter colourFilter;

    @Override
    public void onBind(BaseHolder holder, int pos, MtCard item) {
        ImageView img = holder.setText(R.id.item_card_no, StrUtils.forMat(item.getMtcardNo()))
                .setText(R.id.item_card_expiry_date, item.getEndDate())
                .setText(R.id.txt_state, item.isOverInvoke() ? "已激活" : "激活")
                .getView(R.id.item_card_bg_img);
        // The level from getSum lets a level-list drawable pick the card image.
        img.setImageLevel(item.getSum());

        CheckedTextView balanceTxt = holder.getView(R.id.item_card_balance);
        balanceTxt.setText(item.getBalanceStr());

        if (clickListener == null) {
            holder.setVisibility(false, R.id.txt_state, R.id.txt_details);
            img.setColorFilter(greyFilter);
            balanceTxt.setSelected(false);
        } else {
            // A card with isOverInvoke true shows in colour with its label disabled; any other
            // card is grey with the label clickable.
            holder.getView(R.id.txt_state).setEnabled(!item.isOverInvoke());
            img.setColorFilter(item.isOverInvoke() ? colourFilter : greyFilter);
            balanceTxt.setSelected(item.isOverInvoke());
            holder.setClickListener(clickListener, item, R.id.txt_state, R.id.txt_details);

        }
    }
}
