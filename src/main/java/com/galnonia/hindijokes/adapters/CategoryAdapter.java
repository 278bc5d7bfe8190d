/*
 * Binds a list of Banner categories to row_category rows, putting each label in the row's text
 * view. Each holder listens for taps on the whole row and forwards them with the row's adapter
 * position to the listener given to setOnItemClickListener. A tap before any listener is set is
 * dropped. The adapter keeps the caller's list itself, so any later change to it needs the usual
 * RecyclerView notify call.
 */
package com.galnonia.hindijokes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.model.Banner;

import java.util.ArrayList;

/**
 * The main list: one row per category, showing its label.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Banner> categories;
    private ItemClickListener itemClickListener;

    public CategoryAdapter(Context context, ArrayList<Banner> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while inflating against
        // parent still applies the row's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.label.setText(categories.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.category_label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a row whose data is
                // being changed, and that value is passed on as is.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
