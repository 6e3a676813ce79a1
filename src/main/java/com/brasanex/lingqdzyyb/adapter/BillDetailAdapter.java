/*
 * Lists the installments of one bill inside BillDetailActivity, showing each period's number,
 * amount, due date and repayment status. The installment whose id equals aid is drawn with a red
 * amount and number, and the activity is told its row index through setUpdPos. updataView moves
 * that highlight to another row by repainting only the two affected rows that are on screen, not
 * the whole list. It also updates aid, so rows that getView rebuilds later show the same choice.
 */
package com.brasanex.lingqdzyyb.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.activity.BillDetailActivity;
import com.brasanex.lingqdzyyb.bean.BillDetail;
import com.brasanex.lingqdzyyb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BillDetailAdapter extends BaseAdapter {

	private Handler mHandler = new Handler();

	/**
	 * Id of the installment to highlight. It stays 0 until setList or updataView supplies one.
	 */
	private int aid;

	List<BillDetail> list = null;

	/**
	 * Typed as BillDetailActivity rather than a plain Context because getView and updataView call
	 * its setUpdPos.
	 */
	public BillDetailActivity context;
	public LayoutInflater inflater;

	public BillDetailAdapter(BillDetailActivity context, List<BillDetail> list) {
		this.context = context;
		this.list = (list == null ? new ArrayList<BillDetail>() : list);
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<BillDetail> list, int aid) {
		this.list = list;
		this.aid = aid;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bill_detail, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_bill_num);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_bill_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_bill_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillDetail info = list.get(position);
		if (info != null) {
			int state = info.getState();
			// State -1 shows the installment's own description in red. State 2 shows the repaid
			// label in grey, and any other state shows the unpaid label in dark grey.
			if (state == -1) {
				holder.tv_state.setText(info.getDesc());
				holder.tv_state.setTextColor(Color.parseColor("#e31f1f"));
			} else if (state == 2) {
				holder.tv_state.setText("已还款");
				holder.tv_state.setTextColor(Color.parseColor("#878787"));
			} else {
				holder.tv_state.setText("未还款");
				holder.tv_state.setTextColor(Color.parseColor("#3f3f3f"));
			}
			holder.tv_day.setText(info.getRepdate());
			// The activity is told the position each time the matching row is drawn, so scrolling
			// it back into view reports it again. Both branches set the colours because reused
			// rows carry the last row's colours.
			if (aid == info.getId()) {
				context.setUpdPos(position);
				holder.tv_amount.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_num.setTextColor(Color.parseColor("#e31f1f"));
			} else {
				holder.tv_amount.setTextColor(Color.parseColor("#3f3f3f"));
				holder.tv_num.setTextColor(Color.parseColor("#3f3f3f"));
			}
			// The period number gets the period suffix, so nums 3 shows as "3期".
			holder.tv_num.setText(info.getNums() + "期");
			holder.tv_amount.setText(Utils.roundByScale(info.getPdamount(), 2));

		}
		return convertView;
	}

	/**
	 * posi is the newly chosen row and updposi the row highlighted so far. When they are equal
	 * nothing changes.
	 */
	public void updataView(int posi, ListView listView, int updposi) {
		int visiblePosi = listView.getFirstVisiblePosition();//第一个item的索引
		int lastPosi    = listView.getLastVisiblePosition(); //最后一个item的索引
		if (posi != updposi) {
			// Rebound rows follow aid, and the activity is told the new position even when that
			// row is off screen.
			aid = list.get(posi).getId();
			context.setUpdPos(posi);
			// A row outside the visible range has no child view. getView paints it from aid when
			// it scrolls into view.
			if (posi < visiblePosi || posi > lastPosi)
				;
			else {
				// Child views are indexed from the first visible row. If the first visible row is
				// 5 and posi is 7, the child is at index 2.
				final View view = listView.getChildAt(posi - visiblePosi);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.tv_amount.setTextColor(Color.parseColor("#e31f1f"));
				holder.tv_num.setTextColor(Color.parseColor("#e31f1f"));
			}

			// The old row is turned back to dark grey by the same visible-range rule.
			if (updposi < visiblePosi || updposi > lastPosi)
				;
			else {
				final View view = listView.getChildAt(updposi - visiblePosi);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.tv_amount.setTextColor(Color.parseColor("#3f3f3f"));
				holder.tv_num.setTextColor(Color.parseColor("#3f3f3f"));
			}

		}
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_num, tv_state, tv_amount, tv_day;
	}
}
