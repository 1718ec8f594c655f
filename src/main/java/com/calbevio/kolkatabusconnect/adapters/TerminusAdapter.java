/*
 * Shows bus termini as cards with an image, name, description and map URL text, and hands taps
 * back as list positions. The adapter passes its listener to each view holder. The holder caches
 * the four views, makes itself its card's click handler and forwards getAdapterPosition to the
 * listener, so the caller indexes into the same terminusList it supplied.
 */
package com.calbevio.kolkatabusconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.models.TerminusModel;

import java.util.ArrayList;

public class TerminusAdapter extends RecyclerView.Adapter<TerminusAdapter.TerminusViewHolder>{

    /**
     * Kept by reference, so changes the caller makes to this list show only after one of the
     * adapter's notify methods is called.
     */
    ArrayList<TerminusModel> terminusList;
    private OnTerminusClickListener mOnTerminusClickListener;

    public TerminusAdapter(ArrayList<TerminusModel> terminusList, OnTerminusClickListener onTerminusClickListener) {
        this.terminusList = terminusList;
        this.mOnTerminusClickListener = onTerminusClickListener;
    }

    @Override
    public TerminusAdapter.TerminusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.terminus_card_design, parent, false);
        TerminusAdapter.TerminusViewHolder viewHolder = new TerminusViewHolder(view, mOnTerminusClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TerminusAdapter.TerminusViewHolder holder, int position) {
        TerminusModel currentItem = terminusList.get(position);

        // getImage is passed as a drawable resource ID, so it must hold an int from R.drawable
        // rather than a path or URL.
        holder.imageView.setImageResource(currentItem.getImage());
        holder.name.setText(currentItem.getTerminusName());
        holder.description.setText(currentItem.getDescription());
        // The map URL is shown as plain text; nothing here opens it.
        holder.mapUrl.setText(currentItem.getMapUrl());
    }

    @Override
    public int getItemCount() {
        return terminusList.size();
    }

    public class TerminusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView name;
        TextView description;
        TextView mapUrl;
        OnTerminusClickListener mOnTerminusClickListener;

        public TerminusViewHolder(View itemView, OnTerminusClickListener onTerminusClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.terminus_image);
            name = itemView.findViewById(R.id.terminus_name);
            description = itemView.findViewById(R.id.terminus_description);
            mapUrl = itemView.findViewById(R.id.terminus_mapUrl);

            this.mOnTerminusClickListener = onTerminusClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) if the card is tapped while its row is being
            // removed, so check it before indexing terminusList.
            mOnTerminusClickListener.onTerminusClick(getAdapterPosition());
        }
    }

    public interface OnTerminusClickListener {
        void onTerminusClick(int position);
    }
}
