/*
 * Binds a list of BedDataFeeds into room cards in a RecyclerView, where each card has four bed
 * rows and four booking buttons. onBindViewHolder reveals as many rows as the room's total bed
 * count. It greys out as many buttons as the booked count, counting both from the first row.
 * Button taps go to the OnClickListener given through setClickListener; the holders call it
 * directly, so it must be set before a card can be tapped.
 */
package in.dalravel.gapp;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BedDetailsAdapter extends RecyclerView.Adapter<BedDetailsAdapter.RecyclerViewHolder> {
    private ArrayList<BedDataFeeds> dataList;
    String[] bedArray;
    private OnClickListener clickListener;

    public BedDetailsAdapter(ArrayList<BedDataFeeds> dataList) {
        this.dataList = dataList;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped button view and the card's adapter position. All four buttons of a card
     * report the same position, so the view tells which bed was chosen.
     */
    public interface OnClickListener {
        void BookButtonClick(View view, int position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bed_list_layout, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        BedDataFeeds bedDataFeeds = dataList.get(position);

        holder.roomNo.setText("Room No- " + bedDataFeeds.getRoomNo() + "/ " + bedDataFeeds.getFloor() + "-Floor");
        // Strips square brackets and parentheses from the list text, so [Fan, AC] becomes Fan, AC.
        // An empty list gives [] and then an empty string, so the amenity heading is made visible
        // only when more than two characters remain.
        if ((bedDataFeeds.getRoomAmenity().replaceAll("[\\[\\]\\(\\)]", "")).length() > 2) {
            holder.amenityTV.setVisibility(View.VISIBLE);
        }
        holder.amenityText.setText(bedDataFeeds.getRoomAmenity().replaceAll("[\\[\\]\\(\\)]", ""));
        // The room's single price is shown on all four bed rows.
        holder.bed_price1.setText(bedDataFeeds.getPrice());
        holder.bed_price2.setText(bedDataFeeds.getPrice());
        holder.bed_price3.setText(bedDataFeeds.getPrice());
        holder.bed_price4.setText(bedDataFeeds.getPrice());

        // The count is compared as text, so only the exact strings 1 to 4 reveal rows. Any other
        // value, such as 5 or 0, leaves all four rows as the layout declares them.
        String bed = bedDataFeeds.getTotalBed();
        if (bed.equals("1")) {
            holder.repeatLayout1.setVisibility(View.VISIBLE);
        }
        if (bed.equals("2")) {
            holder.repeatLayout1.setVisibility(View.VISIBLE);
            holder.repeatLayout2.setVisibility(View.VISIBLE);

        }
        if (bed.equals("3")) {
            holder.repeatLayout1.setVisibility(View.VISIBLE);
            holder.repeatLayout2.setVisibility(View.VISIBLE);
            holder.repeatLayout3.setVisibility(View.VISIBLE);

        }
        if (bed.equals("4")) {
            holder.repeatLayout1.setVisibility(View.VISIBLE);
            holder.repeatLayout2.setVisibility(View.VISIBLE);
            holder.repeatLayout3.setVisibility(View.VISIBLE);
            holder.repeatLayout4.setVisibility(View.VISIBLE);

        }

        // Booked beds are marked from the first button onward: a value of 2 disables buttons 1 and
        // 2 and relabels both Booked.
        String bookedBed = bedDataFeeds.getBooked_bed();
        // One grey rounded rectangle with a 30-pixel corner radius is built per bind and set as
        // the background of every booked button on this card.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(30.0f);
        gradientDrawable.setColor(Color.GRAY);
        if (bookedBed.equals("1")) { // if 1 bed is booked.
            holder.bookNow1.setEnabled(false);
            holder.bookNow1.setBackground(gradientDrawable);
            holder.bookNow1.setText("Booked");
        }
        if (bookedBed.equals("2")) { // if 2  bed is booked.
            holder.bookNow1.setEnabled(false);
            holder.bookNow1.setBackground(gradientDrawable);
            holder.bookNow1.setText("Booked");
            holder.bookNow2.setEnabled(false);
            holder.bookNow2.setBackground(gradientDrawable);
            holder.bookNow2.setText("Booked");

        }
        if (bookedBed.equals("3")) { // if 3 bed is booked.
            holder.bookNow1.setEnabled(false);
            holder.bookNow1.setBackground(gradientDrawable);
            holder.bookNow1.setText("Booked");
            holder.bookNow2.setEnabled(false);
            holder.bookNow2.setBackground(gradientDrawable);
            holder.bookNow2.setText("Booked");
            holder.bookNow3.setEnabled(false);
            holder.bookNow3.setBackground(gradientDrawable);
            holder.bookNow3.setText("Booked");

        }
        if (bookedBed.equals("4")) { // if 4 bed is booked.
            holder.bookNow1.setEnabled(false);
            holder.bookNow1.setBackground(gradientDrawable);
            holder.bookNow1.setText("Booked");
            holder.bookNow2.setEnabled(false);
            holder.bookNow2.setBackground(gradientDrawable);
            holder.bookNow2.setText("Booked");
            holder.bookNow3.setEnabled(false);
            holder.bookNow3.setBackground(gradientDrawable);
            holder.bookNow3.setText("Booked");
            holder.bookNow4.setEnabled(false);
            holder.bookNow4.setBackground(gradientDrawable);
            holder.bookNow4.setText("Booked");

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Declared as an inner class so the button handlers can reach the adapter's clickListener
     * field.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView room_floor, total_bed, amenityText, amenityTV, roomNo;

        LinearLayout repeatLayout1, repeatLayout2, repeatLayout3, repeatLayout4;
        Button bookNow1, bookNow2, bookNow3, bookNow4;
        TextView bed_price1, bed_price2, bed_price3, bed_price4;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            roomNo = itemView.findViewById(R.id.roomNo);
            amenityText = itemView.findViewById(R.id.bedAmenityTxtView);
            amenityTV = itemView.findViewById(R.id.bedAmenityText);

            bed_price1 = itemView.findViewById(R.id.bed_price1);
            bed_price2 = itemView.findViewById(R.id.bed_price2);
            bed_price3 = itemView.findViewById(R.id.bed_price3);
            bed_price4 = itemView.findViewById(R.id.bed_price4);

            repeatLayout1 = itemView.findViewById(R.id.repeat_layout1);
            repeatLayout2 = itemView.findViewById(R.id.repeat_layout2);
            repeatLayout3 = itemView.findViewById(R.id.repeat_layout3);
            repeatLayout4 = itemView.findViewById(R.id.repeat_layout4);

            // Marks the row as holding transient state, which RecyclerView checks when deciding
            // whether the holder can be recycled.
            itemView.setHasTransientState(true);
            bookNow1 = itemView.findViewById(R.id.bookNowBT1);
            bookNow2 = itemView.findViewById(R.id.bookNowBT2);
            bookNow3 = itemView.findViewById(R.id.bookNowBT3);
            bookNow4 = itemView.findViewById(R.id.bookNowBT4);

            bookNow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the card's current place in the adapter at tap
                    // time, not the position it was bound at. It can be NO_POSITION (-1) while an
                    // adapter update is still pending layout.
                    clickListener.BookButtonClick(view, getAdapterPosition());
                }
            });
            bookNow2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.BookButtonClick(view, getAdapterPosition());
                }
            });
            bookNow3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.BookButtonClick(view, getAdapterPosition());
                }
            });
            bookNow4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.BookButtonClick(view, getAdapterPosition());
                }
            });
        }
    }
}
