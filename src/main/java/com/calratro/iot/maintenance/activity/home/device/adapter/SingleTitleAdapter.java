/*
 * A RecyclerView adapter that shows each string item as one title row.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BaseDataRecyclerAdapter;

public class SingleTitleAdapter extends BaseDataRecyclerAdapter<String> {
	
	public SingleTitleAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// This cast holds because onCreateViewHolder only ever creates a TitleViewHolder.
		TitleViewHolder titleHolder = (TitleViewHolder) holder;
		String title = getItem(position);
		titleHolder.titleView.setText(title);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching it, so the RecyclerView can add the view
		// and the parent's layout parameters still apply.
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_single_title, parent, false);
		return new TitleViewHolder(itemView);
	}
	
	class TitleViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		/**
		 * The title view is looked up once per holder, so binding only sets text.
		 */
		public TitleViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tvTitle);
		}
		
	}

}
