/*
 * An empty package-private class with no fields or methods.
 */
package com.elvatix.library.network;

class Placeholder {

}
