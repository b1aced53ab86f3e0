/*
 * Lets the user hide categories per portal. Live genres and VOD categories come from the portal on
 * an AsyncTask. Series categories come in parallel from a Volley POST to the player API. Each
 * reply fills its own list through showCategories, so the lists appear in whichever order the
 * replies arrive.
 */
package com.cyritor.cztv2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyritor.cztv2.Adapters.PlayerHideCatAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.CatDatabase;
import com.cyritor.cztv2.Database.PlayerCatDatabase;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Manage categories: the portal's live genres and VOD categories and the player API's series
 * categories, one checkbox each. An unchecked category is stored as connectedServerName + name in
 * CatDatabase (read by ChannelManager) and PlayerCatDatabase (read by the One screens).
 */
public class HideCatActivity extends AppCompatActivity {
    CatDatabase catDatabase;
    PlayerCatDatabase playerCatDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_cat);
        catDatabase = new CatDatabase(this);
        playerCatDatabase = new PlayerCatDatabase(this);
        new getCategoriesTask().execute();
        // A queue is made for this one request, and onResponse stops it after the reply arrives.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // getParams puts action=get_series_categories into the POST body. The reply must be a JSON
        // array of objects with category_name; a parse error is caught and no series list is
        // shown. There is no error listener, so a failed request also shows nothing.
        StringRequest seriesCats = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    Vector<String> names = new Vector<>();
                    JSONArray cats = new JSONArray(response);
                    for (int i = 0; i < cats.length(); i++) {
                        names.add(cats.getJSONObject(i).getString("category_name"));
                    }
                    showCategories(R.id.series_hide_list, names, "series", "seriestable", "seriesptable");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "get_series_categories");
                return params;
            }
        };
        queue.add(seriesCats);
    }

    void showCategories(int listId, Vector<String> names, String catIs, final String table, final String playerTable) {
        ListView listView = findViewById(listId);
        listView.setAdapter(new PlayerHideCatAdapter(this, R.layout.text_item23, names, catIs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = view.findViewById(R.id.cat_checkbox);
                // The key joins the portal name and the row's label, so the same category under
                // two portals stays separate: portal P with label News gives PNews.
                String catKey = Constants.connectedServerName + checkBox.getText().toString();
                // The box is flipped before it is read. A row that becomes checked has its key
                // deleted from both tables; a row that becomes unchecked has it inserted into
                // both.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    catDatabase.deleteCategory(catKey, table);
                    playerCatDatabase.deleteCategory(catKey, playerTable);
                } else {
                    catDatabase.insertCatData(catKey, table);
                    playerCatDatabase.insertCatData(catKey, playerTable);
                }
            }
        });
    }

    class getCategoriesTask extends AsyncTask<String, String, String> {
        /**
         * Both lists start empty. If fetching genres throws, both lists stay empty; if only the
         * VOD fetch throws, the live list still shows.
         */
        Vector<String> tvList = new Vector<>(), movieList = new Vector<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the UI thread with the values from StalkerThread.getMac, getHost and
                // getAuth.
                tvList = StalkerProtocol.getGenresString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                movieList = StalkerProtocol.getVodCategoryString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the UI thread, where the ListViews may be touched. The table
            // names pair each list with its CatDatabase table and its PlayerCatDatabase table.
            showCategories(R.id.live_hide_list, tvList, "live", "cattable", "catptable");
            showCategories(R.id.vod_hide_list, movieList, "vod", "movietable", "movieptable");
        }
    }
}
