/*
 * Shows a list of popular destinations in a RecyclerView, one card per PopularDestinationModel
 * with only its name filled in, and reports taps back by list position. The adapter hands its one
 * listener to every view holder it creates. Each holder makes itself its card's click handler and
 * forwards its current adapter position to that listener, so the caller looks the item up in the
 * same list it passed in.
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
import com.calbevio.kolkatabusconnect.models.PopularDestinationModel;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to this list appear only after it calls one
     * of the adapter's notify methods.
     */
    ArrayList<PopularDestinationModel> destinationList;
    private OnDestinationListener mOnDestinationListener;

    public DestinationAdapter(ArrayList<PopularDestinationModel> destinationList, OnDestinationListener onDestinationListener) {
        this.destinationList = destinationList;
        this.mOnDestinationListener = onDestinationListener;
    }

    @Override
    public DestinationAdapter.DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the card's layout params come from it.
        View view = inflater.inflate(R.layout.destination_card_design, parent, false);
        DestinationViewHolder viewHolder = new DestinationViewHolder(view, mOnDestinationListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DestinationAdapter.DestinationViewHolder holder, int position) {
        PopularDestinationModel currentItem = destinationList.get(position);

        // Only the name is bound here; the holder's image and description views are not set.
        holder.name.setText(currentItem.getDestinationName());
    }

    @Override
    public int getItemCount() {
        return destinationList.size();
    }

    public class DestinationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView name;
        TextView description;
        OnDestinationListener onDestinationListener;

        public DestinationViewHolder(View itemView, OnDestinationListener onDestinationListener) {
            super(itemView);
            name = itemView.findViewById(R.id.destination_name);

            this.onDestinationListener = onDestinationListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the card is tapped while
            // its item is being removed or before a layout pass, so the listener should check the
            // index before using it.
            onDestinationListener.onPopularDestinationClick(getAdapterPosition());
        }
    }

    public interface OnDestinationListener {
        void onPopularDestinationClick(int position);
    }
}
