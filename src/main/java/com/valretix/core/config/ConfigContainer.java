package com.valretix.core.config;

/**
 * The platforms' configuration.
 */
public class ConfigContainer {
    /** A supplier's block: the third-party network's app key and block id. */
    public static class SupplierBlock {
        private final String appKey;
        private final String blockId;

        /**
         * Both values are kept as given. The platform reads them back through getThirdPartyAppKey
         * and getThirdPartyBlockId.
         */
        public SupplierBlock(String appKey, String blockId) {
            this.appKey = appKey;
            this.blockId = blockId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getBlockId() {
            return blockId;
        }
    }
}
