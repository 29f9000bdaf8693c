/*
 * Lets the user pick recording resolution, frame rate, bit rate and audio, and toggles the system
 * touch indicator. Each choice is stored in the default shared preferences under "Width",
 * "Height", "framerate", "bitrate" or "audio". onCreate first reads those keys to fill the labels,
 * then wires the click handlers. Each choice opens a non-cancelable dialog whose radio group
 * commits the matching number and closes the dialog. The floating ControlService is stopped while
 * this screen is open, and pressing back starts it again.
 */
package com.brirorix.ScreenImoRecorder;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.Myscreen.Recorder.R;

public class AppSettings  extends AppCompatActivity {


    /**
     * Clickable rows that open a choice dialog, each paired with a text view that shows the
     * current value.
     */
    TextView resolution;
    TextView res_text;

    TextView bitrate;
    TextView bitrateText;

    TextView framerate;
    TextView framerateText;
    Button cancel_framerate;

    /**
     * showTouch writes a system setting, while recordAudioSwitch writes the "audio" preference
     * with its sense inverted.
     */
    Switch showTouch;
    Switch recordAudioSwitch;

    Button cancel_resolution;
    Button cancel_bitrate;

    /**
     * Shared by all three dialogs: each time one opens, this field is overwritten with that
     * dialog's group, so it only refers to the most recently opened one.
     */
    private RadioGroup radioGroup;

    /**
     * Request code, 655, sent along with the write-settings grant screen.
     */
    public static final int REQUEST_CODE = 100 + 555;

    SharedPreferences preferences;

    /**
     * Replaced by a fresh edit() before every write, and each write commits at once, so no pending
     * edits carry over between handlers.
     */
    private SharedPreferences.Editor editor = null;


    LinearLayout showTouches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in = new Intent(AppSettings.this, ControlService.class);
        stopService(in);               // hide the floating control head while the settings screen is open

        setContentView(R.layout.activity_settings);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        resolution = (TextView) findViewById(R.id.resolution);
        res_text = (TextView) findViewById(R.id.resolutiontext);

        bitrate = (TextView) findViewById(R.id.BitRate);
        bitrateText = (TextView) findViewById(R.id.bit_ratetxt);

        framerate = (TextView) findViewById(R.id.FrameRate);
        framerateText = (TextView) findViewById(R.id.frame_ratetxt);


        showTouches = (LinearLayout) findViewById(R.id.showlayout);

        showTouch = (Switch) findViewById(R.id.switch_btn);

        recordAudioSwitch = (Switch) findViewById(R.id.audio_switch_btn);

        // A default of zero marks a key that was never set, and the checks below then leave the
        // layout's own text in place.
        boolean  Audiocheck = preferences.getBoolean("audio", false);

        int ResWidth = preferences.getInt("Width", 0);
        int ResHeight = preferences.getInt("Height", 0);

        int frame = preferences.getInt("framerate", 0);
        int bitr = preferences.getInt("bitrate", 0);

        // The switch shows the inverse of the stored flag: true leaves it unchecked, while false
        // or unset checks it. This happens before the listener is attached, so opening the screen
        // writes nothing.
        if(Audiocheck)    {
            recordAudioSwitch.setChecked(false);
        } else {
            recordAudioSwitch.setChecked(true);
        }

        // Both sides must be set, and the label puts height first: Width 480 and Height 854 show
        // as "854*480".
        if((ResWidth!=0) && (ResHeight!=0)) {
            res_text.setText("" + ResHeight + "*" + ResWidth);
        }

        if(frame!=0)
           framerateText.setText("" + frame);

        // Integer division into megabits, so the 6000000 stored for "Auto" reads back as "6 Mbps".
        if(bitr!=0)
            bitrateText.setText("" + bitr / 1000000 + " Mbps");


