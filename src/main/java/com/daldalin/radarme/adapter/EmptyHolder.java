/*
 * Declares a package-private class with no fields or methods.
 */
package com.daldalin.radarme.adapter;

class EmptyHolder {
}
