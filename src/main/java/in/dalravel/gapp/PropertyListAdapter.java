/*
 * Binds a list of PropertyDataFeeds to cards in a RecyclerView, one card per entry.
 * onCreateViewHolder inflates the card layout, and the holder looks up its views once.
 * onBindViewHolder then fills those views from the entry at the given position and asks Picasso to
 * load its image. Binding the last position calls the bottom-reached listener, so the caller can
 * fetch more entries into the same list. A tap on a card goes to the click listener with the
 * holder's current position, and both listeners are called without a null check.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PropertyListAdapter extends RecyclerView.Adapter<PropertyListAdapter.RecyclerViewHolder>{

    /**
     * The caller's own list object is kept, not a copy; getItemCount and the last-row check read
     * its size, so entries the caller appends show up once the adapter is notified.
     */
    private ArrayList<PropertyDataFeeds> dataList;
    private OnClickListener clickListener;
    private OnBottomReachedListener onBottomReachedListener;

    public PropertyListAdapter(ArrayList<PropertyDataFeeds> dataList) {
        this.dataList = dataList;
    }
    public interface OnClickListener {
        void PropertyCardClick(View v, int position);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface OnBottomReachedListener {
        void onLoadMoreData(int position);
    }
    /**
     * Must be set before the last row is bound, because onBindViewHolder calls this listener
     * directly.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the card gets the RecyclerView's layout params while
        // RecyclerView adds the view itself.
        View view = layoutInflater.inflate(R.layout.property_list_layout,parent,false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final PropertyDataFeeds dataFeeds = dataList.get(position) ;
        holder.prop_list_offer.setText(dataFeeds.getOfferPrice());
        holder.prop_list_pname.setText(dataFeeds.getPname());
        // Text is joined with fixed labels: a bed value of "2" shows "2 Bed", and bhk and sector
        // get a trailing ", " so they read on into the field after them.
        holder.prop_list_bed.setText(dataFeeds.getBed() + " Bed");
        holder.prop_list_bhk.setText(dataFeeds.getBhk()+ ", ");
        holder.prop_list_furnish_type.setText(dataFeeds.getFurnished());
        holder.prop_list_type.setText(dataFeeds.getPtype() + " "  + dataFeeds.getPp_type());
        holder.prop_list_sector.setText(dataFeeds.getSector()+", ");
        holder.prop_list_city.setText(dataFeeds.getCity());
        holder.prop_availfor.setText("Available for " +dataFeeds.getGender());
        holder.prop_id.setText(dataFeeds.getId());
        Context context = holder.imageView.getContext();
        // Picasso loads the image asynchronously; a recycled holder gets a fresh request for its
        // new URL into the same ImageView.
        Picasso.with(context).load(dataFeeds.getImageUrl()).into(holder.imageView) ;
        // With ten entries, binding position 9 calls onLoadMoreData(9); this happens each time
        // that row is bound, including when it scrolls back into view.
        if(position  == dataList.size()-1 ) {
            onBottomReachedListener.onLoadMoreData(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView prop_list_offer,prop_list_pname,prop_list_bhk,prop_list_furnish_type,  prop_list_type,prop_list_date,prop_list_sector,
                prop_list_city,prop_list_bed, prop_availfor, prop_id;
        CardView propertyListCard;
        ImageView imageView;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            prop_list_offer = itemView.findViewById(R.id.prop_list_offer);
            prop_list_pname = itemView.findViewById(R.id.prop_list_pname);
            prop_list_bhk = itemView.findViewById(R.id.prop_list_bhk);
            prop_list_furnish_type = itemView.findViewById(R.id.prop_list_furnish_type);
            prop_list_type = itemView.findViewById(R.id.prop_list_type);
            prop_list_sector = itemView.findViewById(R.id.prop_list_sector);
            prop_list_city = itemView.findViewById(R.id.prop_list_city);
            prop_list_bed = itemView.findViewById(R.id.prop_list_bed);
            prop_availfor = itemView.findViewById(R.id.prop_list_availfor);
            prop_id = itemView.findViewById(R.id.prop_id);
            propertyListCard = itemView.findViewById(R.id.propertyListCard);
            imageView = itemView.findViewById(R.id.pro_list_image);

            propertyListCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so it follows inserts made after
                    // binding; it is RecyclerView.NO_POSITION (-1) when the holder has no current
                    // position.
                    clickListener.PropertyCardClick(view,getAdapterPosition());
                }
            });
        }
    }
}
