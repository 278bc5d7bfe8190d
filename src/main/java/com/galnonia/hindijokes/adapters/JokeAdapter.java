/*
 * Binds Story objects to row_joke rows, showing the text with its stored line breaks made real and
 * the favourite and read icons chosen from the "1"/"0" flags. One holder is the click listener for
 * the row, the favourite and read icons and the copy view. The listener can therefore tell what
 * was tapped by the view it receives, and the position tells it which story. Taps are dropped
 * while no listener is set.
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
import com.galnonia.hindijokes.model.Story;
import com.galnonia.hindijokes.util.Utils;

import java.util.ArrayList;

/**
 * A story list: each row shows the text with its favourite, read and copy views. A tap on one of
 * those views is reported with that view, a tap elsewhere with the row.
 */
public class JokeAdapter extends RecyclerView.Adapter<JokeAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Story> stories;
    private ItemClickListener itemClickListener;

    public JokeAdapter(Context context, ArrayList<Story> stories) {
        this.context = context;
        this.stories = stories;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_joke, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Story story = stories.get(position);
        // Stored descriptions carry escaped line breaks, so text stored as a\nb shows as two
        // lines.
        holder.text.setText(Utils.replaceLineBreaks(story.getDescription()));
        // Any flag other than "1", null included, shows the unset icon. Calling equals on the
        // literal keeps a null flag from throwing.
        holder.favourite.setImageResource("1".equals(story.getFavourite()) ? R.drawable.favorite1 : R.drawable.favorite0);
        holder.readStatus.setImageResource("1".equals(story.getReadStatus()) ? R.drawable.ic_read : R.drawable.ic_unread);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView text;
        final ImageView favourite;
        final ImageView readStatus;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.detill_row_text);
            favourite = itemView.findViewById(R.id.detill_row_favourite);
            readStatus = itemView.findViewById(R.id.detill_row_read_status);
            itemView.setOnClickListener(this);
            favourite.setOnClickListener(this);
            readStatus.setOnClickListener(this);
            // The copy view is not kept in a field because only its clicks matter, and it reports
            // itself as the tapped view.
            itemView.findViewById(R.id.detill_row_copy_clipbaord).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The same position goes out whichever of the four views was tapped. It can be
                // NO_POSITION (-1) while the row's data is changing.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
