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

/**
 * Keypad adapter built on a fixed list of twelve keys.
 */
public class PasscodeAdapter
  extends com.nirigo.mobile.view.passcode.a.b_2
{
  private final int columns;
  final Context context;
  private LayoutInflater inflater;
  private String TAG = "pass_code_adapter";
  
  public PasscodeAdapter(Context paramContext, int paramInt)
  {
    // Order sets position: 0 to 8 are digits 1 to 9, 9 is the b_2 key, 10 is digit 0, 11 is the d
    // key.
    super(Arrays.asList(new com.nirigo.mobile.view.passcode.b.a_2[] { new PasscodeItem("1", 0), new PasscodeItem("2", 0), new PasscodeItem("3", 0), new PasscodeItem("4", 0), new PasscodeItem("5", 0), new PasscodeItem("6", 0), new PasscodeItem("7", 0), new PasscodeItem("8", 0), new PasscodeItem("9", 0), new com.nirigo.mobile.view.passcode.b.b_2(), new PasscodeItem("0", 0), new com.nirigo.mobile.view.passcode.b.d() }));
    // Same as Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
    columns = paramInt;
    context = paramContext;
  }
  
	@Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Only views tagged with PasscodeItem.class were inflated here; anything else is replaced with
    // a fresh inflation.
    if ((paramView == null) || (paramView.getTag() != PasscodeItem.class))
    {
      paramView = this.inflater.inflate(R.layout.button_passcode_ios, paramViewGroup, false);
      paramView.setTag(PasscodeItem.class);
    }
    com.nirigo.mobile.view.passcode.b.a_2 locala = a(paramInt);
    int i = locala.b();
    String str = locala.a();
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.iv_passcode);
    TextView localTextView = (TextView)paramView.findViewById(R.id.tv_passcode);
    RelativeLayout localRelativeLayout = (RelativeLayout)paramView.findViewById(R.id.rl_button);
    // Integer division twice: screenHeight 100 gives j 50 and a 12 by 12 button.
    int j = AppConfig.screenHeight / 2;
    ViewGroup.LayoutParams localLayoutParams = localRelativeLayout.getLayoutParams();
    localLayoutParams.height = (j / 4);
    localLayoutParams.width = (j / 4);
    // 0: digit key, 1: backspace key, 2: close or camera key
    switch (i)
    {
    case 0: 
      localTextView.setTypeface(LocoApplication.avenirNextRegular);
      localTextView.setText(str);
      break;
    case 1: 
      localTextView.setText(null);
      localImageView.setImageResource(R.drawable.backspace_white_icon);
      break;
    case 2: 
      localTextView.setText(null);
      // A columns value of 1 selects the close icon; any other value selects the camera icon.
      if (columns == 1) {
        localImageView.setImageResource(R.drawable.close_white_button);
      } else {
        localImageView.setImageResource(R.drawable.camera_button);
      }
      break;
    }
    if (i == 1) {
      // Only the type 1 key gets a touch listener, bound to its icon view.
      paramView.setOnTouchListener(new BackspaceTouchListener(this,localImageView));
    }
    return paramView;
  }
}
