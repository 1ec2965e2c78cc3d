/*
 * Supplies the twelve cells of a passcode keypad, in a white button style, to a base adapter from
 * the com.nirigo passcode library. The constructor passes a fixed list: nine PasscodeItems
 * labelled 1 to 9, then a library item, a PasscodeItem labelled 0 and another library item.
 * getView inflates or reuses a cell, sizes it as a square from the screen height, and fills it
 * according to the int type of the entry for that position.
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

public class IosPasscodeAdapter extends com.nirigo.mobile.view.passcode.a.b_2 {
    private LayoutInflater inflater;

    public IosPasscodeAdapter(Context context) {
        // The order of entries is fixed here, and getView reads the entry for each position. Each
        // PasscodeItem gets its digit label, with 0 as its second argument.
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
        // The inflater is fetched from the system service once and reused for every cell.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The class object serves as a marker tag. Only views tagged with it are reused, and any
        // other convertView is replaced with a fresh inflation.
        if (null == convertView || convertView.getTag() != PasscodeItem.class) {
            view = inflater.inflate(R.layout.button_passcode_ios_white, parent, false);
            view.setTag(PasscodeItem.class);
        }

        com.nirigo.mobile.view.passcode.b.a_2 button = a(position);

        // The int chooses the case below, and the string is shown only for type 0.
        int type = button.b();
        String text = button.a();

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_passcode);
        TextView textPassCode = (TextView) view.findViewById(R.id.tv_passcode);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_button);

        // Keys are square, with both sides set to AppConfig.screenHeight / 2 / 4. For example, 1600
        // gives 200.
        int height = AppConfig.screenHeight / 2;
        // The key's layout params are changed in place on every bind, so recycled cells are
        // resized too.
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        params.height = height / 4;
        params.width = height / 4;
        // 0: digit, 1: backspace, 2: close button
        switch (type) {
            default:
                break;
            case 0:
                textPassCode.setTypeface(LocoApplication.avenirNextRegular);
                textPassCode.setText(text);
                break;
            // Types 1 and 2 clear the text, so a reused cell drops any digit it showed before.
            case 1:
                textPassCode.setText(null);
                imageView.setImageResource(R.drawable.backspace_white_icon);
                break;
            case 2:
                textPassCode .setText(null);
                imageView.setImageResource(R.drawable.close_white_button);
                break;
        }
        return view;
    }
}
