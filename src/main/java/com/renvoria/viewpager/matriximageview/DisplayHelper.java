/*
 * Empty package-private class with no members.
 */
package com.renvoria.viewpager.matriximageview;

class DisplayHelper {
}
