/*
 * Shows a list of DataFeeds deals as cards, each with seven text fields and three buttons.
 * onBindViewHolder copies the entry's strings into the holder's views and resets the interest
 * button's colour. It then calls the bottom-reached listener on the last position and colours the
 * card by row parity. Each button's tap goes to its own method of the single ClickListener with
 * the holder's current position, and the interest button also recolours itself afterwards. The
 * list is the caller's own object, so appending to it and notifying the adapter adds rows.
 */
package in.dalravel.gapp;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.RecyclerViewHolder>{

    private ArrayList<DataFeeds> dataList;
    private ClickListener clickListener;
    private OnBottomReachedListener onBottomReachedListener;

    public RecyclerviewAdapter(ArrayList<DataFeeds> dataList) {
        this.dataList = dataList;
    }
    /**
     * All three methods receive the tapped button and the position from getAdapterPosition, which
     * is -1 (RecyclerView.NO_POSITION) if the holder has no current position.
     */
    public interface ClickListener {
        void PropertyButtonClick(View v, int position);
        void DetailButtonClick(View view, int position);
        void InterestButtonClick(View view, int position);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface OnBottomReachedListener {
        void onLoadMoreData(int position);
    }
    /**
     * Must be set before the last row binds, because onBindViewHolder calls it without a null
     * check.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching, so RecyclerView adds the view and it
        // keeps the parent's layout params.
        View view = layoutInflater.inflate(R.layout.recyclerview_item_layout,parent,false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final DataFeeds dataFeeds = dataList.get(position) ;
        holder.txtv_structureNote.setText(dataFeeds.getStructureNote());
        holder.txtv_ref.setText(dataFeeds.getRef());
        holder.txtv_name.setText(dataFeeds.getName());
        holder.txtv_mode.setText(dataFeeds.getDealMode());
        holder.txtv_offer.setText(dataFeeds.getOfferPrice());
        holder.txtv_gain.setText(dataFeeds.getGain());
        holder.txtv_endDate.setText(dataFeeds.getEndDate());
        // A recycled holder may carry the interest colour of another row; start from the plain one.
        holder.btnInterest.setTextColor(holder.btnDetail.getTextColors());


        // For a list of 20 deals, binding position 19 calls onLoadMoreData(19), and it does so
        // again each time that row is rebound.
        if(position  == dataList.size()-1 ) {
            onBottomReachedListener.onLoadMoreData(position);
        }

        // Rows alternate: positions 1, 3, 5 take the first pair of colours and 0, 2, 4 the second.
        // Both layouts are set in either branch, so a recycled holder never keeps the previous
        // row's colours.
        if(position%2 == 1)
        {
            holder.constraintLayout.setBackgroundColor(Color.parseColor("#BB0BFD"));
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#f8e7ff"));
        }
        else
        {
            holder.constraintLayout.setBackgroundColor(Color.parseColor("#329932"));
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#d6ead6"));
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView txtv_structureNote,txtv_ref,txtv_name,txtv_mode,txtv_offer,txtv_gain,txtv_endDate;
        CardView cardView;
        Button btnDetail, btnProperty,btnInterest;
        ConstraintLayout constraintLayout;
        RelativeLayout relativeLayout;
        /**
         * Views are looked up once per holder, and the listeners set here call clickListener when
         * tapped, so it must be set before the first tap.
         */
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            txtv_structureNote = itemView.findViewById(R.id.txtv_structureNote);
            txtv_ref = itemView.findViewById(R.id.txtv_ref);
            txtv_name = itemView.findViewById(R.id.txtv_name);
            txtv_mode = itemView.findViewById(R.id.txtv_mode);
            txtv_offer = itemView.findViewById(R.id.txtv_offer);
            txtv_gain = itemView.findViewById(R.id.txtv_gain);
            txtv_endDate = itemView.findViewById(R.id.txtv_endDate);
            btnDetail = itemView.findViewById(R.id.btnDetail);
            btnProperty = itemView.findViewById(R.id.btnProperty);
            btnInterest = itemView.findViewById(R.id.btnInterest);
            cardView = itemView.findViewById(R.id.dealCard);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.DetailButtonClick(view,getAdapterPosition());
                }
            });
            btnProperty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener. PropertyButtonClick(view,getAdapterPosition());
                }
            });
            btnInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The colour change stays on the holder's button until it is bound again.
                    clickListener.InterestButtonClick(view,getAdapterPosition());
                    // This runs after the callback returns, so the listener still sees the button
                    // in its bound colour.
                    btnInterest.setTextColor(Color.parseColor("#033da3"));
                }
            });

        }
    }
}
