/*
 * Lists RoomDataFeeds rooms as cards with a booking button. onBindViewHolder shows the price and a
 * room/floor line. It turns the list-form amenity string into plain text and hides the amenity
 * label when nothing is left. It then parses the booked-bed count to choose the button state. A
 * room with any booked beds gets a disabled grey "Booked" button; otherwise the button is enabled
 * as "Book Now" with the background the holder saved at creation. Taps go to the click listener
 * with the holder's current position.
 */
package in.dalravel.gapp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class RoomDetailsAdapter extends RecyclerView.Adapter<RoomDetailsAdapter.RecyclerViewHolder>{

    private ArrayList<RoomDataFeeds> dataList;
    private OnClickListener clickListener;

    public RoomDetailsAdapter(ArrayList<RoomDataFeeds> dataList) {
        this.dataList = dataList;
    }
    public interface OnClickListener {
        void BookButtonClick(View view, int position);
    }

    /**
     * Must be set before the first tap, since the button's handler calls it without a null check.
     */
    public void setClickListener(OnClickListener Listener) {
        this.clickListener = Listener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.room_list_layout,parent,false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final RoomDataFeeds roomFeeds = dataList.get(position) ;
        holder.room_price.setText(roomFeeds.getPrice());
        // Room "101" on floor "1" shows "Room No- 101/ 1-Floor".
        holder.roomNo.setText("Room No- " + roomFeeds.getRoomNo() + "/ " + roomFeeds.getFloor() + "-Floor");

        String amenity = roomFeeds.getRoomAmenity();
        // Every [, ], ( and ) is removed: "[AC, Wifi]" becomes "AC, Wifi" and an empty list's "[]"
        // becomes "", so the label shows only when more than two characters remain.
        String removed = amenity.replaceAll("[\\[\\]\\(\\)]","");

        // Hidden again for a row with no amenities, since holders are recycled.
        if (removed.length() > 2 )
        {
            holder.amenityTv.setVisibility(View.VISIBLE);
        }
        else
            holder.amenityTv.setVisibility(View.GONE);

        holder.amenityText.setText(roomFeeds.getRoomAmenity().replaceAll("[\\[\\]\\(\\)]",""));

        // The booked count must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on anything else, including null.
        String num = roomFeeds.getBooked_bed();
        //converting string to integer
        int booked_bed = Integer.parseInt(num);

        // A new drawable is made per bind, so booked buttons do not share one mutable instance.
        GradientDrawable drawable = new GradientDrawable();
        // Specify the shape of drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Specify the corner radius
        drawable.setCornerRadius(30f);
        // Set the background color
        drawable.setColor(Color.GRAY);
        // Both states are set, since an unbooked row may reuse the holder of a booked one.
        if (booked_bed > 0 ) {
            // A disabled button does not fire its click handler, so BookButtonClick is only
            // reached from rows with zero booked beds.
            holder.bookNow.setEnabled(false);
            holder.bookNow.setBackground(drawable);
            holder.bookNow.setText("Booked");
        } else {
            holder.bookNow.setEnabled(true);
            holder.bookNow.setBackground(holder.bookNowBackground);
            holder.bookNow.setText("Book Now");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView room_floor, total_bed, security,roomNo,room_price,amenityText,amenityTv;
        Button bookNow;
        Drawable bookNowBackground;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            roomNo = itemView.findViewById(R.id.roomNo);
            room_price = itemView.findViewById(R.id.room_price);
            amenityText = itemView.findViewById(R.id.amenityTxtView);
            amenityTv = itemView.findViewById(R.id.roomAmenityText);
            bookNow = itemView.findViewById(R.id.bookNowBT);
            // Saved before any bind replaces it, so it is the layout's own background that the
            // unbooked branch puts back.
            bookNowBackground = bookNow.getBackground();

            bookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener. BookButtonClick(view,getAdapterPosition());
                }
            });
        }
    }
}
