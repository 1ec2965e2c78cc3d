/*
 * Backs a twelve-key passcode pad. The constructor hands the superclass a fixed list of key
 * entries. getView inflates or reuses a key view, sizes its container from the screen height, and
 * fills it according to the entry's type value: a digit label, a backspace icon, or an icon picked
 * by mode. Backspace views also get a BackspaceTouchListener bound to their image.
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

public class PasscodeAdapter
  extends com.nirigo.mobile.view.passcode.a.b_2
{
  private final int mode;
  final Context context;
  private LayoutInflater inflater;
  private String TAG = "pass_code_adapter";
  
  public PasscodeAdapter(Context context, int mode)
  {
    // Entries are listed in this order: PasscodeItems for 1 to 9, another entry, 0, and a final
    // entry. Each PasscodeItem is built with 0 as its second argument.
    super(Arrays.asList(new com.nirigo.mobile.view.passcode.b.a_2[] { new PasscodeItem("1", 0), new PasscodeItem("2", 0), new PasscodeItem("3", 0), new PasscodeItem("4", 0), new PasscodeItem("5", 0), new PasscodeItem("6", 0), new PasscodeItem("7", 0), new PasscodeItem("8", 0), new PasscodeItem("9", 0), new com.nirigo.mobile.view.passcode.b.b_2(), new PasscodeItem("0", 0), new com.nirigo.mobile.view.passcode.b.d() }));
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.mode = mode;
    this.context = context;
  }
  
	@Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A view is reused only when its tag is the PasscodeItem class object, compared by reference;
    // any other view is replaced by a fresh inflate carrying that tag.
    if ((convertView == null) || (convertView.getTag() != PasscodeItem.class))
    {
      convertView = this.inflater.inflate(R.layout.button_passcode_ios, parent, false);
      convertView.setTag(PasscodeItem.class);
    }
    com.nirigo.mobile.view.passcode.b.a_2 button = a(position);
    int type = button.b();
    String text = button.a();
    ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_passcode);
    TextView textPassCode = (TextView)convertView.findViewById(R.id.tv_passcode);
    RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_button);
    // Integer division twice: screenHeight 100 gives height 50 and a 12 by 12 button.
    int height = AppConfig.screenHeight / 2;
    ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
    // Width and height share one value, so the key container is square.
    params.height = (height / 4);
    params.width = (height / 4);
    // 0: digit key, 1: backspace key, 2: close or camera key
    switch (type)
    {
    case 0: 
      // Digit keys use the avenirNextRegular typeface held by LocoApplication.
      textPassCode.setTypeface(LocoApplication.avenirNextRegular);
      textPassCode.setText(text);
      break;
    case 1: 
      textPassCode.setText(null);
      imageView.setImageResource(R.drawable.backspace_white_icon);
      break;
    case 2: 
      textPassCode.setText(null);
      // A mode of 1 selects the close icon; any other value selects the camera icon.
      if (mode == 1) {
        imageView.setImageResource(R.drawable.close_white_button);
      } else {
        imageView.setImageResource(R.drawable.camera_button);
      }
      break;
    }
    // Only backspace views get the touch listener, attached after the switch has set their icon.
    if (type == 1) {
      convertView.setOnTouchListener(new BackspaceTouchListener(this,imageView));
    }
    return convertView;
  }
}
