/* Stand-in for the JieLi RCSP SDK (not served here): the pages of one storage's root read so far. */
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    private final List<FileStruct> children = new ArrayList<>();
    private boolean loadFinished;

    public List<FileStruct> getChildFileStructs() {
        return children;
    }

    public boolean isLoadFinished(boolean refresh) {
        return loadFinished;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }
}
