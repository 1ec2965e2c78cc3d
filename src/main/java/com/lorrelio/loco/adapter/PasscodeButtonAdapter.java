/*
 * Supplies the same twelve-entry keypad as IosPasscodeAdapter, in the set-passcode style inflated
 * from button_set_passcode. Each key is a third of the screen width wide and takes its height from
 * the screen height. The mode given to the constructor chooses the icon for the type 2 key: 1
 * shows close_back, and any other value shows a camera icon. Types 1 and 2 also get a selector
 * background.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.PasscodeItem;

import java.util.Arrays;

public class PasscodeButtonAdapter extends com.nirigo.mobile.view.passcode.a.b_2 {
    private LayoutInflater inflater = null;
    /**
     * Fixed at construction and read only when a type 2 key is bound.
     */
    private final int mode;

    public PasscodeButtonAdapter(Context context,int mode) {
        super(Arrays.asList(new com.nirigo.mobile.view.passcode.b.a_2[]{
                new PasscodeItem("1", 0),
                new PasscodeItem("2", 0),
                new PasscodeItem("3", 0),
                new PasscodeItem("4", 0),
                new PasscodeItem("5", 0),
                new PasscodeItem("6", 0),
                new PasscodeItem("7", 0),
                new PasscodeItem("8", 0),
                new PasscodeItem("9", 0),
                new com.nirigo.mobile.view.passcode.b.b_2(),
                new PasscodeItem("0", 0),
                new com.nirigo.mobile.view.passcode.b.d()}));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Uses the same marker tag as IosPasscodeAdapter. Views tagged with PasscodeItem.class are
        // reused, and any other view is inflated again.
        if (null == convertView || convertView.getTag() != PasscodeItem.class) {
            view = inflater.inflate(R.layout.button_set_passcode, parent, false);
            view.setTag(PasscodeItem.class);
        }

        com.nirigo.mobile.view.passcode.b.a_2 button = a(position);

        // The int chooses the case below, and the string only reaches the screen for type 0.
        int type = button.b();
        String text = button.a();

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_passcode);
        TextView textPassCode = (TextView) view.findViewById(R.id.tv_passcode);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_button);

        // Each key is a third of AppConfig.screenWidth wide. Its height is a quarter of
        // AppConfig.screenHeight / 3; for example, 1200 gives 1200 / 3 / 4 = 100. Integer division
        // rounds down.
        int height = AppConfig.screenHeight / 3;
        int width = AppConfig.screenWidth;
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        params.height = height / 4;
        // A 1080-pixel screen width gives keys 360 pixels wide.
        params.width = width / 3;
        // 0: digit, 1: backspace, 2: extra action button
        switch (type) {
            default:
                break;
            case 0:
                textPassCode.setTypeface(LocoApplication.avenirNextRegular);
                textPassCode.setText(text);
                break;
            case 1:
                textPassCode.setText(null);
                imageView.setImageResource(R.drawable.backspace);
                // Types 1 and 2 get a selector background, which the digit case does not set.
                view.setBackgroundResource(R.drawable.set_pasccode_clear_back_button_select);
                break;
            case 2:
                textPassCode.setText(null);
                // Only a mode of exactly 1 gives the close icon. Every other mode value, including
                // 0, gives the camera icon.
                if (mode == 1) {
                    imageView.setImageResource(R.drawable.close_back);
                } else {
                    imageView.setImageResource(R.drawable.camera_black_icon);
                }
                view.setBackgroundResource(R.drawable.set_pasccode_clear_back_button_select);
                break;
        }
        return view;
    }
}
