/*
 * Declares an empty package-private class with no members.
 */
package com.lorrelio.loco.adapter;

class Placeholder {}
