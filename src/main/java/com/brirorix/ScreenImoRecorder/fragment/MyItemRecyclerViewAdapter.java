package com.brirorix.ScreenImoRecorder.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RecordingGetterSetter} and forwards
 * play, share and delete clicks to the fragment's listeners.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private final List<RecordingGetterSetter> mValues;
    private final ItemFragment.OnListFragmentInteractionListener mListener;
    private final ItemFragment.OnListFragmentShareInteractionListener mListenerShare;
    private final ItemFragment.OnListFragmentDeleteInteractionListener mListenerDelete;

    public MyItemRecyclerViewAdapter(List<RecordingGetterSetter> items,
                                     ItemFragment.OnListFragmentInteractionListener listener,
                                     ItemFragment.OnListFragmentShareInteractionListener listenerShare,
                                     ItemFragment.OnListFragmentDeleteInteractionListener listenerDelete) {
        // The list is kept as passed, not copied, so the caller's later changes show once the
        // adapter is notified.
        mValues = items;
        mListener = listener;
        mListenerShare = listenerShare;
        mListenerDelete = listenerDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The layout's tvsize view shows the date, and the file size goes to tvdimension under a
        // "Size:" label.
        holder.dateTxtView.setText(mValues.get(position).getDate());
        holder.durationTxtView.setText("Duration:"+mValues.get(position).getDuration());
        holder.sizeTxtView.setText("Size:"+mValues.get(position).getRec_size());

        // The decode is skipped when no thumbnail bytes are stored, since getImage reads the array
        // length; the image is cleared then, so a reused holder shows no other recording's thumbnail.
        if (mValues.get(position).getImage() != null)
            holder.imageView.setImageBitmap(getImage(mValues.get(position).getImage()));
        else
            holder.imageView.setImageDrawable(null);



        // Each click reads holder.mItem at click time, so it acts on the item the holder currently
        // shows, not the one it held when the listener was set. A null listener makes the click do
        // nothing.
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListenerShare) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListenerShare.OnListFragmentShareInteractionListener(holder.mItem);
                }
            }
        });

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListenerDelete) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListenerDelete.OnListFragmentDeleteInteractionListener(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size live from the shared list on every call.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView dateTxtView;
        public final TextView durationTxtView;
        public final TextView sizeTxtView;
        public final CircleImageView imageView;

        public final ImageView img_play;
        public final ImageView img_share;
        public final ImageView img_delete;
         /**
          * Not final because onBindViewHolder replaces it each time the holder is reused for
          * another position.
          */
         public RecordingGetterSetter mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;

            dateTxtView = (TextView)view.findViewById(R.id.tvsize);
            durationTxtView =(TextView)view.findViewById(R.id.tvduration);
            sizeTxtView =(TextView)view.findViewById(R.id.tvdimension);
            imageView = (CircleImageView)view.findViewById(R.id.img_thumb);
            img_play =(ImageView) view.findViewById(R.id.img_start);
            img_share =(ImageView) view.findViewById(R.id.img_share);
            img_delete =(ImageView) view.findViewById(R.id.img_delete);
        }

        @Override
        public String toString() {
            // Prints the bound recording's date.
            return super.toString() + " '" + dateTxtView.getText() + "'";
        }
    }

    /**
     * Takes a non-null array. BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
