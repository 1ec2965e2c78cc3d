/*
 * Holds references to a first and a second text view.
 */
package com.lorrelio.loco.adapter;

import android.widget.TextView;

class TextHolder
{
   TextView firstText;
   TextView secondText;
}
