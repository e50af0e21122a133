package com.callemex.wumartmms.adapter;

import android.view.View;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.ECard;

public class ECardAdapter extends LBaseAdapter<ECard> {


    private View.OnClickListener clickListener;

    public ECardAdapter() {
        this(null);
    }

    public ECardAdapter(View.OnClickListener clickListener) {
        super(R.layout.item_ecard);
        this.clickListener = clickListener;
    }

    @Override
    public void onBind(final BaseHolder holder, final int position, final ECard entity) {
        // Without a listener a fixed sale image is shown and ll_ecard_bg is hidden. With one, that
        // area's recharge button passes the entity to the listener. The image level is the sum.
        if (clickListener == null) {
            holder.setImageResource(R.id.imgv_ecard, R.mipmap.bg_e_card_sell_home);
        } else {
             holder.setClickListener(R.id.item_rechange, clickListener, entity);
        }
        holder.setVisibility(clickListener != null , R.id.ll_ecard_bg)
                .setImageLevel(R.id.imgv_ecard, (int) entity.getSum());
    }
}
