/*
 * Backs an expandable list of service groups, with each group string keyed to its list of child
 * strings in the map. Counts and items are found by taking the group string at a position and
 * looking it up in the map, so every group needs an entry there. Group and child rows reuse a
 * passed-in view when there is one and otherwise inflate one, then set its text in bold.
 */
package in.dalravel.gapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ServiceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> serviceGroupList;
    private HashMap<String, List<String>> serviceChildList;

    public ServiceAdapter(Context context,List<String> serviceGroupList,  HashMap<String, List<String>> serviceChildList) {
        this.context = context;
        this.serviceGroupList = serviceGroupList;
        this.serviceChildList = serviceChildList;
    }

    @Override
    public int getGroupCount() {
        return this.serviceGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no map entry makes get return null, and size() then throws
        // NullPointerException.
        return this.serviceChildList.get(this.serviceGroupList.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.serviceGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.serviceChildList.get(this.serviceGroupList.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; for example, the first child
        // of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String serviceGroupItem = (String) getGroup(groupPosition);
        // A view is inflated only when the list offers none; a reused view is just relabelled,
        // since the text is set on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root drops the layout's root layout_* attributes, and the list supplies its
            // own defaults.
            convertView = inflater.inflate(R.layout.service_group_list, null);
        }
        TextView groupList = convertView.findViewById(R.id.groupList);
        groupList.setTypeface(null, Typeface.BOLD);
        groupList.setText(serviceGroupItem);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String serviceChildItem = (String) getChild(groupPosition, childPosition);
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.service_item_list, null);
        }
        TextView childList = convertView.findViewById(R.id.itemList);
        childList.setTypeface(null, Typeface.BOLD);
        childList.setText(serviceChildItem);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list's child click listener fires for all of them.
        return true;
    }
}
