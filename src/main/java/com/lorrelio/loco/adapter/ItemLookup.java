/*
 * Declares a total size and a per-index size lookup.
 */
package com.lorrelio.loco.adapter;

public interface ItemLookup
{
   int size();

   int sizeAt(int index);
}
