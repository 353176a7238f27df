// Stand-in for AutoSize's CancelAdapt (me.jessyan.autosize.internal): a marker for screens that opt out of
// screen adaptation.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
