/*
 * Only a video is kept; the SDK class also keeps a title and preview photo.
 */
package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's video post.
 */
public class ShareVideoContent extends ShareContent {

    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    public static class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
