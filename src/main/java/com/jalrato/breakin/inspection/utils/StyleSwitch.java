/*
 * Two-state switch made of four TextViews inflated from a layout. Pressing the off or on control
 * swaps which label is visible, makes only the opposite control clickable, and updates `switchOn`.
 * setSwitch applies the same display from a "true"/"false" string, and getSwitchState returns it
 * in that form. The ordinary click listener is replaced by `clickListener`, which is fired from
 * dispatchTouchEvent on every finger-up anywhere inside the layout.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.R;

public class StyleSwitch extends RelativeLayout{
	private Context context;
	public View.OnClickListener clickListener;
	public TextView offOffView,onOnView,offOnView,onOffView;

	public StyleSwitch(Context context) {
		super(context);
		init(context);
		
	}

	public StyleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	public StyleSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}
	
	/**
	 * Starts false; until setSwitch is called, which label shows depends only on the layout.
	 */
	private boolean switchOn = false;

	public void init(Context context){
		this.context = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = li.inflate(R.layout.template_switch_design, this);
		onOnView = (TextView) vi.findViewById(R.id.onOn);
		onOffView = (TextView) vi.findViewById(R.id.onOff);
		offOffView = (TextView) vi.findViewById(R.id.offOff);
		offOnView = (TextView) vi.findViewById(R.id.offOn);

		// The off press shows the off label and leaves only the on control clickable.
		offOffView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				offOnView.setVisibility(View.VISIBLE);
				onOnView.setVisibility(View.GONE);
				offOffView.setClickable(false);
				onOffView.setClickable(true);
				if(switchOn) switchOn = false;
			}
		});

		// Mirror of the off press: shows the on label and leaves only the off control clickable.
		onOffView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				offOnView.setVisibility(View.GONE);
				onOnView.setVisibility(View.VISIBLE);
				offOffView.setClickable(true);
				onOffView.setClickable(false);
				if(!switchOn) switchOn = true;

			}
		});
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener runs before super.dispatchTouchEvent passes the event on, so it fires
		// before any child's click handler has updated `switchOn` for this touch.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (clickListener != null) {
				clickListener.onClick(StyleSwitch.this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns "true" or "false".
	 */
	public String getSwitchState(){
		return String.valueOf(switchOn);
	}
	
	/**
	 * Stores the listener instead of registering it with View, so dispatchTouchEvent alone calls
	 * it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * Only the exact string "true" turns the switch on; any other value turns it off, and a null
	 * status throws.
	 */
	public void setSwitch(String status){
		if(status.equals("true")){
			switchOn = true;
			offOnView.setVisibility(View.GONE);
			onOnView.setVisibility(View.VISIBLE);
			offOffView.setClickable(true);
			onOffView.setClickable(false);
		}else{
			switchOn = false;
			offOnView.setVisibility(View.VISIBLE);
			onOnView.setVisibility(View.GONE);
			offOffView.setClickable(false);
			onOffView.setClickable(true);
		}
	}
}
