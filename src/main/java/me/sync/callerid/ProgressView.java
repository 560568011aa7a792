/*
 * View that accepts an integer progress value.
 */
package me.sync.callerid;

public interface ProgressView {

    void setProgress(int progress);
}
