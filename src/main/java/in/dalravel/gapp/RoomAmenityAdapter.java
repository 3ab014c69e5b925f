/*
 * Feeds a grid with one text cell per string in the given list. getCount follows the list size.
 * getView ignores convertView, inflates a new cell on every call and puts the string at that
 * position into its text view.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RoomAmenityAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> text;
    HelperClass helperClass = new HelperClass();

    public RoomAmenityAdapter(ArrayList<String> text ){
        this.text = text;
    }

    @Override
    public int getCount() {
        return text.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0 ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridViewAndroid;
        TextView textView;

        // mContext is never set by the constructor, so take it from the parent
        mContext = parent.getContext();
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the root layout_* attributes in the layout file are
        // dropped and the grid applies its own defaults.
        gridViewAndroid = layoutInflater.inflate(R.layout.room_amenity_layout, null);
        textView = gridViewAndroid.findViewById(R.id.roomGridText);
        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.roomGridIcon);
        textView.setText(String.valueOf(text.get(position)));

        return gridViewAndroid;
    }
}
