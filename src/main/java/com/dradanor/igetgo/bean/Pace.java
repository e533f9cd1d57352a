package com.dradanor.igetgo.bean;

/**
 * A row of the pace list. Type 0 is one kilometre (its pace in seconds, drawn as a bar of
 * progress out of totalProgress, best marking the fastest); type 1 is a summary line str.
 */
public class Pace {

    private int type;
    private int kilometre;
    private int pace;
    private int progress;
    private int totalProgress;
    private boolean best;
    private String str;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getKilometre() { return kilometre; }
    public void setKilometre(int kilometre) { this.kilometre = kilometre; }
    public int getPace() { return pace; }
    public void setPace(int pace) { this.pace = pace; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getTotalProgress() { return totalProgress; }
    public void setTotalProgress(int totalProgress) { this.totalProgress = totalProgress; }
    public boolean isBest() { return best; }
    public void setBest(boolean best) { this.best = best; }
    public String getStr() { return str; }
    public void setStr(String str) { this.str = str; }
}
