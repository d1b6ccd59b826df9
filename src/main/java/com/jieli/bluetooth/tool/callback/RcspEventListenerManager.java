/*
 * Relays RCSP device events to registered IRcspEventListener instances and offers static helpers
 * that notify one listener directly. Listeners are added and removed through the register and
 * unregister methods, which delegate to the base CbBasicHelper. Every on* override implements
 * IRcspEventListener by wrapping its call in a lambda for postCbEvent, so the manager can stand in
 * as a single listener for an event source. The static notify* methods take a different path: they
 * call the given listener at once on the caller's thread, bypassing postCbEvent and the Handler,
 * and they cover only some of the events.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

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
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;

import java.util.List;

/**
 * rcsp事件回调管理类
 *
 */
public class RcspEventListenerManager extends CbBasicHelper<IRcspEventListener> implements IRcspEventListener {

    /**
     * With no Handler supplied, it builds one on the main Looper and chains to the Handler
     * constructor further down, so on this path the base class always receives a non-null Handler.
     */
    public RcspEventListenerManager() {
        this(new Handler(Looper.getMainLooper()));
    }

    /**
     * 注册RCSP事件监听器
     *
     */
    public void registerRcspEventListener(OnRcspEventListener listener) {
        // Registration is delegated wholesale to addCallback; this method adds no checks of its
        // own, so duplicates and null are left to the base class.
        addCallback(listener);
    }

    /**
     * 取消注册RCSP事件监听器
     *
     */
    public void unregisterRcspEventListener(OnRcspEventListener listener) {
        // Removal also delegates to the base class; pass the same instance that was registered.
        removeCallback(listener);
    }

