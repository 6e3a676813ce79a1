/*
 * Shows search tags as a row of ThumbnailView images in a RecyclerView, with one tag selected at a
 * time. Each bind loads the tag image through the shared image loader. When the bitmap arrives, it
 * removes the thumbnail's filter for the selected tag and applies it for the others. A tap clears
 * isSelect on every tag, marks the tapped one, rebinds all items so the filters change, and asks
 * the SearchFragment instance to load data for that tag's id.
 */
package com.brasanex.lingqdzyyb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brasanex.lingqdzyyb.MyApplication;
import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.bean.SearchTag;
import com.brasanex.lingqdzyyb.fragment.SearchFragment;
import com.brasanex.lingqdzyyb.widget.ThumbnailView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private LayoutInflater mInflater;

	/**
	 * Starts empty so getItemCount returns 0 until setList supplies tags.
	 */
	private List<SearchTag> list = new ArrayList<>();

	public GalleryAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<SearchTag> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Passing the parent with attachToRoot false gives the item proper layout params without
		// adding it. RecyclerView attaches the item itself.
		View view = mInflater.inflate(R.layout.item_recycler, viewGroup, false);

		ViewHolder viewHolder = new ViewHolder(view);
		// The holder's rl_bg is filled here, after construction.
		viewHolder.rl_bg = (ThumbnailView) view.findViewById(R.id.rl_bg);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int position) {

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.rl_bg.getLayoutParams();
		// The first item gets a 50 px left margin and every item a 16 px right gap. Margins are
		// set on each bind because a holder may move between position 0 and later positions.
		if (position == 0) {
			param.setMargins(50, 0, 16, 0);
		} else {
			param.setMargins(0, 0, 16, 0);
		}
		viewHolder.rl_bg.setLayoutParams(param);
		final SearchTag searchTag = list.get(position);
		// The filter changes only in onLoadingComplete. A failed or cancelled load leaves the
		// view's filter as it was.
		if (searchTag.isSelect) {
			MyApplication.imageLoader.displayImage(searchTag.img, viewHolder.rl_bg, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {

					viewHolder.rl_bg.removeFilter();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		} else {
			MyApplication.imageLoader.displayImage(searchTag.img, viewHolder.rl_bg, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {

					viewHolder.rl_bg.setFilter();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}

		// The listener is replaced on every bind, so the captured searchTag always matches the tag
		// shown.
		viewHolder.rl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Clearing every flag first keeps exactly one tag selected after the tap.
				for (SearchTag tag : list) {
					tag.isSelect = false;
				}

				searchTag.isSelect = true;
				notifyDataSetChanged();

				// Loading goes through the static SearchFragment.searchFragment field, not through
				// a reference held by this adapter.
				SearchFragment.searchFragment.loadData(searchTag.id);
			}
		});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ThumbnailView  rl_bg;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}
}
