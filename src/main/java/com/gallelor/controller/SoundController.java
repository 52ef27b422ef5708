/*
 * Keeps one app-wide catalogue of alarm sounds: five bundled sounds, followed by the audio files
 * listed in the media store. The selected sound is tracked through a path saved in preferences.
 * The constructor builds both lists and then marks the saved selection, falling back to the first
 * bundled sound. A single MediaPlayer plays either kind of path and is released by stopSound.
 */
package com.gallelor.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.Log;

import com.gallelor.R;
import com.gallelor.model.AlarmSound;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.WordUtil;

import java.util.ArrayList;

/**
 * Extending ContextWrapper lets it pass itself as the context for preferences, resources and the
 * content resolver.
 */
public class SoundController extends ContextWrapper {
    private static final String TAG = "SoundController";
    private static SoundController instance;
    private MediaPlayer mMediaPlayer;

    public static final String BEEP1 = "Beep 1";
    public static final String BEEP2 = "Beep 2";
    public static final String HILLSIDE = "Hillside";
    public static final String ILLUMINATE = "Illuminate";
    public static final String TIMBA = "Timba";

    private ArrayList<AlarmSound> mDefaultSounds;
    private ArrayList<AlarmSound> mSystemAlarmSounds;
    /**
     * Refilled by getAllAlarmSound. getSelectedAlarmPosition indexes into it, so positions follow
     * the order of bundled sounds, then system sounds.
     */
    private ArrayList<AlarmSound> mAllAlarmSound = new ArrayList<>();

    /**
     * Both lists must exist before updateSelectedSound, which walks them.
     */
    private SoundController(Context context) {
        super(context);
        mMediaPlayer = new MediaPlayer();
        generateDefaultSound();
        generateAllSystemSound();
        updateSelectedSound();
    }

    public static synchronized SoundController getInstance(Context context) {
        if (instance == null) instance = new SoundController(context);
        return instance;
    }

    public ArrayList<AlarmSound> getDefaultSounds() {
        return mDefaultSounds;
    }

    public ArrayList<AlarmSound> getSystemAlarmSounds() {
        return mSystemAlarmSounds;
    }

    /**
     * Refills the same list object on every call, so a list returned earlier changes too.
     */
    public ArrayList<AlarmSound> getAllAlarmSound() {
        mAllAlarmSound.clear();
        mAllAlarmSound.addAll(mDefaultSounds);
        mAllAlarmSound.addAll(mSystemAlarmSounds);
        return mAllAlarmSound;
    }

    /**
     * An empty path gives the beep1 string resource. A numeric path maps a bundled id to its name,
     * and an unknown id maps to Beep 1. A non-numeric path makes Integer.valueOf throw, and the
     * name is taken from the file path.
     */
    public String getSelectedSoundName() {
        String path = PrefUtils.getSelectedSoundPath(this);

        if (path.equalsIgnoreCase("")) return getResources().getString(R.string.beep1);
        try {
            int idx = Integer.valueOf(path);
            switch (idx) {
                case R.raw.beep1:
                    return BEEP1;
                case R.raw.beep2:
                    return BEEP2;
                case R.raw.hillside:
                    return HILLSIDE;
                case R.raw.illuminate:
                    return ILLUMINATE;
                case R.raw.timba:
                    return TIMBA;
                default:
                    return BEEP1;
            }
        } catch (Exception e) {
            return WordUtil.getSoundNameFromPath(path);
        }
    }

    /**
     * Returns 0 if nothing is marked or if getAllAlarmSound has not filled the list yet.
     */
    public int getSelectedAlarmPosition() {
        for (int i = 0; i < mAllAlarmSound.size(); i++) {
            if (mAllAlarmSound.get(i).isSelected()) return i;
        }

        return 0;
    }

    /**
     * Marks only the first sound whose path matches the saved path, ignoring case, checking
     * bundled sounds first. If none matches, the first bundled sound is marked and its id saved,
     * so later reads agree.
     */
    private void updateSelectedSound() {
        String path = PrefUtils.getSelectedSoundPath(this);
        Log.d(TAG, "updateSelectedSound: " + path);

        for (AlarmSound s : mDefaultSounds) s.setSelected(false);
        for (AlarmSound s : mSystemAlarmSounds) s.setSelected(false);

        for (AlarmSound s : mDefaultSounds) {
            if (s.getPath().equalsIgnoreCase(path)) {
                s.setSelected(true);
                return;
            }
        }

        for (AlarmSound s : mSystemAlarmSounds) {
            s.setSelected(false);
            if (s.getPath().equalsIgnoreCase(path)) {
                s.setSelected(true);
                return;
            }

        }
        mDefaultSounds.get(0).setSelected(true);
        PrefUtils.putSelectedSoundPath(this, String.valueOf(R.raw.beep1));
    }

