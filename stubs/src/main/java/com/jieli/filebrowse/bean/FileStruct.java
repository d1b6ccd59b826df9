/* Stand-in for the JieLi RCSP SDK (not served here): one entry of a storage's directory. */
package com.jieli.filebrowse.bean;

public class FileStruct {
    private final String name;
    private final boolean file;
    private final int cluster;
    private final int devIndex;

    public FileStruct(String name, boolean file, int cluster, int devIndex) {
        this.name = name;
        this.file = file;
        this.cluster = cluster;
        this.devIndex = devIndex;
    }

    public String getName() {
        return name;
    }

    public boolean isFile() {
        return file;
    }

    public int getCluster() {
        return cluster;
    }

    public int getDevIndex() {
        return devIndex;
    }
}
