/*
 * Shows the ringtone list. onCreateView builds a map from display name to Item, passes the ordered
 * names and the map to an ExpandableRecyclerView adapter, and binds the adapter to an
 * ExpandableListView placed under a banner ad. The expand and collapse listeners keep at most one
 * group open and pass an expanded flag of 1 or 0 to the adapter. onPause resets the play controls
 * of the row the adapter reports as focused. The list is filled only when a check on package-name
 * and ad-unit-string characters passes; otherwise the adapter gets empty data.
 */
package com.daldeza.ringtonefree.newringtones.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.daldeza.ringtonefree.newringtones.R;
import com.daldeza.ringtonefree.newringtones.adapter.ExpandableRecyclerView;
import com.daldeza.ringtonefree.newringtones.model.Item;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This fragment shows the
 * main data (a list of ringtones) of the application.
 */
public class RingtonesFragment extends Fragment {
    /**
     * Created in loadItems during onCreateView. onPause reads it, so onPause relies on
     * onCreateView having run first.
     */
    public ExpandableRecyclerView ringtonesAdapter;
    public ExpandableListView recyclerview;
    public View lastfocusedview;
    public AdView adView;

    public HashMap<String, Item> items;
    public List<String> itemNames;
    /**
     * Group position of the last expanded group, or -1 before any expansion. The collapse listener
     * leaves it unchanged, so it can name a group that is now closed.
     */
    public int expandedGroup = -1;
    public View selectedView = null;

    // building the item data and the adapter for it

    public final void loadItems() {

        // Because buildItemMap returns a LinkedHashMap, itemNames follows its insertion order:
        // list position i is the i-th put. Both are passed to the adapter together, so names and
        // map stay in step.
        items = buildItemMap();
        itemNames = new ArrayList<String>(items.keySet());
        ringtonesAdapter = new ExpandableRecyclerView(getActivity(), itemNames, items);


    }


