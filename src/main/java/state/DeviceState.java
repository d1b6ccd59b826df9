/*
 * Mutable device snapshot: callers fill the public fields, then read them once as JSON through
 * requestInfo. Keys whose value is null are absent because org.json's put with a null value
 * removes the key. The copy constructor shares field references, and each instance computes its
 * own lazy JSON.
 */
package state;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息快照。requestInfo 的基础键：link_ipv6, boot_time, total_disk_size, total_memory,
 * installed_apps, flags（值为空的键不放）。
 */
public final class DeviceState {
    public String linkIpv6;
    public String bootTime;
    public String totalDiskSize;
    public String totalMemory;
    public JSONArray installedApps;
    public int[] flags;
    /**
     * Built on first access to its value and cached after that. Field changes made afterwards
     * never reach the JSON, so set every field before reading it.
     */
    public final Lazy<JSONObject> requestInfo = LazyKt.lazy(this::toRequestInfo);

    public DeviceState() {
    }

    /**
     * Shallow copy: installedApps and flags are the same objects as in other, while this copy's
     * requestInfo starts unevaluated.
     */
    public DeviceState(DeviceState other) {
        linkIpv6 = other.linkIpv6;
        bootTime = other.bootTime;
        totalDiskSize = other.totalDiskSize;
        totalMemory = other.totalMemory;
        installedApps = other.installedApps;
        flags = other.flags;
    }

    private JSONObject toRequestInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("link_ipv6", linkIpv6);
            json.put("boot_time", bootTime);
            json.put("total_disk_size", totalDiskSize);
            json.put("total_memory", totalMemory);
            json.put("installed_apps", installedApps);
            // The int array becomes a JSONArray of its elements, so {1, 2} gives [1,2].
            json.put("flags", flags == null ? null : new JSONArray(flags));
            return json;
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to fit the lazy initializer.
            throw new IllegalStateException(e);
        }
    }
}
