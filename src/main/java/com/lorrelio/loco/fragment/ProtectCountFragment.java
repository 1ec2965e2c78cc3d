/*
 * Shows the number of protected items for one second, after which ProtectDoneRunnable moves on to
 * setting a pass code. The count comes from the constructor; the no-argument constructor leaves it
 * at 0.
 */
package com.lorrelio.loco.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelio.loco.R;
import com.lorrelio.loco.views.FontTextView;

/**
 * ProtectCountFragment
 *
 * Show number of protected item
 *
 */
@SuppressLint("ValidFragment")
public class ProtectCountFragment extends Fragment {
    private int protectNumber = 0;
    private long delayMillis = 1000;

    public ProtectCountFragment() {
    }

    public ProtectCountFragment(int protectNumber) {
        this.protectNumber = protectNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Shares UnprotectFragment's static flag; ProtectDoneRunnable clears it.
        UnprotectFragment.visible = true;
        return inflater.inflate(R.layout.fragment_protect_over, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontTextView protectNumberView = (FontTextView) view.findViewById(
                R.id.tv_protect_number);
        protectNumberView.setText(String.format("%d", protectNumber));

        // Because it is created in onViewCreated on the main thread, the handler runs
        // finishRunnable there 1000 ms later.
        new Handler().postDelayed(finishRunnable, delayMillis);
    }

    Runnable finishRunnable = new ProtectDoneRunnable(this);
}
