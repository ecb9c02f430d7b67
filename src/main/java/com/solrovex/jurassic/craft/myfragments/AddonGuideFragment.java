/*
 * Shows a fixed three-item guide for installing addons. onCreateView hands the inflated view to
 * importGuideData, which builds three AddonModel entries from string resources and screenshot
 * drawables, filling the first three constructor arguments and passing null for the rest, then
 * binds them through GuideAdapter to the RecyclerView. The scroll direction follows the device
 * orientation at the moment the view is built.
 */
package com.solrovex.jurassic.craft.myfragments;

import android.content.Context;
import android.content.res.Configuration;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddonGuideFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddonGuideFragment extends Fragment {
    /**
     * Bundle keys for the two factory arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Each instance keeps its own list view, which goes with the fragment's view.
     */
    RecyclerView guideRV;
    ArrayList<AddonModel> mGuideDataList;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;


    private String mParam1;
    private String mParam2;

    public AddonGuideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddonGuideFragment.
     */
    public static AddonGuideFragment newInstance(String param1, String param2) {
        // The arguments are kept in a Bundle so they are restored when the framework recreates the
        // fragment.
        AddonGuideFragment fragment = new AddonGuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_addon_guide,container,false);
        // The view is passed in because getView() returns null until onCreateView has returned.
        importGuideData(view);

        return view;
    }

    public void importGuideData(View view)
    {
        mGuideDataList=new ArrayList<>();
        // The first item joins guide strings 1 to 6, separated by blank lines; items two and three
        // carry one string each.
        mGuideDataList.add(new AddonModel(getString(R.string.addon_guide_1)+"\n\n"+getString(R.string.addon_guide_2)+"\n\n"+getString(R.string.addon_guide_3)+"\n\n"+getString(R.string.addon_guide_4)+"\n\n"+getString(R.string.addon_guide_5)+"\n\n"+getString(R.string.addon_guide_6),"Addon",R.drawable.sss1,null,null,null,null,null));
        mGuideDataList.add(new AddonModel(getString(R.string.addon_guide_7),"Addon", R.drawable.sss2,null,null,null,null,null));
        mGuideDataList.add(new AddonModel(getString(R.string.addon_guide_8),"Addon", R.drawable.sss3,null,null,null,null,null));

        guideRV=(RecyclerView)view.findViewById(R.id.rv_guide);
        GuideAdapter myAdapter=new GuideAdapter(mGuideDataList,getContext());

        // Read each time the view is built, so a rotation that recreates the view also picks the
        // new scroll direction.
        int currentOrientation = getResources().getConfiguration().orientation;

        int orientation = getLayoutManagerOrientation(currentOrientation);

        // false keeps the normal item order rather than reversing it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), orientation, false);
        guideRV.setLayoutManager(layoutManager);
        guideRV.setAdapter(myAdapter);



    }



    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private int getLayoutManagerOrientation(int currentOrientation) {
        int orientation;
        // Portrait gives a vertical list; landscape and any other value, including undefined, give
        // a horizontal one.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = LinearLayoutManager.VERTICAL;
        } else {
            orientation = LinearLayoutManager.HORIZONTAL;
        }
        return orientation;
    }
}
