/*
 * Backs an expandable list of sounds in which each group header shows a title and a play button,
 * and each group has exactly one child row of action buttons. Headers drive playback through the
 * static MediaPlayer held by MainActivity. The static ringtone field and a fragment's last-focused
 * view decide which header shows the playing state. Binding a child row copies that group's raw
 * audio resource to a numbered MP3 under external storage. The row's buttons then register that
 * file in MediaStore and make it the default ringtone, notification or alarm sound, pass the item
 * to a contact picker, or copy the sound again for sharing. On Android M and later, every action
 * except share first needs the write-settings permission, and opens the settings screen instead
 * when it is missing.
 */
package com.daldeza.ringtonefree.newringtones.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.daldeza.ringtonefree.newringtones.MainActivity;
import com.daldeza.ringtonefree.newringtones.R;
import com.daldeza.ringtonefree.newringtones.fragment.RingtonesFragment;
import com.daldeza.ringtonefree.newringtones.model.Item;
import cn.pedant.SweetAlert.SweetAlertDialog;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Groups are the header strings and itemsByGroup maps each header to its single Item, so both
 * collections must hold the same keys for every position.
 */
public class ExpandableRecyclerView extends BaseExpandableListAdapter {
    public Context context;
    public List<String> groups;
    public HashMap<String, Item> itemsByGroup;
    /**
     * Serves only as a holder for the last header view that showed the playing state, so the
     * header click handler can reset that view's icons.
     */
    public RingtonesFragment fragment = new RingtonesFragment();
    public Item currentItem;
    public View focusedView = null;
    /**
     * Static, so it is shared by every adapter instance; it holds the file name of the sound that
     * last started and is cleared to empty when playback is stopped by a tap or by getFocusedView.
     */
    public static String ringtone = "";//for checking which ringtone is playing
    /**
     * Records the group position of the sound most recently started from the first or fourth
     * branch of the header click handler.
     */
    public int playingGroup = 0;//for checking which group is playing
    /**
     * Read through getExpanded and expandedIndexOf, and changed only through setExpanded.
     */
    public int expandedIndex = 0;
    public File savedFile;

    public ExpandableRecyclerView(Context ctx, List<String> headers, HashMap<String, Item> items) {
        context = ctx;
        groups = headers;
        itemsByGroup = items;
    }

