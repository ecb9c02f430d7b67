/*
 * Shows the map guide text as one entry in a vertical list. onCreateView inflates the layout and
 * passes it to importGuideData, which joins the five guide strings into one AddonModel, gives that
 * one-item list to GuideAdapter and sets a LinearLayoutManager on the RecyclerView.
 */
package com.solrovex.jurassic.craft.myfragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovex.jurassic.craft.R;
import com.solrovex.jurassic.craft.adapters.AddonModel;
import com.solrovex.jurassic.craft.adapters.GuideAdapter;

import java.util.ArrayList;

public class MapGuideFragment extends Fragment {
    ArrayList<AddonModel> mGuideDataList;
    RecyclerView guideRV;
    private StaggeredGridLayoutManager layoutManager;
    private String mParam1, mParam2;

    public MapGuideFragment() {
        // Required empty public constructor
    }

    public static MapGuideFragment newInstance(String param1, String param2) {
        MapGuideFragment fragment = new MapGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map_guide, container, false);
        importGuideData(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void importGuideData(View rootView) {

        mGuideDataList = new ArrayList<>();

        // all guide paragraphs go into a single entry
        mGuideDataList.add(new AddonModel(getString(R.string.map_guide_1)+"\n\n"
                +getString(R.string.map_guide_2)+"\n\n"+getString(R.string.map_guide_3)+"\n\n"
                +getString(R.string.map_guide_4)+"\n\n"+getString(R.string.map_guide_5)
                , "Map", 0, null, null, null, null, null));


        guideRV = (RecyclerView) rootView.findViewById(R.id.rv_guide);
        GuideAdapter adapter = new GuideAdapter(mGuideDataList, getContext());

        // The current orientation is read, but the helper returns VERTICAL for any value.
        int orientation = getResources().getConfiguration().orientation;
        int layoutManagerOrientation = getLayoutManagerOrientation(orientation);

        // reverseLayout is false, so the single entry starts at the top and scrolls down.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                layoutManagerOrientation, false);
        guideRV.setLayoutManager(layoutManager);

        guideRV.setAdapter(adapter);
    }

    private int getLayoutManagerOrientation(int orientation) {
        // The guide is one long text entry, so it scrolls vertically in every orientation; laid
        // out horizontally, text past the screen height would be cut off.
        return LinearLayoutManager.VERTICAL;
    }
}
