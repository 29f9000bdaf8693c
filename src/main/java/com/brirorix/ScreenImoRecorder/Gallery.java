/*
 * Lists saved recordings by placing an ItemFragment over the whole content area, and answers that
 * fragment's play, share and delete callbacks. Each callback turns the row's stored name into a
 * file under directory_path. Play and share hand that file's file URI to other apps as video/mp4.
 * The database opened in onCreate stays open for the activity's life because delete goes through
 * it.
 */
package com.brirorix.ScreenImoRecorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.brirorix.ScreenImoRecorder.database.RecordingDatabase;
import com.brirorix.ScreenImoRecorder.fragment.ItemFragment;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import java.io.File;

/**
 * Shows the saved recordings; plays, shares and deletes them. The database holds bare file names
 * under VideoCallFiles.
 */
public class Gallery extends AppCompatActivity implements ItemFragment.OnListFragmentInteractionListener,
        ItemFragment.OnListFragmentShareInteractionListener, ItemFragment.OnListFragmentDeleteInteractionListener {

    /**
     * Built once from the external storage root. fileOf appends the bare name, so "record-a.mp4"
     * becomes the root plus /VideoCallFiles/record-a.mp4.
     */
    String directory_path = Environment.getExternalStorageDirectory() + "/VideoCallFiles/";
    RecordingDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new RecordingDatabase(getApplicationContext());
        db.open();
        showList();
    }

    private void showList() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ItemFragment()).commit();
    }

    private File fileOf(RecordingGetterSetter item) {
        return new File(directory_path + item.getRecording_file_name());
    }

    @Override
    public void onListFragmentInteraction(RecordingGetterSetter item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(fileOf(item)), "video/mp4");
        startActivity(intent);
    }

    @Override
    public void OnListFragmentShareInteractionListener(RecordingGetterSetter item) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileOf(item)));
        startActivity(Intent.createChooser(share, "Share"));
    }

    @Override
    public void OnListFragmentDeleteInteractionListener(RecordingGetterSetter item) {
        // The row is removed before the file. The result of the file delete is not checked, so the
        // row is gone either way.
        db.deleteRecordingData(item.getKey_id());
        fileOf(item).delete();
        // The list is read again from the database, so the deleted item leaves it.
        showList();
    }
}
