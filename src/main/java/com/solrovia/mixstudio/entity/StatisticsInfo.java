package com.solrovia.mixstudio.entity;

/**
 * The guests of one status (0 all invited, 1 responded, 2 waiting, 3 not coming): how many, and
 * how many people are coming or maybe coming.
 */
public class StatisticsInfo {
    /**
     * status runs from 0 to 3 as listed above; comming is spelt as in VisitorInfo.
     */
    public int status, count, comming, maybe;
}
