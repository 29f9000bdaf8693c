/*
 * Robolectric tests for Gallery, ItemFragment and MyItemRecyclerViewAdapter working together. Each
 * test writes rows straight into RecordingDatabase, opens the gallery and lays the list out at a
 * fixed size so rows exist as views. It then reads row texts or clicks row buttons. Play and share
 * are checked through the intents they start. Delete is checked on the database, the file under
 * VideoCallFiles and the redrawn list.
 */
package com.brirorix.ScreenImoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Myscreen.Recorder.R;
import com.brirorix.ScreenImoRecorder.database.RecordingDatabase;
import com.brirorix.ScreenImoRecorder.fragment.MyItemRecyclerViewAdapter;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The gallery lists the saved recordings and plays, shares and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingDatabase db = new RecordingDatabase(app);
    /**
     * The same folder that Gallery's directory_path names.
     */
    private final File directory = new File(Environment.getExternalStorageDirectory(), "VideoCallFiles");

    @Before
    public void openDatabase() {
        db.open();
    }

    private void save(String name, String date, String duration, String size) {
        // Key and image are left unset, and every row saved here gets the same dimension.
        RecordingGetterSetter row = new RecordingGetterSetter();
        row.setRecording_file_name(name);
        row.setDate(date);
        row.setDuration(duration);
        row.setRec_size(size);
        row.setDimension("720x1280");
        db.InsertRecordingData(row);
    }

    private static Gallery openGallery() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        // The fragment transaction is committed rather than run at once, so the main looper is
        // idled before the list exists.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static RecyclerView shown(Gallery gallery) {
        RecyclerView list = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // A RecyclerView creates row views only during layout; without this measure and layout,
        // getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEverySavedRecordingAndNothingWhenThereIsNone() {
        assertEquals(0, shown(openGallery()).getAdapter().getItemCount());

        save("record-a.mp4", "01-02-2026", "5 Sec", "1MB");
        save("record-b.mp4", "03-04-2026", "65 Sec", "0MB");
        RecyclerView list = shown(openGallery());

        // Per these assertions, the adapter puts the date in tvsize, "Duration:" plus the duration
        // in tvduration, and "Size:" plus the size in tvdimension.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("03-04-2026", text(second, R.id.tvsize));
        assertEquals("Duration:65 Sec", text(second, R.id.tvduration));
        assertEquals("Size:0MB", text(second, R.id.tvdimension));
    }

    @Test
    public void aReusedRowWithoutThumbnailShowsNoOtherRecordingsThumbnail() {
        // Row 0 has an 8x8 thumbnail and nothing else; row 1 has no image.
        RecordingGetterSetter withThumbnail = new RecordingGetterSetter();
        withThumbnail.setImage(ControlsActivity.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        db.InsertRecordingData(withThumbnail);
        save("record-b.mp4", "03-04-2026", "65 Sec", "0MB");
        RecyclerView list = shown(openGallery());
        MyItemRecyclerViewAdapter adapter = (MyItemRecyclerViewAdapter) list.getAdapter();
        // A holder made outside the laid-out list. It is bound first to row 0 and then to row 1,
        // the way RecyclerView reuses a row, so the thumbnail must be cleared on the second bind.
        MyItemRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.imageView.getDrawable());
        adapter.onBindViewHolder(holder, 1);

        assertNull(holder.imageView.getDrawable());
    }

    @Test
    public void playAndShareHandTheRecordingsFileOn() {
        save("record-a.mp4", "01-02-2026", "5 Sec", "1MB");
        View item = shown(openGallery()).getChildAt(0);
        // Expected URI, built the way Gallery's fileOf builds it.
        Uri file = Uri.fromFile(new File(directory, "record-a.mp4"));

        item.findViewById(R.id.img_start).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(file, play.getData());
        assertEquals("video/mp4", play.getType());

        item.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share goes through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheRowFileAndItemAndKeepsTheOther() throws Exception {
        save("record-a.mp4", "01-02-2026", "5 Sec", "1MB");
        save("record-b.mp4", "03-04-2026", "65 Sec", "0MB");
        // Only record-a's file is created; record-b's row has no file and must survive anyway.
        directory.mkdirs();
        File fileA = new File(directory, "record-a.mp4");
        assertTrue(fileA.createNewFile());
        Gallery gallery = openGallery();

        shown(gallery).getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Delete replaces the fragment, and that commit runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fileA.exists());
        assertEquals(1, db.getRecordingData().size());
        assertEquals("record-b.mp4", db.getRecordingData().get(0).getRecording_file_name());
        // Laid out again to pick up the new fragment, which read a single row.
        RecyclerView list = shown(gallery);
        assertEquals(1, list.getChildCount());
        assertEquals("03-04-2026", text(list.getChildAt(0), R.id.tvsize));
    }
}
