/* Stand-in for the Bluetooth U-disk device the JieLi SDK talks to (not here): its identity, mode, storages and custom commands. */
package com.jieli.bluetooth.sim;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulatedDevice {
    /** The devices a scan finds, in the order it finds them. */
    public static final List<SimulatedDevice> NEARBY = new ArrayList<>();

    static {
        reset();
    }

    public static void reset() {
        NEARBY.clear();
        NEARBY.add(new SimulatedDevice("00:11:22:33:44:55", -52));
    }

    public static SimulatedDevice find(String address) {
        for (SimulatedDevice device : NEARBY) {
            if (device.address.equals(address)) {
                return device;
            }
        }
        return null;
    }

    public final String address;
    public final int rssi;
    public int uid = 0x1D2C, pid = 0x39, vid = 0x5D6, sdkType = 5, platform = 0, versionCode = 258;
    public String versionName = "1.0.2";
    public boolean btEnable = true, musicEnable = true, fmEnable = false;
    public int mode = 1;
    public final List<Storage> storages = Arrays.asList(
            new Storage(0, 1, "USB", false, 4194304), new Storage(3, 2, "FLASH", true, 131072));

    public SimulatedDevice(String address, int rssi) {
        this.address = address;
        this.rssi = rssi;
    }

    public boolean supportsMode(int mode) {
        return (mode == 0 && btEnable) || (mode == 1 && musicEnable) || mode == 3 || (mode == 4 && fmEnable);
    }

    /** The online storage with this index (the index is also its handle), or null. */
    public Storage online(int index) {
        for (Storage storage : storages) {
            if (storage.index == index && storage.online) {
                return storage;
            }
        }
        return null;
    }

    /** The storage the space commands report: the first online flash, else the first online one. */
    public Storage primary() {
        for (Storage storage : storages) {
            if (storage.online && storage.type == 2) {
                return storage;
            }
        }
        for (Storage storage : storages) {
            if (storage.online) {
                return storage;
            }
        }
        return null;
    }

    /** Answers a custom command payload; null refuses it. */
    public byte[] handleCustom(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return null;
        }
        Storage primary = primary();
        switch (payload[0] & 0xFF) {
            case 0xA1:
                return ByteBuffer.allocate(17).put((byte) 0).put(uuid()).array();
            case 0xA2:
                return primary == null ? null : reply(primary.freeKB());
            case 0xA3:
                return primary == null ? null : reply(primary.totalKB);
            case 0xA4:
                if (payload.length < 10) {
                    return null;
                }
                ByteBuffer in = ByteBuffer.wrap(payload);
                Storage storage = online(in.getInt(1));
                byte[] data = storage == null ? null : storage.files.get(in.getInt(6));
                return data == null ? null : reply(data.length);
            default:
                return null;
        }
    }

    private byte[] uuid() {
        try {
            return MessageDigest.getInstance("MD5").digest(address.getBytes(StandardCharsets.US_ASCII));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] reply(long value) {
        return ByteBuffer.allocate(5).put((byte) 0).putInt((int) value).array();
    }

    public static class Storage {
        public final int index;
        public final int type;
        public final String name;
        public long totalKB;
        public boolean online;
        /** cluster -> content, in upload order; names by cluster in {@link #names}. */
        public final Map<Integer, byte[]> files = new LinkedHashMap<>();
        public final Map<Integer, String> names = new LinkedHashMap<>();
        private int nextCluster = 2;

        Storage(int index, int type, String name, boolean online, long totalKB) {
            this.index = index;
            this.type = type;
            this.name = name;
            this.online = online;
            this.totalKB = totalKB;
        }

        public int add(String fileName, byte[] data) {
            int cluster = nextCluster++;
            files.put(cluster, data);
            names.put(cluster, fileName);
            return cluster;
        }

        public boolean delete(int cluster) {
            names.remove(cluster);
            return files.remove(cluster) != null;
        }

        public void format() {
            files.clear();
            names.clear();
            nextCluster = 2;
        }

        public long usedKB() {
            long used = 0;
            for (byte[] data : files.values()) {
                used += (data.length + 1023) / 1024;
            }
            return used;
        }

        public long freeKB() {
            return totalKB - usedKB();
        }
    }
}
