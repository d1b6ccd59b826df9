/*
 * Passes every change in the device's active audio-recording configurations to the
 * screen-recording detector's audio-source check.
 */
package app.recording;

import android.media.AudioManager;

import java.util.List;

public final class AudioRecordingListener extends AudioManager.AudioRecordingCallback {
    @Override
    public final void onRecordingConfigChanged(List configs) {
        super.onRecordingConfigChanged(configs);
        ScreenRecordDetector.updateAudioSourceState(configs);
    }
}
