/*
 * Empty package-private class with no fields or methods.
 */
package com.daldalin.radarme.common;

class Placeholder {
}
