/*
 * Holds six MediaPlayer instances for the capture screen's events. Each is created from the same
 * raw beep resource, so every event plays an identical tone.
 */
package com.evbefen.iddk.demo;

import android.content.Context;
import android.media.MediaPlayer;

import com.belbera.contractor.R;

/** The sounds of the capture screen (one placeholder tone for all). */
public class MediaData {

    public MediaPlayer deviceDisconnected;
    public MediaPlayer moveEyeClosePlayer;
    public MediaPlayer eyeDetectedPlayer;
    public MediaPlayer captureFinishedPlayer;
    public MediaPlayer captureAbortedPlayer;
    public MediaPlayer noEyeQualifiedPlayer;

    /**
     * Each create call prepares a separate player from the resource, so the six can play
     * independently. MediaPlayer.create returns null when preparation fails, so any of these
     * fields can be null.
     */
    public MediaData(Context context) {
        deviceDisconnected = MediaPlayer.create(context, R.raw.beep);
        moveEyeClosePlayer = MediaPlayer.create(context, R.raw.beep);
        eyeDetectedPlayer = MediaPlayer.create(context, R.raw.beep);
        captureFinishedPlayer = MediaPlayer.create(context, R.raw.beep);
        captureAbortedPlayer = MediaPlayer.create(context, R.raw.beep);
        noEyeQualifiedPlayer = MediaPlayer.create(context, R.raw.beep);
    }
}