        // This writes the device-wide "show_touches" system setting, not an app preference, so the
        // change outlasts this screen. The switch is never set from the current system value and
        // always opens unchecked. From Android 6 on, writing needs the user's "modify system
        // settings" grant: without it nothing is written and the grant screen opens instead.
        showTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(AppSettings.this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName())), REQUEST_CODE);
                } else if (isChecked) {
                    Settings.System.putInt(AppSettings.this.getApplicationContext().getContentResolver(), "show_touches", 1);
                } else {
                    Settings.System.putInt(AppSettings.this.getApplicationContext().getContentResolver(), "show_touches", 0);
                }
            }
        });

        // Checked stores "audio" false and unchecked stores true, each committed immediately.
        recordAudioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor = preferences.edit();
                    editor.putBoolean("audio",false);
                    editor.commit();

                } else {

                    editor = preferences.edit();
                    editor.putBoolean("audio",true);
                    editor.commit();
                }
            }
        });










        //*********************************************** on Frame rate click**********************************************************************//
        framerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every click. Since it is not cancelable, back and
                // outside taps do nothing, and only a matching choice or the cancel button closes
                // it.
                final Dialog dialog1 = new Dialog(AppSettings.this);
                dialog1.setContentView(R.layout.framerate_popup);
                dialog1.setTitle("Frame-Rate");
                dialog1.setCancelable(false);

                radioGroup = (RadioGroup) dialog1.findViewById(R.id.radioGroup);
                cancel_framerate    = (Button) dialog1.findViewById(R.id.cancel_btn);

                dialog1.show();

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // find which radio button is selected
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                        // -1 is the id passed when the group's check is cleared, and the null
                        // check covers an id not found in the group.
                        if (radioButton != null && checkedId > -1) {
                            // The label changes for any checked button before matching. A button
                            // whose text matches none of the options below changes the shown text,
                            // but stores nothing and leaves the dialog open.
                            framerateText.setText(radioButton.getText());

                            // Matching is on button text, ignoring case, so "60 FPS" stores 60.
                            // The texts differ, so at most one branch runs, and each one commits
                            // and dismisses.
                            if(radioButton.getText().toString().equalsIgnoreCase("60 FPS") ) {

                                editor = preferences.edit();
                                editor.putInt("framerate", 60);
                                editor.commit();

                                dialog1.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("50 FPS") ) {
                                editor = preferences.edit();
                                editor.putInt("framerate", 50);
                                editor.commit();

                                dialog1.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("48 FPS") ) {
                                editor = preferences.edit();
                                editor.putInt("framerate", 48);
                                editor.commit();

                                dialog1.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("30 FPS") ) {
                                editor = preferences.edit();
                                editor.putInt("framerate", 30);
                                editor.commit();

                                dialog1.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("25 FPS") ) {
                                editor = preferences.edit();
                                editor.putInt("framerate", 25);
                                editor.commit();

                                dialog1.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("24 FPS") ) {
                                editor = preferences.edit();
                                editor.putInt("framerate", 24);
                                editor.commit();

                                dialog1.dismiss();
                            }
                        }
                    }
                });

                // Closes the dialog without writing any preference.
                cancel_framerate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog1.dismiss();
                    }
                });
            }
        });



        //*********************************************** on Bit rate click**********************************************************************//
        bitrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Follows the same pattern as the frame-rate dialog, with ids looked up inside
                // this dialog's own layout.
                final Dialog dialog = new Dialog(AppSettings.this);
                dialog.setContentView(R.layout.bitratepopup);
                dialog.setTitle("Bit-Rate");
                dialog.setCancelable(false);

                radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                cancel_bitrate    = (Button) dialog.findViewById(R.id.cancel_btn);

                dialog.show();

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // find which radio button is selected
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                        if (radioButton != null && checkedId > -1) {
                            bitrateText.setText(radioButton.getText());

                            // "Auto" stores a fixed 6000000 bits per second, in the same unit as
                            // the other options.
                            if(radioButton.getText().toString().equalsIgnoreCase("Auto") ) {

                                editor = preferences.edit();
                                editor.putInt("bitrate", 6000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                            // "12 Mbps" stores 12 × 1,000,000 = 12000000, and the branches below
                            // use the same scale.
                            if(radioButton.getText().toString().equalsIgnoreCase("12 Mbps") ) {
                                editor = preferences.edit();
                                editor.putInt("bitrate", 12000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("10 Mbps") ) {
                                editor = preferences.edit();
                                editor.putInt("bitrate", 10000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("8 Mbps") ) {
                                editor = preferences.edit();
                                editor.putInt("bitrate", 8000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("4 Mbps") ) {
                                editor = preferences.edit();
                                editor.putInt("bitrate", 4000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("2 Mbps") ) {
                                editor = preferences.edit();
                                editor.putInt("bitrate", 2000000);
                                editor.commit();

                                dialog.dismiss();
                            }
                        }
                    }
                });

                cancel_bitrate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }
        });





        //*********************************************** on resolution click**********************************************************************//
        resolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog2 = new Dialog(AppSettings.this);
                dialog2.setContentView(R.layout.resolutionpop_up);
                dialog2.setTitle("Resolution");
                dialog2.setCancelable(false);

                RadioButton button1 = (RadioButton) dialog2.findViewById(R.id.radioButton1);
                RadioButton button2 = (RadioButton) dialog2.findViewById(R.id.radioButton2);
                RadioButton button3 = (RadioButton) dialog2.findViewById(R.id.radioButton3);
                RadioButton button4 = (RadioButton) dialog2.findViewById(R.id.radioButton4);

                radioGroup = (RadioGroup) dialog2.findViewById(R.id.radioGroup);
                cancel_resolution    = (Button) dialog2.findViewById(R.id.cancel_btn);

                dialog2.show();

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // find which radio button is selected
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                        if (radioButton != null && checkedId > -1) {
                            res_text.setText(radioButton.getText());

                            // The label puts the larger number first, but that number is stored as
                            // Height and the smaller as Width. So "854x480" stores Width 480 and
                            // Height 854, both in one commit.
                            if(radioButton.getText().toString().equalsIgnoreCase("854x480") ) {

                                editor = preferences.edit();
                                editor.putInt("Width", 480);
                                editor.putInt("Height", 854);

                                editor.commit();

                                dialog2.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("640x360") ) {
                                editor = preferences.edit();
                                editor.putInt("Width", 360);
                                editor.putInt("Height", 640);

                                editor.commit();

                                dialog2.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("426x240") ) {
                                editor = preferences.edit();
                                editor.putInt("Width", 240);
                                editor.putInt("Height", 426);

                                editor.commit();
                                dialog2.dismiss();
                            }
                            if(radioButton.getText().toString().equalsIgnoreCase("1280x720") ) {
                                editor = preferences.edit();
                                editor.putInt("Width", 720);
                                editor.putInt("Height", 1280);

                                editor.commit();
                                dialog2.dismiss();
                            }

                        }
                    }
                });

                // Closes the dialog and leaves the stored resolution as it was.
                cancel_resolution.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog2.dismiss();
                    }
                });
            }
        });

    }











    /**
     * Inflates menu_settings into the action bar, and returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // action_settings is consumed with no action taken, and every other item goes to the
        // default handling.
        return id == R.id.action_settings ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and the lines below still run within
        // this callback.
        super.onBackPressed();

        // Restarts the floating control that onCreate stopped, so it reappears after leaving
        // settings.
        Intent in = new Intent(getApplicationContext(), ControlService.class);

                startService(in);
        finish();
        // Called after finish() so the app's back animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
    }



}
