/*
 * Enforces a single checked choice among radio buttons laid out in a grid. Each radio child gets
 * the group as its click listener when it is added. A click calls check with that child's id, and
 * check rewrites every radio child's state. getCheckedRadioButtonId scans the children in order,
 * and non-radio children are ignored throughout.
 */
package spt.w0pw0p.vpnmod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RadioButton;

/**
 * Lays its radio buttons out in a grid and keeps at most one of them checked. It listens to its
 * children's clicks, so their OnCheckedChangeListeners stay free for the callers.
 */
public class RadioGridGroup extends GridLayout implements View.OnClickListener {

	public RadioGridGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// This runs for children added by inflation as well as by addView, so buttons declared in
		// XML also get the listener.
		if (child instanceof RadioButton)
			child.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The button has already toggled itself by now; check then sets it checked again, so
		// clicking the checked button leaves it checked.
		check(view.getId());
	}

	/** Checks the radio button with this id and unchecks the others. */
	public void check(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An id that no radio child has, such as NO_ID when every button has an id, leaves all
			// of them unchecked.
			if (child instanceof RadioButton)
				((RadioButton) child).setChecked(child.getId() == id);
		}
	}

	/** Returns the id of the checked radio button, or View.NO_ID (-1) when none is checked. */
	public int getCheckedRadioButtonId() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton && ((RadioButton) child).isChecked())
				return child.getId();
		}
		return View.NO_ID;
	}
}
