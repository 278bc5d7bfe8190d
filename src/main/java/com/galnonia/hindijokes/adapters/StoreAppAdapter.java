/*
 * Binds Translation entries to row_store_app rows. Name, description and rating go into text
 * views, and the icon is a drawable looked up by its name in this app's own resources. Only the
 * whole row listens for taps, which go with the row position to the listener set through
 * setOnItemClickListener; with no listener set they are dropped.
 */
package com.galnonia.hindijokes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindijokes.R;
import com.galnonia.hindijokes.model.Translation;

import java.util.ArrayList;

/**
 * The trending-apps dialog's rows: name, description, icon and rating of each app, as
 * MainActivity.loadTrendingApps fills them.
 */
public class StoreAppAdapter extends RecyclerView.Adapter<StoreAppAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Translation> apps;
    private ItemClickListener itemClickListener;

    public StoreAppAdapter(Context context, ArrayList<Translation> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_store_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Translation app = apps.get(position);
        holder.name.setText(app.getName());
        holder.description.setText(app.getDescription());
        // getIdentifier returns 0 when no drawable has that name, for example a misspelt icon
        // name, and setImageResource(0) then leaves the icon empty instead of failing.
        holder.icon.setImageResource(context.getResources().getIdentifier(app.getIconName(), "drawable", context.getPackageName()));
        // The rating is text, so it is shown exactly as stored, for example 4.5.
        holder.rating.setText(app.getRating());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView name;
        final TextView description;
        final TextView rating;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.store_app_icon);
            name = itemView.findViewById(R.id.store_app_name);
            description = itemView.findViewById(R.id.store_app_description);
            rating = itemView.findViewById(R.id.store_app_rating);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The listener gets the row position, which it can use to look up the app in the
                // same list, for instance its package name.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
