/* Stand-in for the JieLi RCSP SDK (not served here): one storage of the device. */
package com.jieli.filebrowse.bean;

public class SDCardBean {
    public static final int FLASH = 2;

    private final int index;
    private final int type;
    private final String name;
    private final boolean online;

    public SDCardBean(int index, int type, String name, boolean online) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.online = online;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getDevHandler() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isFlash() {
        return type == FLASH;
    }
}
