/*
 * A fragment that shows a growing list of result rows. onCreateView inflates the layout, creates
 * the backing list and adapter, and installs a listener whose callback formats three strings into
 * one row, appends it and refreshes the list. The callback uses the list and adapter, so it should
 * only be invoked after onCreateView has run.
 */
package de.jaldezo.codecracker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class TabFragment2 extends Fragment {

    ListView lv;
    public ArrayList<CharSequence> inputList;
    public ArrayAdapter<CharSequence> adapter;
    OnReceiveOutputListener receiveOutputListener;

    public interface OnReceiveOutputListener {
        void onReceiveOutput(String[] output);
    }

    public void setReceiveOutputListener(OnReceiveOutputListener onReceiveOutputListener) {
        this.receiveOutputListener = onReceiveOutputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.tab_fragment_2, container, false);

        lv = (ListView)v.findViewById(R.id.listv);

        // Replaces any listener passed to setReceiveOutputListener before the view was created.
        setReceiveOutputListener(new OnReceiveOutputListener() {
            @Override
            public void onReceiveOutput(String[] output) {
                Log.d("CC", "Output received.");
                // The output array needs at least three elements, or indexing throws.
                CharSequence out = getString(R.string.listitemstr, output[0], output[1], output[2]);
                Log.d("CC", "Output:" + out);
                inputList.add(out);
                // The adapter is not told when the backing list changes, so without this the new
                // row would not appear.
                adapter.notifyDataSetChanged();
            }
        });

        inputList = new ArrayList<>();
        adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.list_item_standard, inputList);

        lv.setAdapter(adapter);

        return v;
    }
}
