/*
 * Stand-in for an outside ad network's SDK (com.bytedance.sdk.openadsdk), which this project does
 * not hold: the ad request a slot describes, with the members the game's code calls.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    String userId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        /**
         * This stub ignores its argument, while the SDK's builder keeps it.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