    @Override
    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> list) {
        // The list reference is captured as given, so every listener sees one shared List object,
        // and changes made by one listener are visible to those invoked after it.
        postCbEvent(listener -> listener.onAlarmDefaultBellListChange(device, list));
    }

    @Override
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
        postCbEvent(listener -> listener.onAlarmListChange(device, alarmListInfo));
    }

    @Override
    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        // Alarm notify and stop events carry the same AlarmBean type but are forwarded separately;
        // neither implies the other here.
        postCbEvent(listener -> listener.onAlarmNotify(device, alarmBean));
    }

    @Override
    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        postCbEvent(listener -> listener.onAlarmStop(device, alarmBean));
    }

    @Override
    public void onAuxStatusChange(BluetoothDevice device, boolean isScanning) {
        // The boolean is captured by value when this override runs, so each listener gets that
        // value no matter when the lambda executes.
        postCbEvent(listener -> listener.onAuxStatusChange(device, isScanning));
    }

    @Override
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
        postCbEvent(listener -> listener.onBatteryChange(device, batteryInfo));
    }

    @Override
    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
        postCbEvent(listener -> listener.onConnectedBtInfo(device, connectedBtInfo));
    }

    @Override
    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
        postCbEvent(listener -> listener.onCurrentVoiceMode(device, voiceMode));
    }

    @Override
    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
        postCbEvent(listener -> listener.onDevStorageInfoChange(device, devStorageInfo));
    }

    @Override
    public void onDeviceModeChange(BluetoothDevice device, int mode) {
        // The int mode is passed through unchanged and is not validated here.
        postCbEvent(listener -> listener.onDeviceModeChange(device, mode));
    }

    @Override
    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState doubleConnectionState) {
        postCbEvent(listener -> listener.onDoubleConnectionChange(device, doubleConnectionState));
    }

    @Override
    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam dynamicLimiterParam) {
        postCbEvent(listener -> listener.onDynamicLimiter(device, dynamicLimiterParam));
    }

    @Override
    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
        // onEqChange and onSoundCardEqChange take the same EqInfo type but go to different
        // listener methods, so an event posted through one is not seen by listeners that only
        // implement the other.
        postCbEvent(listener -> listener.onEqChange(device, eqInfo));
    }

    @Override
    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo presetInfo) {
        postCbEvent(listener -> listener.onEqPresetChange(device, presetInfo));
    }

    @Override
    public void onFileFormatChange(BluetoothDevice device, String fileFormat) {
        postCbEvent(listener -> listener.onFileFormatChange(device, fileFormat));
    }

    @Override
    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> fmChannels) {
        postCbEvent(listener -> listener.onFmChannelsChange(device, fmChannels));
    }

    @Override
    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
        postCbEvent(listener -> listener.onFmStatusChange(device, fmStatusInfo));
    }

    @Override
    public void onFrequencyTx(BluetoothDevice device, float TxFrequency) {
        // The float is captured as a primitive value, so every listener receives exactly the
        // number passed here.
        postCbEvent(listener -> listener.onFrequencyTx(device, TxFrequency));
    }

    @Override
    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo) {
        postCbEvent(listener -> listener.onHearingAssistInfo(device, hearingAssistInfo));
    }

    @Override
    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus hearingChannelsStatus) {
        postCbEvent(listener -> listener.onHearingChannelsStatus(device, hearingChannelsStatus));
    }

    @Override
    public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
        // Argument order matters: high comes before bass both here and in the listener call, so
        // onHighAndBassChange(d, 3, -2) reaches listeners as high 3 and bass -2.
        postCbEvent(listener -> listener.onHighAndBassChange(device, high, bass));
    }

    @Override
    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
        postCbEvent(listener -> listener.onID3MusicInfo(device, id3MusicInfo));
    }

    @Override
    public void onLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo) {
        postCbEvent(listener -> listener.onLightControlInfo(device, lightControlInfo));
    }

    @Override
    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
        postCbEvent(listener -> listener.onMusicNameChange(device, musicNameInfo));
    }

    @Override
    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
        postCbEvent(listener -> listener.onMusicStatusChange(device, musicStatusInfo));
    }

    @Override
    public void onPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info) {
        postCbEvent(listener -> listener.onPCSlavePlayStatusChange(device, info));
    }

    @Override
    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isAuxConnect, String appPackageName) {
        // All three arguments are forwarded in order; a null appPackageName is passed on
        // unchanged, since nothing here checks it.
        postCbEvent(listener -> listener.onPeripheralsConnectStatusChange(device, isAuxConnect, appPackageName));
    }

    @Override
    public void onPeripheralsModeChange(BluetoothDevice device, int mode) {
        postCbEvent(listener -> listener.onPeripheralsModeChange(device, mode));
    }

    @Override
    public void onPhoneCallStatusChange(BluetoothDevice device, int callState) {
        // callState is forwarded as the raw int it arrives as; no mapping or range check happens
        // here.
        postCbEvent(listener -> listener.onPhoneCallStatusChange(device, callState));
    }

    @Override
    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
        postCbEvent(listener -> listener.onPlayModeChange(device, playModeInfo));
    }

    @Override
    public void onReverberation(BluetoothDevice device, ReverberationParam reverberationParam) {
        postCbEvent(listener -> listener.onReverberation(device, reverberationParam));
    }

    @Override
    public void onSPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info) {
        postCbEvent(listener -> listener.onSPDIFAudioSourceInfoChange(device, info));
    }

    @Override
    public void onSPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo info) {
        postCbEvent(listener -> listener.onSPDIFPlayStatusChange(device, info));
    }

    @Override
    public void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
        postCbEvent(listener -> listener.onSoundCardEqChange(device, eqInfo));
    }

    @Override
    public void onSoundCardStatusChange(BluetoothDevice device, long flags, byte[] data) {
        // flags is a long captured by value, while data is an array captured by reference, so
        // listeners share one byte[] instance.
        postCbEvent(listener -> listener.onSoundCardStatusChange(device, flags, data));
    }

    @Override
    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
        postCbEvent(listener -> listener.onVoiceFunctionChange(device, voiceFunc));
    }

    @Override
    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
        // As with the alarm bell list, the List reference itself is shared by every listener
        // rather than copied per listener.
        postCbEvent(listener -> listener.onVoiceModeList(device, voiceModeList));
    }

    @Override
    public void onVolumeChange(BluetoothDevice device, VolumeInfo volume) {
        postCbEvent(listener -> listener.onVolumeChange(device, volume));
    }

    @Override
    public void onExpandFunction(BluetoothDevice device, int functionID, byte[] data) {
        // functionID selects nothing here; it and the raw data array go to each listener unchanged
        // and undecoded.
        postCbEvent(listener -> listener.onExpandFunction(device, functionID, data));
    }

    /**
     * Main constructor: the no-argument constructor calls it with a main-Looper Handler, and
     * callers with their own Handler can use it directly.
     */
    public RcspEventListenerManager(Handler mUIHandler){
        super(mUIHandler);
    }

    /**
     * Static helper that calls onConnectedBtInfo on the given listener immediately and on the
     * calling thread, unlike the instance override, which goes through postCbEvent; a null
     * listener throws NullPointerException.
     */
    public static void notifyConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo, IRcspEventListener listener){
        listener.onConnectedBtInfo(device, connectedBtInfo);
    }

    /**
     * Only some events have a static helper; for example, there is none for onEqChange,
     * onAlarmNotify or onPhoneCallStatusChange.
     */
    public static void notifyDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo, IRcspEventListener listener){
        listener.onDevStorageInfoChange(device, devStorageInfo);
    }

    /**
     * Because these helpers need no manager instance, they reach only the one listener passed in,
     * not any registered through registerRcspEventListener.
     */
    public static void notifyBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo, IRcspEventListener listener){
        listener.onBatteryChange(device, batteryInfo);
    }

    public static void notifyLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo, IRcspEventListener listener){
        listener.onLightControlInfo(device, lightControlInfo);
    }

    public static void notifyPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo, IRcspEventListener listener){
        listener.onPlayModeChange(device, playModeInfo);
    }

    public static void notifyReverberation(BluetoothDevice device, ReverberationParam reverberationParam, IRcspEventListener listener){
        listener.onReverberation(device, reverberationParam);
    }

    public static void notifyID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo, IRcspEventListener listener){
        listener.onID3MusicInfo(device, id3MusicInfo);
    }

    public static void notifyHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo, IRcspEventListener listener){
        listener.onHearingAssistInfo(device, hearingAssistInfo);
    }

    public static void notifyMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo, IRcspEventListener listener){
        listener.onMusicStatusChange(device, musicStatusInfo);
    }

    /**
     * Same direct pattern: any exception thrown by the listener propagates straight back to the
     * caller of this helper.
     */
    public static void notifyCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode, IRcspEventListener listener){
        listener.onCurrentVoiceMode(device, voiceMode);
    }

    public static void notifyDynamicLimiter(BluetoothDevice device, DynamicLimiterParam dynamicLimiterParam, IRcspEventListener listener){
        listener.onDynamicLimiter(device, dynamicLimiterParam);
    }

    public static void notifyVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc, IRcspEventListener listener){
        listener.onVoiceFunctionChange(device, voiceFunc);
    }

    public static void notifyEqPresetChange(BluetoothDevice device, EqPresetInfo presetInfo, IRcspEventListener listener){
        listener.onEqPresetChange(device, presetInfo);
    }

    /**
     * The String is passed as-is; a null or empty value reaches the listener without any check.
     */
    public static void notifyFileFormatChange(BluetoothDevice device, String fileFormat, IRcspEventListener listener){
        listener.onFileFormatChange(device, fileFormat);
    }

    public static void notifyVolumeChange(BluetoothDevice device, VolumeInfo volume, IRcspEventListener listener){
        listener.onVolumeChange(device, volume);
    }

    public static void notifySPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo info, IRcspEventListener listener){
        listener.onSPDIFPlayStatusChange(device, info);
    }

    public static void notifyMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo, IRcspEventListener listener){
        listener.onMusicNameChange(device, musicNameInfo);
    }

    public static void notifyHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus hearingChannelsStatus, IRcspEventListener listener){
        listener.onHearingChannelsStatus(device, hearingChannelsStatus);
    }

    public static void notifyPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info, IRcspEventListener listener){
        listener.onPCSlavePlayStatusChange(device, info);
    }

    public static void notifySPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info, IRcspEventListener listener){
        listener.onSPDIFAudioSourceInfoChange(device, info);
    }

    public static void notifyFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo, IRcspEventListener listener){
        listener.onFmStatusChange(device, fmStatusInfo);
    }

    public static void notifyAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo, IRcspEventListener listener){
        listener.onAlarmListChange(device, alarmListInfo);
    }

    /**
     * The state object is handed over by reference, so the listener sees the caller's instance,
     * not a snapshot.
     */
    public static void notifyDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState doubleConnectionState, IRcspEventListener listener){
        listener.onDoubleConnectionChange(device, doubleConnectionState);
    }

    /**
     * The data array is handed over by reference, so the listener can modify the caller's buffer.
     */
    public static void notifyExpandFunction(BluetoothDevice device, int functionID, byte[] data, IRcspEventListener listener){
        listener.onExpandFunction(device, functionID, data);
    }

    /**
     * Parameter order matches onHighAndBassChange: high, then bass, then the listener last.
     */
    public static void notifyHighAndBassChange(BluetoothDevice device, int high, int bass, IRcspEventListener listener){
        listener.onHighAndBassChange(device, high, bass);
    }
}
