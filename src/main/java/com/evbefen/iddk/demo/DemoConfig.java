package com.evbefen.iddk.demo;

/** Quality and matching thresholds of the iris screens ([0] the least accepted, [1] good). */
public class DemoConfig {

    public int[] th_enroll_totalscore = {30, 70};
    public int[] th_enroll_usablearea = {50, 70};
    public int[] th_matching_totalscore = {30, 50};
    public int[] th_matching_usablearea = {30, 50};
    // [0]: at most this far is the same iris, [1]: farther is a different one
    public float[] th_matching_distance = {1.0f, 1.5f};
    public float th_dedup_distance = 0.5f;
    // the capture screen shows the quality score; its enrolment starts from that status
    public boolean th_qmscore_show = true;
}
