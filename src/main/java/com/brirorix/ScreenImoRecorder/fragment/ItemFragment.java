/*
 * Shows all saved recordings in a vertical RecyclerView whose rows come from one read of
 * RecordingDatabase when the view is created. onAttach runs before onCreateView and captures the
 * host activity's callbacks. These are handed to MyItemRecyclerViewAdapter, so row buttons report
 * play, share and delete back to the host. The list is a snapshot: it changes only when a new
 * fragment is created, as Gallery does after a delete.
 */
package com.brirorix.ScreenImoRecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.database.RecordingDatabase;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

/**
 * Lists every saved recording. The activity it is attached to receives play, share and delete
 * through the listener interfaces below.
 */
public class ItemFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private OnListFragmentShareInteractionListener mListenerShare;
    private OnListFragmentDeleteInteractionListener mListenerDelete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is taken only if the context implements its interface. Otherwise that
        // field stays null and is passed to the adapter as null.
        if (context instanceof OnListFragmentInteractionListener)
            mListener = (OnListFragmentInteractionListener) context;
        if (context instanceof OnListFragmentShareInteractionListener)
            mListenerShare = (OnListFragmentShareInteractionListener) context;
        if (context instanceof OnListFragmentDeleteInteractionListener)
            mListenerDelete = (OnListFragmentDeleteInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_item_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A connection of its own, closed once the adapter holds the rows. It is separate from the
        // connection Gallery keeps open.
        RecordingDatabase db = new RecordingDatabase(getContext());
        db.open();
        recyclerView.setAdapter(new MyItemRecyclerViewAdapter(db.getRecordingData(),
                mListener, mListenerShare, mListenerDelete));
        db.close();
        return recyclerView;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(RecordingGetterSetter item);
    }

    public interface OnListFragmentShareInteractionListener {
        void OnListFragmentShareInteractionListener(RecordingGetterSetter item);
    }

    public interface OnListFragmentDeleteInteractionListener {
        void OnListFragmentDeleteInteractionListener(RecordingGetterSetter item);
    }
}
