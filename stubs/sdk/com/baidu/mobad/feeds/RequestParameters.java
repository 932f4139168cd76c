// Stand-in for the ad SDK: options of a feed request (nothing is requested, so none are kept).
package com.baidu.mobad.feeds;

public class RequestParameters {

    private RequestParameters() {
    }

    public static class Builder {

        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