    private void generateDefaultSound() {
        mDefaultSounds = new ArrayList<>();
        // paths are raw resource ids of the bundled sounds
        AlarmSound s1 = new AlarmSound(BEEP1, AlarmSound.SoundSection.DEFAULT, String.valueOf(R.raw.beep1), false);
        AlarmSound s2 = new AlarmSound(BEEP2, AlarmSound.SoundSection.DEFAULT, String.valueOf(R.raw.beep2), false);
        AlarmSound s3 = new AlarmSound(HILLSIDE, AlarmSound.SoundSection.DEFAULT, String.valueOf(R.raw.hillside), false);
        AlarmSound s4 = new AlarmSound(ILLUMINATE, AlarmSound.SoundSection.DEFAULT, String.valueOf(R.raw.illuminate), false);
        AlarmSound s5 = new AlarmSound(TIMBA, AlarmSound.SoundSection.DEFAULT, String.valueOf(R.raw.timba), false);
        mDefaultSounds.add(s1);
        mDefaultSounds.add(s2);
        mDefaultSounds.add(s3);
        mDefaultSounds.add(s4);
        mDefaultSounds.add(s5);
    }

    private void generateAllSystemSound() {
        mSystemAlarmSounds = new ArrayList<>();
        String[] proj = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        Cursor internalSound = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj, null, null, null);
        Cursor externalSound = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
        mSystemAlarmSounds.addAll(getSoundsByCursor(internalSound));
        mSystemAlarmSounds.addAll(getSoundsByCursor(externalSound));
    }

    private ArrayList<AlarmSound> getSoundsByCursor(Cursor cursor) {
        ArrayList<AlarmSound> res = new ArrayList<>();
        // A null or empty cursor gives an empty list. Any non-null cursor is closed.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int column_index_DISPLAY_NAME = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int column_index_DATA = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                String DISPLAY_NAME = cursor.getString(column_index_DISPLAY_NAME);
                String DATA = cursor.getString(column_index_DATA);
                AlarmSound alarmSound = new AlarmSound(DISPLAY_NAME, AlarmSound.SoundSection.SYSTEM, DATA, false);
                res.add(alarmSound);

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return res;
    }

    /**
     * Always loops, and leaves the saved selection unchanged.
     */
    public void playSelectedSound() {
        String path = PrefUtils.getSelectedSoundPath(this);
        playSound(path, false, true);
    }

    /**
     * With isNeededSave, the path is saved and the marks are refreshed before playback, so both
     * hold even if playback then fails.
     */
    public void playSound(String selectedPath, boolean isNeededSave, boolean isLoop) {
        Log.d(TAG, "playSound() called with: soundPath = [" + selectedPath + "], neededSave = [" + isNeededSave + "], isLoop = [" + isLoop + "]");
        if (isNeededSave) {
            PrefUtils.putSelectedSoundPath(this, selectedPath);
            updateSelectedSound();
        }
        try {
            if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            try {
                // numeric paths are raw resource ids, others are file paths
                try {
                    // create(...) returns a new player, or null when the sound cannot be loaded. It
                    // replaces the reset one, which is released. A non-numeric path throws before
                    // that, and the reset player is loaded from the file instead.
                    MediaPlayer player = MediaPlayer.create(this, Integer.valueOf(selectedPath));
                    mMediaPlayer.release();
                    mMediaPlayer = player;
                } catch (Exception e) {
                    e.printStackTrace();
                    mMediaPlayer.setDataSource(selectedPath);
                    mMediaPlayer.prepare();
                }
            } finally {
                // Runs even if loading threw. If create returned null, mMediaPlayer is null here.
                // If the file failed to load, start throws on the unprepared player. Either way,
                // the outer catch takes over.
                mMediaPlayer.setLooping(isLoop);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves a fresh idle player after any failure, ready for the next playSound to reset.
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            Log.e(TAG, "playSound: ");
        }

    }

    public void stopSound() {
        Log.e(TAG, "stopSound: ");
        // Only a playing player is released. A paused or finished player is kept for the next
        // playSound to reset.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
