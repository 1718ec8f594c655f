/*
 * Lists bus services found by a search, binding each ServiceModel's ID, operator, type, route and
 * a readable departure-time line into a result card, and passes taps back as list positions.
 * Holders are created with the adapter's listener and forward their current adapter position on
 * click. The departure line is built in onBindViewHolder from the raw departure time string, which
 * falls back to the service's own source when the string carries no place.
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

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    ArrayList<ServiceModel> resultList;
    private OnServiceListener mOnServiceListener;
    private String source;

    public ResultAdapter(ArrayList<ServiceModel> resultList, String src, OnServiceListener onServiceListener) {
        this.resultList = resultList;
        this.source = src;
        this.mOnServiceListener = onServiceListener;
    }

    @Override
    public ResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View viewResultCard = layoutInflater.inflate(R.layout.result_card_design, parent, false);
        ResultViewHolder resultViewHolder = new ResultViewHolder(viewResultCard, mOnServiceListener);

        return resultViewHolder;
    }

    @Override
    public void onBindViewHolder(ResultAdapter.ResultViewHolder holder, int position) {
        ServiceModel serviceModel = resultList.get(position);

        holder.serviceID.setText(serviceModel.getServiceID());
        holder.operatorName.setText(serviceModel.getOperatorName());
        holder.type.setText(serviceModel.getType());
        holder.route.setText(serviceModel.getRoute());

        // "00:00" marks an all-day service, "23:59" an unknown time; "a-b" holds a place and a time
        String departureTimeFormat = "";
        // This must not be null, because contains is called on it directly. The checks run in
        // order, so a marker anywhere in the string wins: "Park-00:00" shows All Day with the
        // model's source, not Park.
        String s = serviceModel.getDepartureTime();
        if(s.contains("00:00")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - All Day";
        } else if(s.contains("23:59")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - Not Available";
        } else if(!s.contains("-")){
            departureTimeFormat = "Departure time from " + serviceModel.getSource() + " - " + serviceModel.getDepartureTime();
        } else {
            // Example: "Esplanade-07:15" splits into ["Esplanade", "07:15"] and becomes "Departure
            // time from Esplanade - 07:15". Two or more dashes give more than two parts, and a
            // trailing dash as in "Esplanade-" leaves one part because split drops the empty tail,
            // so in both cases the text stays empty.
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


    public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView operatorName;
        TextView type;
        TextView departureTime;
        TextView route;
        TextView serviceID;
        OnServiceListener onServiceListener;

        public ResultViewHolder(View itemView, OnServiceListener onServiceListener) {
            super(itemView);

            operatorName = itemView.findViewById(R.id.service_operator_name);
            type = itemView.findViewById(R.id.service_type);
            // This view shows the formatted departure line, not the raw departure time string.
            departureTime = itemView.findViewById(R.id.service_time);
            route = itemView.findViewById(R.id.service_name);
            serviceID = itemView.findViewById(R.id.service_id);

            this.onServiceListener = onServiceListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION (-1) during removal or before layout, so check it
            // before indexing resultList.
            onServiceListener.onServiceClick(getAdapterPosition());
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the tapped row's adapter position.
     */
    public interface OnServiceListener{
        void onServiceClick(int position);
    }
}
