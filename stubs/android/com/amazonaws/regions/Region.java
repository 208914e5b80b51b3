// Stand-in for the AWS SDK (com.amazonaws.regions.Region): one region. Written from the app's calls; not the SDK's code.
package com.amazonaws.regions;

public final class Region {
    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }

    @Override
    public String toString() {
        return regions.getName();
    }
}
