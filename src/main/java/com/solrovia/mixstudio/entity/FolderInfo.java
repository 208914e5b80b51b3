package com.solrovia.mixstudio.entity;

import java.util.ArrayList;
import java.util.List;

/** A folder of photos: its title and the full URLs of its files. */
public class FolderInfo {
    public String title = "";
    /**
     * Starts empty, never null, for a folder with no files.
     */
    public List<String> files = new ArrayList<>();
}
