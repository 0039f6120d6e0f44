/*
 * Feeds an ExpandableListView with FAQ entries. Each group is a question title from the list, and
 * each group has exactly one child. That child's text is looked up in the map by the group title
 * and rendered as HTML. Group and child views are inflated once and then reused through
 * convertView.
 */
package co.seldalor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import co.easy.photo.print.walgreens.R;

import java.util.HashMap;
import java.util.List;

public class FaqAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Keyed by group title, so two groups with the same title show the same answer.
     */
    private HashMap<String, String> children;

    public FaqAdapter(Context context, List<String> groups, HashMap<String, String> children) {

        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // childPosition is ignored because getChildrenCount returns 1 for every group.
        return this.children.get(this.groups.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout attributes on the layout's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.faq_list_item, null);
        }

        TextView text = convertView.findViewById(R.id.faq_expandedListItem);
        // Html.fromHtml turns the answer's markup, such as bold tags or links, into styled text.
        text.setText(Html.fromHtml(childText));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faq_list_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.listTitle);
        // A null family keeps the default typeface and only makes it bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
}