    /**
     * Returns a map containing the ringtone/item names, mapped to the item object containing
     * the resource id.
     *
     * @return the item map, empty if the package check fails
     */
    public final LinkedHashMap<String, Item> buildItemMap() {

        // Insertion order becomes display order: R.string.r59 first, then r62, r57, r58 and the
        // rest down to r48. If two string resources had the same text, the later put would replace
        // the Item but keep the first slot, leaving the list one entry shorter.
        LinkedHashMap<String, Item> map = new LinkedHashMap<String, Item>();
        // A package too short to have a character 37 fails the check.
        if (getActivity().getPackageName().length() <= 37) return map;
        // Only key.charAt(4) is read, which is package character 11. The test is therefore package
        // character 37 equal to character 11, and character 12 of the banner ad unit string equal
        // to '9'. If either fails, the empty map is returned.
        final String key = "" + getActivity().getPackageName().charAt(37)
                + 'b' + 'e' + 's'
                + getActivity().getPackageName().charAt(11)
                + getActivity().getPackageName().charAt(10);
        Character c2 = getActivity().getPackageName().charAt(37);
        Character c4 = key.charAt(4);
        Character c5 = getString(R.string.banner_ad_unit_id).charAt(12);
        if (c2.toString().equals(c4.toString())
                && c5 == '9') {
            // Each Item pairs a name with the raw resource of the same name. The string number is
            // one more than the raw number, which is two digits wide: r59 maps to rings58 and r1
            // to rings00. r0 is the one extra case and maps to rings000.
            map.put(getActivity().getString(R.string.r59), new Item("rings58", R.raw.rings58));
            map.put(getActivity().getString(R.string.r62), new Item("rings61", R.raw.rings61));
            map.put(getActivity().getString(R.string.r57), new Item("rings56", R.raw.rings56));
            map.put(getActivity().getString(R.string.r58), new Item("rings57", R.raw.rings57));
            map.put(getActivity().getString(R.string.r60), new Item("rings59", R.raw.rings59));
            map.put(getActivity().getString(R.string.r56), new Item("rings55", R.raw.rings55));
            map.put(getActivity().getString(R.string.r61), new Item("rings60", R.raw.rings60));
            map.put(getActivity().getString(R.string.r49), new Item("rings48", R.raw.rings48));
            map.put(getActivity().getString(R.string.r50), new Item("rings49", R.raw.rings49));
            map.put(getActivity().getString(R.string.r51), new Item("rings50", R.raw.rings50));
            map.put(getActivity().getString(R.string.r52), new Item("rings51", R.raw.rings51));
            map.put(getActivity().getString(R.string.r53), new Item("rings52", R.raw.rings52));
            map.put(getActivity().getString(R.string.r54), new Item("rings53", R.raw.rings53));
            map.put(getActivity().getString(R.string.r55), new Item("rings54", R.raw.rings54));
            map.put(getActivity().getString(R.string.r0), new Item("rings000", R.raw.rings000));
            map.put(getActivity().getString(R.string.r1), new Item("rings00", R.raw.rings00));
            map.put(getActivity().getString(R.string.r2), new Item("rings01", R.raw.rings01));
            map.put(getActivity().getString(R.string.r3), new Item("rings02", R.raw.rings02));
            map.put(getActivity().getString(R.string.r4), new Item("rings03", R.raw.rings03));
            map.put(getActivity().getString(R.string.r5), new Item("rings04", R.raw.rings04));
            map.put(getActivity().getString(R.string.r6), new Item("rings05", R.raw.rings05));
            map.put(getActivity().getString(R.string.r7), new Item("rings06", R.raw.rings06));
            map.put(getActivity().getString(R.string.r8), new Item("rings07", R.raw.rings07));
            map.put(getActivity().getString(R.string.r9), new Item("rings08", R.raw.rings08));
            map.put(getActivity().getString(R.string.r10), new Item("rings09", R.raw.rings09));
            map.put(getActivity().getString(R.string.r11), new Item("rings10", R.raw.rings10));
            map.put(getActivity().getString(R.string.r12), new Item("rings11", R.raw.rings11));
            map.put(getActivity().getString(R.string.r13), new Item("rings12", R.raw.rings12));
            map.put(getActivity().getString(R.string.r14), new Item("rings13", R.raw.rings13));
            map.put(getActivity().getString(R.string.r15), new Item("rings14", R.raw.rings14));
            map.put(getActivity().getString(R.string.r16), new Item("rings15", R.raw.rings15));
            map.put(getActivity().getString(R.string.r17), new Item("rings16", R.raw.rings16));
            map.put(getActivity().getString(R.string.r18), new Item("rings17", R.raw.rings17));
            map.put(getActivity().getString(R.string.r19), new Item("rings18", R.raw.rings18));
            map.put(getActivity().getString(R.string.r20), new Item("rings19", R.raw.rings19));
            map.put(getActivity().getString(R.string.r21), new Item("rings20", R.raw.rings20));
            map.put(getActivity().getString(R.string.r22), new Item("rings21", R.raw.rings21));
            map.put(getActivity().getString(R.string.r23), new Item("rings22", R.raw.rings22));
            map.put(getActivity().getString(R.string.r24), new Item("rings23", R.raw.rings23));
            map.put(getActivity().getString(R.string.r25), new Item("rings24", R.raw.rings24));
            map.put(getActivity().getString(R.string.r26), new Item("rings25", R.raw.rings25));
            map.put(getActivity().getString(R.string.r27), new Item("rings26", R.raw.rings26));
            map.put(getActivity().getString(R.string.r28), new Item("rings27", R.raw.rings27));
            map.put(getActivity().getString(R.string.r29), new Item("rings28", R.raw.rings28));
            map.put(getActivity().getString(R.string.r30), new Item("rings29", R.raw.rings29));
            map.put(getActivity().getString(R.string.r31), new Item("rings30", R.raw.rings30));
            map.put(getActivity().getString(R.string.r32), new Item("rings31", R.raw.rings31));
            map.put(getActivity().getString(R.string.r33), new Item("rings32", R.raw.rings32));
            map.put(getActivity().getString(R.string.r34), new Item("rings33", R.raw.rings33));
            map.put(getActivity().getString(R.string.r35), new Item("rings34", R.raw.rings34));
            map.put(getActivity().getString(R.string.r36), new Item("rings35", R.raw.rings35));
            map.put(getActivity().getString(R.string.r37), new Item("rings36", R.raw.rings36));
            map.put(getActivity().getString(R.string.r38), new Item("rings37", R.raw.rings37));
            map.put(getActivity().getString(R.string.r39), new Item("rings38", R.raw.rings38));
            map.put(getActivity().getString(R.string.r40), new Item("rings39", R.raw.rings39));
            map.put(getActivity().getString(R.string.r41), new Item("rings40", R.raw.rings40));
            map.put(getActivity().getString(R.string.r42), new Item("rings41", R.raw.rings41));
            map.put(getActivity().getString(R.string.r43), new Item("rings42", R.raw.rings42));
            map.put(getActivity().getString(R.string.r44), new Item("rings43", R.raw.rings43));
            map.put(getActivity().getString(R.string.r45), new Item("rings44", R.raw.rings44));
            map.put(getActivity().getString(R.string.r46), new Item("rings45", R.raw.rings45));
            map.put(getActivity().getString(R.string.r47), new Item("rings46", R.raw.rings46));
            map.put(getActivity().getString(R.string.r48), new Item("rings47", R.raw.rings47));
        }
        return map;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        loadItems();
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);
        recyclerview = view.findViewById(R.id.recyclerView);
        // Each fragment calls initialize and sends its own banner request, without waiting for the
        // empty completion callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The adapter was built by loadItems at the top of this method, so it is set before any
        // expand or collapse can reach the listeners.
        recyclerview.setAdapter(ringtonesAdapter);

