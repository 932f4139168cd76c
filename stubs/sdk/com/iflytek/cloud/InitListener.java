// Stand-in for the speech SDK: end of a recognizer's set-up (the stand-in needs none).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
