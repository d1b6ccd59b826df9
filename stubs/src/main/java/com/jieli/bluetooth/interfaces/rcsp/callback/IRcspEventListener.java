/* Stand-in for the JieLi RCSP SDK (not served here): listener of the device's RCSP events. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.ChannelInfo;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.pc_slave.PCSlavePlayStatusInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFAudioSourceInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFPlayStatusInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;

import java.util.List;

public interface IRcspEventListener {
    default void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> list) {
    }

    default void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
    }

    default void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
    }

    default void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
    }

    default void onAuxStatusChange(BluetoothDevice device, boolean isScanning) {
    }

    default void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    default void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
    }

    default void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
    }

    default void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
    }

    default void onDeviceModeChange(BluetoothDevice device, int mode) {
    }

    default void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState doubleConnectionState) {
    }

    default void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam dynamicLimiterParam) {
    }

    default void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    default void onEqPresetChange(BluetoothDevice device, EqPresetInfo presetInfo) {
    }

    default void onFileFormatChange(BluetoothDevice device, String fileFormat) {
    }

    default void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> fmChannels) {
    }

    default void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
    }

    default void onFrequencyTx(BluetoothDevice device, float TxFrequency) {
    }

    default void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo) {
    }

    default void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus hearingChannelsStatus) {
    }

    default void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
    }

    default void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
    }

    default void onLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo) {
    }

    default void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
    }

    default void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
    }

    default void onPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info) {
    }

    default void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isAuxConnect, String appPackageName) {
    }

    default void onPeripheralsModeChange(BluetoothDevice device, int mode) {
    }

    default void onPhoneCallStatusChange(BluetoothDevice device, int callState) {
    }

    default void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
    }

    default void onReverberation(BluetoothDevice device, ReverberationParam reverberationParam) {
    }

    default void onSPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info) {
    }

    default void onSPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo info) {
    }

    default void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    default void onSoundCardStatusChange(BluetoothDevice device, long flags, byte[] data) {
    }

    default void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
    }

    default void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
    }

    default void onVolumeChange(BluetoothDevice device, VolumeInfo volume) {
    }

    default void onExpandFunction(BluetoothDevice device, int functionID, byte[] data) {
    }
}