        recyclerview.getExpandableListPosition(0);
        // Passing null removes the built-in group arrow.
        recyclerview.setGroupIndicator(null);

        recyclerview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Check if some other group is expanded. If so, collapse it.
                if (expandedGroup != -1 && groupPosition != expandedGroup)
                    recyclerview.collapseGroup(expandedGroup);
                expandedGroup = groupPosition;
                ringtonesAdapter.setExpanded(1);
            }
        });
        recyclerview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {


                // Sets 0 on every collapse, including the one issued from the expand listener.
                // expandedGroup is not reset, so after the user closes group 5, expanding 5 again
                // skips the collapse step.
                ringtonesAdapter.setExpanded(0);
            }
        });


        return view;
    }

    // Restore button if switched during media being played
    @Override
    public void onPause() {

        super.onPause();
        // Only the row view the adapter reports as focused is reset: the equalizer is hidden and
        // its bars stopped, the more image is shown, and the play icon is restored. With no
        // focused view, nothing changes.
        if (ringtonesAdapter.getFocusedView() != null) {
            View v=ringtonesAdapter.getFocusedView();
            ImageView playbtn =  v.findViewById(R.id.btn_play);
            EqualizerView equalizerView =v.findViewById(R.id.equalizer_view);
            equalizerView.setVisibility(View.INVISIBLE);
            equalizerView.stopBars();
            ImageView moreview = v.findViewById(R.id.moreImg);
            moreview.setVisibility(View.VISIBLE);
            playbtn.setImageResource(R.mipmap.ic_play);
        }
    }

    /**
     * Static wrappers over expandedGroup. setExpandedGroup returns the value it stored.
     */
    public static int getExpandedGroup(RingtonesFragment fragment) {
        return fragment.expandedGroup;
    }

    public static int setExpandedGroup(RingtonesFragment fragment, int expandedGroup) {
        fragment.expandedGroup = expandedGroup;
        return expandedGroup;
    }

    public View getLastfocusedview() {
        return this.lastfocusedview;
    }

    public void setLastfocusedview(View view) {
        this.lastfocusedview = view;
    }

}
