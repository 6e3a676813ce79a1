/*
 * Binds a list of BillInfo records to ListView rows, one row per bill, and keeps each row's child
 * views in a ViewHolder stored as the row's tag so reused rows skip the lookups. The constructor
 * turns a null list into an empty one so getCount starts at zero. setList swaps the list and asks
 * the list to redraw. getView picks the picture source from the bill type, and the status label,
 * colours and button text from the bill state.
 */
package com.brasanex.lingqdzyyb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.MyApplication;
import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.bean.BillInfo;
import com.brasanex.lingqdzyyb.utils.Utils;
import com.brasanex.lingqdzyyb.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter {

	List<BillInfo> list = null;

	public Context context;
	public LayoutInflater inflater;

	public BillAdapter(Context context, List<BillInfo> list) {
		this.context = context;
		// The caller's list is kept by reference, not copied.
		this.list = (list == null ? new ArrayList<BillInfo>() : list);
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<BillInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the bill itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free for reuse. The freshly inflated row gets its
		// holder attached, and later reuses read it back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bill, null);
			holder = new ViewHolder();
			holder.iv_img = (CircleImageView) convertView.findViewById(R.id.iv_title_pro);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_bill_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_bill_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_bill_state);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_bill_day);
			holder.tv_login = (TextView) convertView.findViewById(R.id.btn_login);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillInfo info = list.get(position);
		// A null entry still returns the row, but the row keeps whatever text and colours a reused
		// view last showed.
		if (info != null) {
			int type = info.getType();
			// Type 1 loads the bill's own image URL through the shared image loader with the app's
			// long_options. Every other type shows the built-in bill_img resource.
			if (type == 1) {
				MyApplication.imageLoader.displayImage(info.getImg(), holder.iv_img, MyApplication.long_options);
			} else {
				holder.iv_img.setImageResource(R.mipmap.bill_img);
			}
			int state = info.getState();
			// Every branch sets all three colours and the button text, because a reused row would
			// otherwise keep the previous bill's colours. For example, state 1 gives a blue label
			// with a red amount and days, and a state of 2 falls to the paid-off branch with grey
			// text and the view button.
			if (state == -1) {//逾期
				holder.tv_state.setText("逾期");
				holder.tv_state.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_amount.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_day.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_login.setText("还款");
			} else if (state == 1) {//正常
				holder.tv_state.setText("正常");
				holder.tv_state.setTextColor(Color.parseColor("#48BEFF"));
				holder.tv_amount.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_day.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_login.setText("还款");
			} else {
				holder.tv_state.setText("已还清");
				holder.tv_state.setTextColor(Color.parseColor("#48BEFF"));
				holder.tv_amount.setTextColor(Color.parseColor("#3f3f3f"));
				holder.tv_day.setTextColor(Color.parseColor("#3f3f3f"));
				holder.tv_login.setText("查看");
			}
			holder.tv_date.setText("还款日期：" + info.getRepdate());
			holder.tv_day.setText(info.getDesc());
			holder.tv_name.setText(info.getName());
			// The amount is formatted by Utils.roundByScale with a scale of 2.
			holder.tv_amount.setText(Utils.roundByScale(info.getPdamount(), 2));
		}
		return convertView;
	}

	/**
	 * Caches the child views of one bill row, filled once when the row is inflated.
	 */
	public class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_date, tv_state, tv_amount, tv_day, tv_login;
	}
}
