/*
 * Fills a ranked list or spinner of clans from PixelUpdate items. Each row shows its 1-based
 * position, the clan name, the being and resource counts, and a size label chosen from the being
 * count. The row whose clan name equals the current clan name is highlighted and its position
 * recorded. getDropDownView reuses getView, so dropdown rows look the same as the closed view.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.api.model.PixelUpdate;
import com.syntheticlifenow.geneticempire.R;

import java.util.List;

/**
 * data management for clan rank list
 */
public class ClanRankAdapter extends ArrayAdapter<PixelUpdate> {

    private String currentClanName;
    private int layoutResource;
    private Context context;
    /**
     * Starts at 0 and changes only when getView draws the current clan's row, so it reflects rows
     * drawn so far; until that row is drawn, 0 is returned.
     */
    private int selectedPosition = 0;

    public ClanRankAdapter(Context context, int resource, List<PixelUpdate> objects, String currentClanName) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
        this.currentClanName = currentClanName;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PixelUpdate item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is never reused, so each row is
        // built from scratch.
        final View rowView = inflater.inflate(this.layoutResource, parent, false);
        ((TextView) rowView.findViewById(R.id.rank)).setText(Integer.toString(position + 1));
        ((TextView) rowView.findViewById(R.id.clanName)).setText(item.getClanName());
        ((TextView) rowView.findViewById(R.id.nBeings)).setText(item.getNumberOfBeings().toString());
        ((TextView) rowView.findViewById(R.id.nResources)).setText(item.getTotalResources().toString());
        TextView sizeView = (TextView) rowView.findViewById(R.id.other);
        // Thresholds are tested from largest down, so the first match wins: 1,000,000 beings gives
        // Empire, 150 gives Alliance (above 99 but not above 999), 2 gives Family, and 1 or 0
        // falls through to Individual.
        if (item.getNumberOfBeings() > 999999L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeEmpire));
        } else if (item.getNumberOfBeings() > 99999L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeNation));
        } else if (item.getNumberOfBeings() > 9999L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeClan));
        } else if (item.getNumberOfBeings() > 999L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeTribe));
        } else if (item.getNumberOfBeings() > 99L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeAlliance));
        } else if (item.getNumberOfBeings() > 9L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeGroup));
        } else if (item.getNumberOfBeings() > 1L) {
            sizeView.setText(this.context.getResources().getString(R.string.sizeFamily));
        } else {
            sizeView.setText(this.context.getResources().getString(R.string.sizeIndividual));
        }
        // A null currentClanName never matches, so no row is highlighted and selectedPosition
        // stays as it was.
        if (item.getClanName().equals(this.currentClanName)) {
            //highlight the current clan in cyan
            rowView.setBackgroundColor(Color.CYAN);
            // Set as a side effect of drawing, so if several rows match, the last one drawn wins.
            this.selectedPosition = position;
        }
        return rowView;
    }
}
