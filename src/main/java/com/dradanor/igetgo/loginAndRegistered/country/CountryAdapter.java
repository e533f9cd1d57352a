/*
 * Binds a list of country names to a RecyclerView, one name per row, inflated from item_country.
 * Each bind sets the row's text and a click listener that passes that row's name to the supplied
 * CountryAdapterItemClick. A null list gives an empty view.
 */
package com.dradanor.igetgo.loginAndRegistered.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;

import java.util.List;

/**
 * The country list: one name per row; a tap hands the row's name to the item click.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {

    /**
     * Kept by reference, so changes to the caller's list show up only after the caller notifies
     * the adapter.
     */
    private List<String> countryList;
    private CountryAdapterItemClick itemClick;

    public CountryAdapter(List<String> countryList, CountryAdapterItemClick itemClick) {
        this.countryList = countryList;
        this.itemClick = itemClick;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        // Captured as a final local, so the listener reports the name bound at this position.
        final String countryName = countryList.get(position);
        holder.tvCountry.setText(countryName);
        // A new listener is set on every bind, so a recycled row always reports the name it was
        // last bound to, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(countryName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return countryList == null ? 0 : countryList.size();
    }

    /**
     * Looks up the TextView once per holder, so rebinding does not repeat findViewById.
     */
    static class CountryHolder extends RecyclerView.ViewHolder {
        TextView tvCountry;

        CountryHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_item_country);
        }
    }
}
