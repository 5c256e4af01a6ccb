/*
 * Runs a full search on every edit. afterTextChanged lowercases the whole text, and search scans
 * every station of every city. The matches go to AttractionListFragment.showAttractions on this
 * activity's content view, and their rows open by name.
 */
package com.brarivo.francechargeall.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brarivo.francechargeall.R;
import com.brarivo.francechargeall.common.Attraction;
import com.brarivo.francechargeall.provider.TouristAttractions;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the stations whose name, address or city holds the typed text, case ignored.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing here and lowercasing each field in search makes the match ignore
                // case, e.g. "PARIS" finds the city "Paris".
                search(s.toString().toLowerCase());
            }
        });
    }

    private void search(String text) {
        List<Attraction> found = new ArrayList<>();
        for (List<Attraction> attractions : TouristAttractions.ATTRACTIONS.values()) {
            for (Attraction attraction : attractions) {
                // contains("") is true, so clearing the text lists every station.
                if (attraction.name.toLowerCase().contains(text)
                        || attraction.description.toLowerCase().contains(text)
                        || attraction.city.toLowerCase().contains(text)) {
                    found.add(attraction);
                }
            }
        }
        // android.R.id.content is the root that holds activity_search, so that layout must include
        // the list and empty views.
        AttractionListFragment.showAttractions(findViewById(android.R.id.content), this, found, true, R.string.empty_search);
    }
}
