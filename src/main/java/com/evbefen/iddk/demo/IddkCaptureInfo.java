/*
 * Mutable holder of capture settings, with a getter and a setter per field and no validation in
 * either.
 */
package com.evbefen.iddk.demo;

/** Capture settings of the capture screen, read from its preferences before each capture. */
public class IddkCaptureInfo {

    // auto capture, as the preference's "0"; the default preference value matches no choice
    private int captureOperationMode = 1;
    /**
     * count, captureMode and qualitymode are 0 until a setter runs; only captureOperationMode has
     * a non-zero default.
     */
    private int count;
    private int captureMode;
    private int qualitymode;
    /**
     * Null until setPrefixName is called.
     */
    private String prefixName;
    /**
     * Both flags start false.
     */
    private boolean saveBest;
    private boolean showStream;

    public int getCaptureOperationMode() {
        return captureOperationMode;
    }

    public void setCaptureOperationMode(int captureOperationMode) {
        // Stores any int; nothing here checks it against the modes the capture screen offers.
        this.captureOperationMode = captureOperationMode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getQualitymode() {
        return qualitymode;
    }

    public void setQualitymode(int qualitymode) {
        this.qualitymode = qualitymode;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }

    public boolean isSaveBest() {
        return saveBest;
    }

    public void setSaveBest(boolean saveBest) {
        this.saveBest = saveBest;
    }

    public boolean isShowStream() {
        return showStream;
    }

    public void setShowStream(boolean showStream) {
        this.showStream = showStream;
    }
}
