package com.calbetor;

/**
 * The ad slots by type.
 */
public class JMobEnum {
    public enum JMobTypeMode {
        /**
         * Changing a string changes the name used in requests and rules; renaming a constant does
         * not.
         */
        JM_TYPE_FEED("feed"),
        JM_TYPE_INTERST("interst");

        private final String type;

        JMobTypeMode(String type) {
            this.type = type;
        }

        /** @return The slot's name in requests, rules and extras. */
        public String getType() {
            return type;
        }
    }
}
