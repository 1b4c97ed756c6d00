/*
 * Fetches gallery photos from the server, shows them in a two-column staggered grid, and opens a
 * slideshow dialog at the tapped image. onCreate sets up the views, registers as the application's
 * internet listener, starts the request, shows a spinner and attaches the tap handler. The
 * callback stores the photo list in listofGallery, which both the adapter and the tap handler
 * read. A null or empty list, or a reply that flags an error, shows the no-data layout instead.
 * The listener is removed in onPause and set again in onResume.
 */
package com.oblavo.housefull.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblavo.housefull.R;
import com.oblavo.housefull.adapter.GalleryAdapter;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.fragment.SlideshowDialogFragment;
import com.oblavo.housefull.model.GalleryGetResponse;
import com.oblavo.housefull.model.ResultOfGalleryGetResponse;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryActivityNew extends AppCompatActivity implements InternetConnectionListener {

    private ProgressDialog pDialog;

    RecyclerView recyclerView;

    /**
     * Null until a successful reply arrives. Positions from the tap handler index into this list.
     */
    List<ResultOfGalleryGetResponse> listofGallery;

    private GalleryAdapter adapter;

    private Context context;

    RelativeLayout noInternetLayout, noDataFoundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_new);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Gallery");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        getDataFromServer();

        pDialog.setMessage("Please, wait ...");
        showDialog();
        imageClickListener();

    }

    private void initView() {
        pDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);


        recyclerView = findViewById(R.id.recycler_view);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);

        // Tells RecyclerView that changes to the adapter do not change its own size, so it skips
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Two vertical spans give two columns side by side that scroll downward.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getDataFromServer() {

        ((MyApp) getApplication()).getApiService().getGalleryPhotos().enqueue(new Callback<GalleryGetResponse>() {
            @Override
            public void onResponse(Call<GalleryGetResponse> call, Response<GalleryGetResponse> response) {
                if (response.isSuccessful()) {
                    try {

                        // A null body throws here and is caught below, which hides the spinner.
                        if (!response.body().getError()) {

                            hideDialog();
                            listofGallery = response.body().getResults();

                            // Both null and empty results fall through to the no-data layout. For
                            // example, a list of size 0 hides the grid.
                            if (listofGallery != null && listofGallery.size() > 0) {
                                adapter = new GalleryAdapter(listofGallery, context);
                                recyclerView.setAdapter(adapter);
                            } else {
                                noDataFoundLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // Hidden in case a connectivity callback had shown it earlier.
                                noInternetLayout.setVisibility(View.GONE);
                            }

                        } else {
                            hideDialog();
                            noDataFoundLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            noInternetLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        hideDialog();
                    }
                } else {
                    // A non-2xx reply only hides the spinner and leaves the grid empty.
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<GalleryGetResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private void imageClickListener() {
        // Attached once in onCreate. Taps are turned into adapter positions that are passed on to
        // the slideshow.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(
                context, recyclerView, new GalleryAdapter.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // Pass the image list and the tapped position to the slideshow
                try {
                    Bundle bundle = new Bundle();
                    // The list is stored through a cast to Serializable. A list type that does not
                    // implement it throws ClassCastException, which the catch below logs.
                    bundle.putSerializable("images", (Serializable) listofGallery);
                    bundle.putInt("position", position);

                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Arguments are set before show, so the fragment can read "images" and
                    // "position" when it is created.
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }

    @Override
    public void onInternetUnavailable() {
        // Hides the grid and shows the no-internet layout when the application reports that the
        // connection is lost.
        recyclerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCacheUnavailable() {

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