    /**
     * Copies until read returns -1, writing exactly the count read each time; neither stream is
     * closed here, so the caller owns both and must close them.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 1024];//1MB buffer
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child; the Item is looked up by the
        // group's header string and is null if the map has no entry for it.
        return itemsByGroup.get(groups.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, since getChildrenCount allows only child position 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so each expanded group shows a single action row for its Item.
        return 1;//one Item each Group
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        // The cast relies on getChild returning the Item mapped to this group's header.
        final Item item = (Item) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; only a null convertView is inflated, and the handlers
        // below are replaced on every bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recycler_child, null);

        }

        // The inline numbers only label the buttons; the ids must exist in the recycler_child
        // layout or findViewById returns null.
        RelativeLayout relativeLayoutNotification = convertView.findViewById(R.id.relativeViewNotification);//-1-button notification
        RelativeLayout relativeLayoutAlarm = convertView.findViewById(R.id.relativeViewAlaram);//-2-button alarm
        RelativeLayout relativeLayoutRingtone = convertView.findViewById(R.id.relativeViewRingtone);//-3-button ringtone
        RelativeLayout relativeLayoutContact = convertView.findViewById(R.id.relativeViewContact);//-4-button Contact
        RelativeLayout relativeLayoutShare = convertView.findViewById(R.id.relativeViewShare);

        // Write the MP3 file to disk

        final String filename = "Sound " + groupPosition + ".mp3";

        // The file name comes from the group position, so group 3 writes Sound 3.mp3 into this
        // folder and rewrites it each time the row is bound.
        final File sdcard = Environment.getExternalStorageDirectory();
        final File folder = new File(sdcard.getAbsolutePath() + "/my_soundboard_app2/");
        // The result of mkdirs is ignored; an existing folder leaves it false without harm.
        folder.mkdirs();
        // A local, so each row's click handlers use the file written for that row.
        final File savedFile = new File(folder, filename);

        // Opened before the try block, so the read and write loop below copies this group's
        // resource into the numbered file.
        InputStream rawResource = context.getResources().openRawResource(item.getRessource());
        OutputStream outputStream = null;

        try {
            Log.i("EVENTHANDLER", "Saving sound " + item.getFileName());
            outputStream = new FileOutputStream(savedFile);

            byte[] buffer = new byte[1024];

            int read;

            // Reads at most 1024 bytes per pass and writes only the count read, so the last
            // partial chunk is not padded.
            while ((read = rawResource.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            rawResource.close();

            outputStream.close();

        } catch (IOException e) {
            // A failure is only logged; the click handlers below are attached either way and use
            // whatever file is on disk.
            Log.e("EVENTHANDLER", "Failed to save file: " + e.getMessage());
        }

        // Sets the numbered file as the default ringtone; on M and later the permission is checked
        // at tap time, so a user who grants it in settings must tap again.
        relativeLayoutRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(parent.getContext())) {
                        if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_RINGTONE, savedFile))
                            showSuccessMessage((MainActivity) context, "Ringtone");
                    } else {
                        // Shadows the adapter's context with the view's; FLAG_ACTIVITY_NEW_TASK
                        // lets startActivity work even if that context is not an activity.
                        Context context = v.getContext();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_RINGTONE, savedFile))
                        showSuccessMessage((MainActivity) context, "Ringtone");
                }

            }
        });

        // Same flow as the ringtone button, but passes TYPE_NOTIFICATION and shows the
        // notification success text.
        relativeLayoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(parent.getContext())) {

                        if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_NOTIFICATION, savedFile))
                            showSuccessMessage((MainActivity) context, "Notification");
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_NOTIFICATION, savedFile))
                        showSuccessMessage((MainActivity) context, "Notification");
                }


            }
        });

        // Stores the item on MainActivity before launching the contact picker, because the picked
        // contact comes back later through the activity's result callback with request code 2115.
        relativeLayoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(parent.getContext())) {
                        ((MainActivity) context).setItem(item);
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        ((MainActivity) context).startActivityForResult(intent, 2115);
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    ((MainActivity) context).setItem(item);
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    ((MainActivity) context).startActivityForResult(intent, 2115);
                }

            }
        });

        // Same flow as the ringtone button, but passes TYPE_ALARM and shows the alarm success
        // text.
        relativeLayoutAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(parent.getContext())) {
                        if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_ALARM, savedFile))
                            showSuccessMessage((MainActivity) context, "Alarm");
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (applySound(ExpandableRecyclerView.this, context, RingtoneManager.TYPE_ALARM, savedFile))
                        showSuccessMessage((MainActivity) context, "Alarm");
                }

            }
        });
        relativeLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing always uses a single sound.mp3 in the external storage root, which is
                // overwritten on each share, and does not use the numbered file written above.
                File file = new File(Environment.getExternalStorageDirectory(), "sound.mp3");
                // Open the raw resource file
                try {
                    InputStream in = context.getResources().openRawResource(item.getRessource());
                    OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "sound.mp3"));

                    // Transfer bytes from in to out
                    byte[] buffer = new byte[1024];
                    int len;
                    // Loops while read returns more than zero, which ends the copy at end of
                    // stream just as the -1 checks elsewhere do.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing is shared when the copy fails.
                    return;
                }
                // The authority string must match a FileProvider declared for this app, and the
                // file must lie under one of its configured paths, or getUriForFile throws.
                Uri myUri = FileProvider.getUriForFile(context, "com.daldeza.ringtonefree.newringtones.fileprovider", file);
                // Share the file
                Intent intent = ShareCompat.IntentBuilder.from((MainActivity) context).setType("audio/*").setSubject("Share Ringtone").setStream(myUri).setChooserTitle("Share").createChooserIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen receiving app read the content
                // URI without storage permission.
                context.startActivity(intent);

            }
        });


        // Runs the fade-in each time a child row is bound, including rebinds of recycled rows.
        convertView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The header string at this position, also used as the key into itemsByGroup.
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group IDs are positions, which is what hasStableIds reports to the list view.
        return groupPosition;
    }


    /**
     * Not a plain getter: it clears the playing-name marker and stops and resets the shared player
     * before returning the last tapped header, so the player must be prepared or recreated before
     * it can start again.
     */
    public View getFocusedView() {
        ringtone = ""; //resets the variable
        MainActivity.mediaPlayer.stop();
        MainActivity.mediaPlayer.reset();
        return focusedView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String groupName = (String) getGroup(groupPosition);
        final Item item = (Item) getChild(groupPosition, 0);

        // Holds the item of whichever header was bound most recently, not necessarily the expanded
        // or playing one.
        currentItem = item;

        //to build the group view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh header is inflated on every call, so any listener tied to an older header's
        // views no longer affects what is on screen.
        convertView = inflater.inflate(R.layout.recycle_header, null);

        final View playButton = convertView.findViewById(R.id.btn_play);
        TextView grouptitle = convertView.findViewById(R.id.header_title);
        grouptitle.setText(groupName);

        final View headerView = convertView;
        final ImageView playImage = convertView.findViewById(R.id.btn_play);
        final EqualizerView equalizer = convertView.findViewById(R.id.equalizer_view);
        final ImageView moreButton = convertView.findViewById(R.id.moreImg);


        // Every header starts in the idle state and is switched to the playing state only if its
        // file name matches the shared marker.
        equalizer.stopBars();
        equalizer.setVisibility(View.INVISIBLE);

        if (ringtone.equals(item.getFileName())) {
            equalizer.setVisibility(View.VISIBLE);
            equalizer.animateBars();
            moreButton.setVisibility(View.INVISIBLE);
            playImage.setImageResource(R.mipmap.ic_pause);
            fragment.setLastfocusedview(headerView);
            focusedView = headerView;
            ringtone = item.getFileName();

            // The completion listener is registered again here because the header was just
            // re-inflated; the previous listener would update views that are no longer shown.
            MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    equalizer.setVisibility(View.INVISIBLE);
                    equalizer.stopBars();
                    moreButton.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.mipmap.ic_play);
                }
            });
        }

        // Applied after the marker check, so a header whose sound has already finished shows the
        // play icon even though the marker still holds its name.
        if (!MainActivity.mediaPlayer.isPlaying()) {
            equalizer.setVisibility(View.INVISIBLE);
            equalizer.stopBars();
            moreButton.setVisibility(View.VISIBLE);
            playImage.setImageResource(R.mipmap.ic_play);
        }


        // Four cases are chosen by whether the shared player is playing and whether the marker
        // equals this item's name: start a new sound, stop the same sound, restart a finished
        // sound, or switch from another sound.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                focusedView = headerView;
                if (!MainActivity.mediaPlayer.isPlaying() && !ringtone.equals(item.getFileName())) {// if media player is not playing first time

                    // The first branch handles a fresh start, for example after a stop tap has
                    // cleared the marker to empty, so tapping A then shows pause and sets
                    // playingGroup to this group.
                    fragment.setLastfocusedview(headerView);
                    ringtone = item.getFileName();
                    // The old player is stopped and released before create, so only one shared
                    // player instance holds native resources at a time.
                    if (MainActivity.mediaPlayer != null) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                    }
                    MainActivity.mediaPlayer = MediaPlayer.create(context, item.getRessource());
                    MainActivity.mediaPlayer.start();

                    equalizer.setVisibility(View.VISIBLE);
                    equalizer.animateBars();
                    moreButton.setVisibility(View.INVISIBLE);
                    playImage.setImageResource(R.mipmap.ic_pause);
                    playingGroup = groupPosition;

                } else if (MainActivity.mediaPlayer.isPlaying() && ringtone.equals(item.getFileName())) {//if media player playing and the focused ringtone is same as playing now
                    // Clearing the marker means the next tap on this header falls into the first
                    // branch and starts the sound from the beginning.
                    ringtone = "";
                    MainActivity.mediaPlayer.stop();
                    equalizer.setVisibility(View.INVISIBLE);
                    equalizer.stopBars();
                    moreButton.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.mipmap.ic_play);
                } else if (!MainActivity.mediaPlayer.isPlaying() && ringtone.equals(item.getFileName())) {

                    // Reached after the sound played to its end: completion does not clear the
                    // marker, so the name still matches while the player is idle, and a new player
                    // restarts it.
                    if (MainActivity.mediaPlayer != null) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                    }
                    MainActivity.mediaPlayer = MediaPlayer.create(context, item.getRessource());
                    MainActivity.mediaPlayer.start();
                    equalizer.setVisibility(View.VISIBLE);
                    equalizer.animateBars();
                    moreButton.setVisibility(View.INVISIBLE);
                    playImage.setImageResource(R.mipmap.ic_pause);
                } else if (MainActivity.mediaPlayer.isPlaying() && !ringtone.equals(item.getFileName())) {//if player is running and the focused ringtone is not the same running
                    ringtone = item.getFileName();

                    // The previous header is taken from the fragment's last-focused view so its
                    // pause icon and equalizer can be reset before the new sound starts.
                    ImageView lastPlayImage = fragment.getLastfocusedview().findViewById(R.id.btn_play);//the current selected group
                    ImageView lastMoreImage = fragment.getLastfocusedview().findViewById(R.id.moreImg);
                    EqualizerView lastEqualizer = fragment.getLastfocusedview().findViewById(R.id.equalizer_view);//anim

                    final int oldgroup = playingGroup; //getting the running sound group
                    expandedIndexOf(ExpandableRecyclerView.this);

                    lastPlayImage.setImageResource(R.mipmap.ic_play);
                    lastMoreImage.setVisibility(View.VISIBLE);
                    lastEqualizer.setVisibility(View.INVISIBLE);
                    lastEqualizer.stopBars();
                    // Switching updates playingGroup and, after starting, makes this header the
                    // last-focused view for the next switch.
                    playingGroup = groupPosition;
                    if (MainActivity.mediaPlayer != null) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                    }
                    MainActivity.mediaPlayer = MediaPlayer.create(context, item.getRessource());
                    MainActivity.mediaPlayer.start();
                    equalizer.setVisibility(View.VISIBLE);
                    equalizer.animateBars();
                    moreButton.setVisibility(View.INVISIBLE);
                    playImage.setImageResource(R.drawable.ic_pause);

                    fragment.setLastfocusedview(headerView);
                }
                // Registered on whichever player is current after the tap, so when the sound
                // finishes this header returns to the idle state; the marker is left as is.
                MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        equalizer.setVisibility(View.INVISIBLE);
                        equalizer.stopBars();
                        moreButton.setVisibility(View.VISIBLE);
                        playImage.setImageResource(R.mipmap.ic_play);
                    }
                });
            }
        });


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // True because both group and child IDs are derived directly from positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the stored expanded index, which starts at 0 and changes only through setExpanded.
     */
    public int getExpanded() {
        return expandedIndex;
    }

    public void setExpanded(int expanded) {
        this.expandedIndex = expanded;
    }

    /**
     * Chooses the content text by the label; any label other than Ringtone, Notification or Alarm
     * shows no dialog. Title and text come from the adapter's context, while the dialog is
     * attached to the given activity.
     */
    public void showSuccessMessage(final Activity activity, final String setToStr) {
        switch (setToStr) {
            case "Ringtone":
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success_msg))
                        .setContentText(context.getString(R.string.setasringtone))
                        .show();
                break;
            case "Notification":
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success_msg))
                        .setContentText(context.getString(R.string.setasnotification))
                        .show();
                break;
            case "Alarm":
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success_msg))
                        .setContentText(context.getString(R.string.setasalarm))
                        .show();
                break;
        }

    }

    /**
     * Registers the file in MediaStore if needed and makes it the system default for soundType,
     * one of the RingtoneManager TYPE_ constants. Returns false, changing nothing, when the file
     * has no MediaStore row and none can be inserted.
     */
    public final boolean applyAsSystemSound(final Context context, int soundType, final File savedFile) {
        //set the file as an audio file, but make sure it does not show up in the user's
        //   music library
        ContentValues contentValues = new ContentValues();
        // The absolute path is the key findMediaUri matches on, so the same file maps to the same
        // MediaStore row on later taps.
        contentValues.put(MediaStore.MediaColumns.DATA, savedFile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, savedFile.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.Audio.Media.ARTIST, "HandOfBlood");
        // All three usage flags are set, so one row can serve as ringtone, notification or alarm
        // regardless of soundType.
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
        contentValues.put(MediaStore.Audio.Media.IS_PODCAST, false);
        //content uri of the media table for the file's path
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(savedFile.getAbsolutePath());
        // An existing row is reused before inserting, so repeated taps on the same file do not add
        // duplicate rows.
        Uri soundUri = findMediaUri(context, uri, savedFile.getAbsolutePath());
        if (null == soundUri)
            soundUri = context.getContentResolver().insert(uri, contentValues);
        // insert returns null when the provider rejects the row; past this check, setting the
        // default needs the write-settings permission, which the click handlers verify on M and
        // later.
        if (null == soundUri)
            return false;

        //use the Android framework to actually apply the sound
        RingtoneManager.setActualDefaultRingtoneUri(context,
                soundType, soundUri);
        return true;
    }

    // Looks up an existing media store entry for the given file path
    public static Uri findMediaUri(final Context context, final Uri externalUri
            , final String filePath)
    {
        Cursor cursor = null;
        try {
            // Selects rows whose DATA column equals the given path, passing the path as a bound
            // argument rather than splicing it into the selection.
            cursor = context.getContentResolver().query(
                    externalUri,
                    new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA },
                    MediaStore.MediaColumns.DATA + " = ?",
                    new String[] { filePath },
                    null,
                    null);
            // A null cursor and an empty result both mean no row exists, and both return null so
            // the caller can insert one.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            // Only the first matching row is used; its id is appended to the table URI, so an id
            // of 42 gives the table URI followed by /42.
            cursor.moveToFirst();
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = cursor.getInt(idIndex);
            return Uri.parse(externalUri.toString() + "/" + id);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }

    /**
     * Reads the instance field directly; the header click handler calls it without using the
     * result.
     */
    public static int expandedIndexOf(final ExpandableRecyclerView adapter) {
        return adapter.expandedIndex;
    }

    /**
     * Static entry used by the click handlers; delegates to applyAsSystemSound on the given
     * adapter and returns its result.
     */
    public static boolean applySound(final ExpandableRecyclerView adapter
            , final Context context, int soundType, final File savedFile) {
        return adapter.applyAsSystemSound(context, soundType, savedFile);
    }
}
