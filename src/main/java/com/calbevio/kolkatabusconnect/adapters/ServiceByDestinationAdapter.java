/*
 * Lists the services for a chosen destination, filling each item_service_by_destination row with
 * the ServiceModel's route, operator and a departure-time line. That line is built with the same
 * rules as in ResultAdapter, falling back to the model's source when the raw time names no place.
 * Each holder keeps the adapter's listener and is set as its row's click handler.
 */
package com.calbevio.kolkatabusconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import java.util.ArrayList;

public class ServiceByDestinationAdapter extends RecyclerView.Adapter<ServiceByDestinationAdapter.ServiceByDestinationHolder> {

    ArrayList<ServiceModel> resultList;
    private OnServiceByDestinationListener mOnServiceByDestinationListener;

    public ServiceByDestinationAdapter(ArrayList<ServiceModel> resultList, OnServiceByDestinationListener onServiceByDestinationListener) {
        this.resultList = resultList;
        this.mOnServiceByDestinationListener = onServiceByDestinationListener;
    }

    @Override
    public ServiceByDestinationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.item_service_by_destination, parent, false);
        ServiceByDestinationHolder serviceByDestinationHolder = new ServiceByDestinationHolder(view, mOnServiceByDestinationListener);

        return serviceByDestinationHolder;
    }

    @Override
    public void onBindViewHolder(ServiceByDestinationHolder holder, int position) {

        ServiceModel serviceModel = resultList.get(position);

        holder.serviceRoute.setText(serviceModel.getRoute());
        holder.serviceOperator.setText(serviceModel.getOperatorName());
        holder.departureTime.setText(serviceModel.getType());

        // "00:00" marks an all-day service, "23:59" an unknown time; "a-b" holds a place and a time
        String departureTimeFormat = "";
        // contains is called directly, so a null departure time throws. "00:00" is tested first,
        // so "23:59-00:00" counts as All Day. Only strings that contain neither marker reach the
        // dash checks.
        String s = serviceModel.getDepartureTime();
        if(s.contains("00:00")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - All Day";
        } else if(s.contains("23:59")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - Not Available";
        } else if(!s.contains("-")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - " + serviceModel.getDepartureTime();
        } else {
            // Example: "Howrah-18:40" gives two parts and the line "Departure time from Howrah -
            // 18:40". Three or more parts, or a trailing dash that split reduces to one part,
            // leave the text empty, and that empty text then blanks the view.
            String[] departureTimes = s.split("-");
            if(departureTimes.length == 2){
                departureTimeFormat = "Departure time from " + departureTimes[0] + " - " + departureTimes[1];
            }
        }
        if(departureTimeFormat != null){
            holder.departureTime.setText(departureTimeFormat);
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public class ServiceByDestinationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView serviceRoute;
        TextView serviceOperator;
        TextView departureTime;
        OnServiceByDestinationListener onServiceByDestinationListener;

        /**
         * The three text views are looked up once per holder, so binding a recycled row does not
         * repeat findViewById.
         */
        public ServiceByDestinationHolder(View itemView, OnServiceByDestinationListener onServiceByDestinationListener) {
            super(itemView);

            serviceRoute = itemView.findViewById(R.id.destn_service_route);
            serviceOperator = itemView.findViewById(R.id.destn_service_operator);
            departureTime = itemView.findViewById(R.id.destn_service_timing);

            // The listener is kept on the holder so a click handler can reach it without going
            // through the adapter.
            this.onServiceByDestinationListener = onServiceByDestinationListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Receives the tapped row's adapter position. The caller maps it back into the list it
     * supplied.
     */
    public interface OnServiceByDestinationListener{
        void onServiceByDestinationClick(int position);
    }
}
