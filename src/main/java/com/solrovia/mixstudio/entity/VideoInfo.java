package com.solrovia.mixstudio.entity;

/** One of the studio's videos: its path, its type (direct, youtube or vimeo) and the site's id. */
public class VideoInfo {
    /**
     * type is compared exactly with "youtube" and "vimeo" in VideoGalleryFragment.linkOf.
     */
    public String path = "", type = "", id = "", title = "";
}
