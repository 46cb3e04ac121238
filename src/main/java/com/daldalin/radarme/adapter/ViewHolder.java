/*
 * Caches the four value TextViews of one destination row, so a recycled row can be refilled
 * without looking them up again.
 */
package com.daldalin.radarme.adapter;

import android.widget.TextView;

class ViewHolder {
    final DestinationListAdapter adapter;

    TextView nameView;
    TextView dateView;
    TextView latView;
    TextView lngView;

    ViewHolder(DestinationListAdapter adapter) {
        this.adapter = adapter;
    }
}
