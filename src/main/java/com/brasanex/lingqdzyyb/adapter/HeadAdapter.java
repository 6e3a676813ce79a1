/*
 * Feeds a PinnedSectionListView with a flat list of CardBean rows of three kinds: section titles,
 * card entries and hot card entries, told apart by each bean's type field. Title rows are the ones
 * the list pins while scrolling. getView inflates and caches a holder for each kind, fills it from
 * the bean, and shows a bottom divider when the next row starts a new section. It also sets a
 * click handler. The handler opens LoginActivity when GloData holds no customer, and otherwise
 * opens WebViewActivity with the card's name, url, id, flag and source ids.
 */
package com.brasanex.lingqdzyyb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.MyApplication;
import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.activity.LoginActivity;
import com.brasanex.lingqdzyyb.activity.WebViewActivity;
import com.brasanex.lingqdzyyb.bean.CardBean;
import com.brasanex.lingqdzyyb.bean.GloData;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * These values are read straight from CardBean.type. getViewTypeCount returns 3, so ListView
	 * expects each type to lie from 0 to 2.
	 */
	public static final int ITEM_TITLE     = 0;//这是标题的type
	public static final int ITEM_INTRODUCE = 1;//这是item的type
	public static final int XYK            = 2;//这是热门信用卡type

	private Context context;
	private LayoutInflater inflater;

	private List<CardBean> mList = new ArrayList<>();

	public HeadAdapter(Context context, List<CardBean> list) {
		this.context = context;
		// The caller's list replaces the initial empty one by reference, and a null argument is
		// stored as is.
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == ITEM_TITLE;
	}

	@Override
	public int getCount() {
		// Prints the size to standard output on every call.
		System.out.println("mList.size()" + mList.size());
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// The bean's type is returned unchanged, so it also chooses which holder and layout
		// getView uses.
		return mList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// ListView hands back only a convertView made for the same view type, so the cast in the
		// reuse branch matches the holder stored for that type.
		int type = getItemViewType(position);

		// Only the holder for the current type is assigned. The other two stay null and are not
		// touched below.
		TitleHolder titleHolder = null;
		CardHolder cardHolder = null;
		HotCardHolder hotCardHolder = null;

		System.out.println("getView " + position + " " + convertView + " type = " + type);
		if (convertView == null) {
			switch (type) {
				case ITEM_TITLE:
					convertView = inflater.inflate(R.layout.item_title, null);
					titleHolder = new TitleHolder();
					titleHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(titleHolder);
					break;
				case ITEM_INTRODUCE:
					convertView = inflater.inflate(R.layout.item_card_title, null);
					cardHolder = new CardHolder();
					cardHolder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
					cardHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
					cardHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					cardHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					cardHolder.tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
					cardHolder.tv_yue = (TextView) convertView.findViewById(R.id.tv_yue);
					cardHolder.line = convertView.findViewById(R.id.line);
					cardHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
					cardHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
					convertView.setTag(cardHolder);
					break;
				case XYK:
					convertView = inflater.inflate(R.layout.item_hot, null);
					hotCardHolder = new HotCardHolder();
					hotCardHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
					hotCardHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					hotCardHolder.tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
					hotCardHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					hotCardHolder.rl_all = (LinearLayout) convertView.findViewById(R.id.rl_all);
					hotCardHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
					convertView.setTag(hotCardHolder);
					break;
			}

		} else {
			switch (type) {
				case ITEM_TITLE:
					titleHolder = (TitleHolder) convertView.getTag();
					break;
				case ITEM_INTRODUCE:
					cardHolder = (CardHolder) convertView.getTag();
					break;
				case XYK:
					hotCardHolder = (HotCardHolder) convertView.getTag();
					break;
			}
		}

		// Fills the holder chosen above from the bean at this position.
		switch (type) {
			case ITEM_TITLE:
				titleHolder.tv_title.setText(mList.get(position).name);
				break;
			case ITEM_INTRODUCE:
				// The divider shows when the next row is a title, which marks the last card of its
				// section. The size check comes first, so position + 1 is never read past the end.
				// For types 0,1,1,0,2, the divider shows at position 2 and stays hidden at
				// positions 1 and 4.
				if (position != mList.size() - 1 && mList.get(position + 1) != null && mList.get(position + 1).type == ITEM_TITLE) {
					cardHolder.view_bottom.setVisibility(View.VISIBLE);
				} else {
					cardHolder.view_bottom.setVisibility(View.GONE);
				}
				// Loaded through the shared image loader without display options.
				MyApplication.imageLoader.displayImage(mList.get(position).img, cardHolder.iv_img);
				cardHolder.tv_name.setText(mList.get(position).name);
				cardHolder.tv_tab.setText(mList.get(position).tag);
				cardHolder.tv_count.setText(mList.get(position).applyCount);
				cardHolder.tv_yue.setText(mList.get(position).monthRate);

				// A new listener replaces the one a reused row had, so the captured position
				// matches the row on screen.
				cardHolder.rl_all.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Without a stored customer, the tap only opens login, and the card page
						// is not started.
						if (GloData.getCustomerDTO() == null) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("name", mList.get(position).name);
							intent.putExtra("url", mList.get(position).url);
							intent.putExtra("id", mList.get(position).id);
							// Appending to "" stores flag as a String extra whatever its field
							// type.
							intent.putExtra("flag", mList.get(position).flag + "");
							intent.putExtra("fromCategoryId", mList.get(position).currentCategoryId);
							intent.putExtra("fromTagId", mList.get(position).currentTagId);
							// Both card kinds report the same fixed source page name, the credit
							// card label.
							intent.putExtra("fromPageName", "信用卡");
							context.startActivity(intent);
						}
					}
				});
				break;
			case XYK:
				// Hot card rows show no month rate, unlike the regular card rows.
				MyApplication.imageLoader.displayImage(mList.get(position).img, hotCardHolder.iv_img);
				hotCardHolder.tv_name.setText(mList.get(position).name);
				hotCardHolder.tv_tab.setText(mList.get(position).tag);
				hotCardHolder.tv_count.setText(mList.get(position).applyCount);

				hotCardHolder.rl_all.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (GloData.getCustomerDTO() == null) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("name", mList.get(position).name);
							intent.putExtra("url", mList.get(position).url);
							intent.putExtra("id", mList.get(position).id);
							intent.putExtra("flag", mList.get(position).flag + "");
							intent.putExtra("fromCategoryId", mList.get(position).currentCategoryId);
							intent.putExtra("fromTagId", mList.get(position).currentTagId);
							intent.putExtra("fromPageName", "信用卡");
							context.startActivity(intent);
						}
					}
				});
				// Uses the same divider rule as regular card rows.
				if (position != mList.size() - 1 && mList.get(position + 1) != null && mList.get(position + 1).type == ITEM_TITLE) {
					hotCardHolder.view_bottom.setVisibility(View.VISIBLE);
				} else {
					hotCardHolder.view_bottom.setVisibility(View.GONE);
				}
				break;
		}

		return convertView;
	}

	/**
	 * Holds the single text view of a section title row.
	 */
	class TitleHolder {
		TextView tv_title;
	}

	/**
	 * Holds the views of a regular card row. line and ll_all are looked up but not set in getView.
	 */
	class CardHolder {
		RelativeLayout     rl_all;
		ImageView          iv_img;
		TextView           tv_name, tv_tab, tv_count, tv_yue;
		View               line, view_bottom;
		LinearLayout       ll_all;
	}

	/**
	 * Holds the views of a hot card row, whose clickable root is a LinearLayout.
	 */
	public class HotCardHolder {
		LinearLayout rl_all;
		ImageView    iv_img;
		TextView     tv_name, tv_tab, tv_count;
		View         view_bottom;
	}
}
