package com.raltatia.datacollection.measurements;

public interface OnFinishListener {

    void onFinish();
}
