/*
 * Feeds a list of Destination objects to an Android list view, one row per item showing its name,
 * creation date, latitude and longitude. getView inflates a row only when no recycled view is
 * passed in. For a new row it stores the row's four value TextViews in a ViewHolder kept as the
 * view's tag and styles the headings. Later calls reuse that holder and only rewrite the texts.
 * The constructor keeps the caller's list reference rather than a copy, so later changes to that
 * list show through the adapter.
 */
package com.daldalin.radarme.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalin.radarme.R;
import com.daldalin.radarme.data.Destination;

import java.util.List;

public class DestinationListAdapter extends BaseAdapter {

    /**
     * Font size in scaled pixels (sp) for the date, latitude and longitude headings and their
     * values.
     */
    private final int textSize = 11;

    private Context context;
    /**
     * Raw list: every element must be a Destination, because getView casts each item to that type.
     */
    private List destinations;

    public DestinationListAdapter(Context context, List destinations) {
        this.context = context;
        this.destinations = destinations;
    }

    @Override
    public int getCount() {
        return destinations.size();
    }

    @Override
    public Object getItem(int position) {
        return destinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's first index in the list, so the id equals the position unless an equal
        // item appears earlier; for example, a duplicate at position 3 of the item at position 1
        // gets id 1.
        return destinations.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on every call, including calls that reuse a recycled row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Only new rows go through view lookup and styling; a recycled row already has bold
        // headings, 11 sp sizes and its holder in the tag.
        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the list view adds it
            // itself.
            convertView = inflater.inflate(R.layout.row_destination_list_1,
                    null);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.destinationListRowName);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.destinationListRowDate);
            holder.latView = (TextView) convertView
                    .findViewById(R.id.destinationListRowLat);
            holder.lngView = (TextView) convertView
                    .findViewById(R.id.destinationListRowLng);

            TextView headingLat = (TextView) convertView.findViewById(R.id.headingLat);
            headingLat.setTypeface(null, Typeface.BOLD);

            TextView headingLng = (TextView) convertView.findViewById(R.id.headingLng);
            headingLng.setTypeface(null, Typeface.BOLD);

            TextView headingDate = (TextView) convertView.findViewById(R.id.headingDate);
            headingDate.setTypeface(null, Typeface.BOLD);

            TextView name = (TextView) convertView.findViewById(R.id.destinationListRowName);
            name.setTypeface(null, Typeface.BOLD);

            ((TextView) convertView.findViewById(R.id.headingDate)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            ((TextView) convertView.findViewById(R.id.destinationListRowDate)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            ((TextView) convertView.findViewById(R.id.headingLat)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            ((TextView) convertView.findViewById(R.id.destinationListRowLat)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            ((TextView) convertView.findViewById(R.id.headingLng)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            ((TextView) convertView.findViewById(R.id.destinationListRowLng)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // The stored holder lets the else branch get these views back without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text is overwritten on each call, because a recycled row still shows the values of
        // the item it held before.
        Destination item = (Destination) getItem(position);
        holder.nameView.setText(item.getName());
        /*** dateCreated displaying ***/
        holder.dateView.setText(item.getDateCreated());
        holder.latView.setText(item.getLatitude());
        holder.lngView.setText(item.getLongitude());
        return convertView;
    }

}
