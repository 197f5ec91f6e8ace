/*
 * An empty package-private class that declares no members.
 */
package com.calbetor.config;

class ConfigMarker {
}
