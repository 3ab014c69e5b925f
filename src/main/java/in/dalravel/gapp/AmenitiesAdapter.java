/*
 * Feeds a grid of amenity names to an AdapterView. The count comes from the list size, and each
 * cell pairs the name with an icon glyph looked up through HelperClass.bindIcon and drawn in the
 * supplied typeface. Item and id lookups are not backed by data and return null and 0 for every
 * position.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AmenitiesAdapter extends BaseAdapter {
    private Context mContext;
    private Typeface mTypeface;
    private ArrayList<String> text;
    HelperClass helperClass = new HelperClass();

    public AmenitiesAdapter(Context c, Typeface typeface, ArrayList<String> text) {
        mContext = c;
        mTypeface = typeface;
        this.text = text;
    }

    public int getCount() {
        return text.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a grid cell showing the amenity name and its icon
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid = inflater.inflate(R.layout.custom_gridview, null);
        TextView textView = grid.findViewById(R.id.gridText);
        TextView icon = grid.findViewById(R.id.gridIcon);
        textView.setText(String.valueOf(text.get(position)));
        // bindIcon returns a string resource id, so setText shows that resource's text. The
        // typeface set on the next line turns that text into the icon glyph, while the name label
        // keeps its default font.
        icon.setText(helperClass.bindIcon(text.get(position)));
        icon.setTypeface(mTypeface);
        return grid;
    }

}
