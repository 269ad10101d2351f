/*
 * Fills a list with every city from CityGenerator, each row showing the city's display name and a
 * picture looked up by the name "city" plus its key. A tap saves the city at that position, starts
 * MainActivity with CLEAR_TOP and closes this screen. The rows and the click handler share one
 * list instance, so a row's position always indexes the same city.
 */
package com.fenlator.celebreak.Cities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.MainActivity;
import com.fenlator.celebreak.R;

import java.util.ArrayList;

/**
 * Lists the cities with their pictures. Picking one saves it and starts MainActivity afresh for
 * that city.
 */
public class PickCityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
        setTitle(R.string.chooseYourCity);

        // Final so the click handler can use the same list the adapter shows, making position in
        // onItemClick the index of the tapped city.
        final ArrayList<City> cities = CityGenerator.getCities();
        ListView cityListView = findViewById(R.id.cityListView);
        cityListView.setAdapter(new CityAdapter(this, cities));
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the intent is sent, so the MainActivity started below already reads
                // the new city.
                CityGenerator.saveCurrentCity(PickCityActivity.this, cities.get(position));

                // CLEAR_TOP finishes a MainActivity still showing the old city (and this screen),
                // so MainActivity is created again and reads the new city.
                Intent intent = new Intent(PickCityActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also closes this screen when there is no MainActivity below it for CLEAR_TOP to
                // clear, so Back does not come back to the picker.
                finish();
            }
        });
    }

    /**
     * Static, so it keeps no reference to the activity other than the context it is given.
     */
    private static class CityAdapter extends ArrayAdapter<City> {
        private LayoutInflater mInflater;

        CityAdapter(Context context, ArrayList<City> cities) {
            // Resource id 0 is passed because getView inflates and fills its own layout, so the
            // ArrayAdapter default text view is never used.
            super(context, 0, cities);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given, and both the name and the picture are
            // set again below for the city at this position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.snipet_city, parent, false);
            }
            City city = getItem(position);
            TextView cityName = convertView.findViewById(R.id.cityName);
            cityName.setText(city.getDisplayResourceName());
            ImageView cityImage = convertView.findViewById(R.id.cityImage);
            // For example, the key "berlin" gives the image name "cityberlin".
            DownloadImageTask.setURLAsImageView(getContext(), cityImage, "city" + city.getName());
            return convertView;
        }
    }
}
