/*
 * Keeps ScreenRecordDetector.remoteSubmixActive in step with whether any input device of the
 * remote-submix type exists. Both the added and removed events ignore the arrays passed in and
 * rescan the full input list. Only an actual flip of the flag logs and calls notifyStateChanged.
 */
package app.recording;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;

public final class RemoteSubmixCallback extends AudioDeviceCallback {
    /**
     * The manager queried on each event, the same one this callback is registered with.
     */
    public final AudioManager audioManager;

    public RemoteSubmixCallback(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        boolean current = false;
        // 1 = GET_DEVICES_INPUTS
        AudioDeviceInfo[] devices = this.audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        if (devices != null) {
            for (AudioDeviceInfo device : devices) {
                // 25 = TYPE_REMOTE_SUBMIX
                if (device.getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    current = true;
                    break;
                }
            }
        }
        // Comparing against the stored flag suppresses repeat notifications. A second submix input
        // added while one is present changes nothing.
        if (current != ScreenRecordDetector.remoteSubmixActive) {
            ScreenRecordDetector.remoteSubmixActive = current;
            Log.i("ScreenRecordDetector", "REMOTE_SUBMIX device state changed: " + current);
            ScreenRecordDetector.notifyStateChanged();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        // Removal uses the same full rescan, so the flag clears only when no remote-submix input
        // remains.
        super.onAudioDevicesRemoved(removedDevices);
        boolean current = false;
        AudioDeviceInfo[] devices = this.audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        if (devices != null) {
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
                    current = true;
                    break;
                }
            }
        }
        if (current != ScreenRecordDetector.remoteSubmixActive) {
            ScreenRecordDetector.remoteSubmixActive = current;
            Log.i("ScreenRecordDetector", "REMOTE_SUBMIX device state changed: " + current);
            ScreenRecordDetector.notifyStateChanged();
        }
    }
}
