/*
 * Declares a package-private class that has no fields or methods.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

class EmptyPlaceholder {
}
