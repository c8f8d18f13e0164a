/*
 * Builds two parallel lists, names and numbers, from a resource string array, shows them as one
 * list and returns the tapped entry to the caller. initData must run before initView, because
 * initView builds the adapter rows from those lists; in the reverse order the list would show
 * empty. Index i in names, numbers and the adapter rows refers to the same entry, since each pair
 * is appended together and the rows are built by index.
 */
package com.valrador.his.SelectGuoJia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrador.his.R;
import com.valrador.his.View.BaseActivity;

import java.util.ArrayList;

/**
 * Country picker started for a result (request 12) by LoginActivity, RegisterActivity and
 * SetMiMaActivity. Each entry of R.array.countries is "name|dialling code", for example "China|+86".
 * A tap returns RESULT_OK with the extras "countryName" and "countryNumber" and closes the screen.
 */
public class CountryActivity extends BaseActivity {

    private TextView back_CountryActivity;
    private ListView lv_CountryActivity;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        initData();
        initView();
    }

    private void initData() {
        String[] countries = getResources().getStringArray(R.array.countries);
        for (String country : countries) {
            // split takes a regex, so the bar is escaped; an unescaped "|" would split between
            // every character. An entry without a bar gives one part, and parts[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = country.split("\\|");
            names.add(parts[0]);
            numbers.add(parts[1]);
        }
    }

    private void initView() {
        back_CountryActivity = findViewById(R.id.back_CountryActivity);
        lv_CountryActivity = findViewById(R.id.lv_CountryActivity);
        back_CountryActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller RESULT_CANCELED and no data.
                finish();
            }
        });

        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // For "China|+86" the row reads "China  +86", with two spaces between.
            items.add(names.get(i) + "  " + numbers.get(i));
        }
        lv_CountryActivity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        lv_CountryActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("countryName", names.get(position));
                intent.putExtra("countryNumber", numbers.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
