/*
 * Binds a list of electronic cards to rows. Each row shows a card image, a description and a price
 * built from the face value, and a quantity, and rows are reused through a view holder kept in the
 * tag.
 */
package com.callemex.wumartmms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.ECard;

import java.util.List;

public class BuyECardAdapter extends BaseAdapter {

    private Context mcontext;
    private List<ECard> eCardList;

    public BuyECardAdapter(Context mcontext, List<ECard> eCardList) {
        this.mcontext = mcontext;
        this.eCardList = eCardList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter. getItem has no such guard and is only reached for
        // positions within this count.
        return eCardList == null ? 0 : eCardList.size();
    }

    @Override
    public ECard getItem(int position) {
        return eCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ECardHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not resolved against
            // the list. The holder stored in the tag saves repeated findViewById calls on recycled
            // rows.
            convertView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buyecard_item_act, null);
            holder = new ECardHolder();
            holder.imgv_ecard = convertView.findViewById(R.id.imgv_ecard);
            holder.tv_ecard_description = convertView.findViewById(R.id.tv_ecard_description);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ECardHolder) convertView.getTag();
        }

        // The face value, cut to an int, becomes the image level so one drawable can show a
        // different card per value; the description and price both repeat that same value.
        holder.imgv_ecard.setImageLevel((int) getItem(position).getSum());
        holder.tv_ecard_description.setText("面值" + eCardList.get(position).getSum() + "元电子e卡");
        holder.tv_price.setText("￥" + eCardList.get(position).getSum());
        holder.tv_num.setText("×" + eCardList.get(position).getNum());

        return convertView;
    }

    class ECardHolder {
        ImageView imgv_ecard;
        TextView tv_ecard_description, tv_num, tv_price;
    }
}
