package com.dorrobex.drawable.layer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * Keeps a per-state lookup alongside the StateListDrawable matching, so the drawable for a single
 * state can be read back or swapped.
 */
public class StateMapDrawable extends StateListDrawable {
	
	private SparseArray<Drawable> states = new SparseArray<Drawable>();
	
	public Drawable getStateDrawable(int state) {
		return states.get(state);
	}
	
	/**
	 * Returns a new copy with one state's drawable replaced and leaves this object unchanged. A
	 * state that is not already present is not added.
	 */
	public StateMapDrawable withState(int state, Drawable stateDrawable) {
		final SparseArray<Drawable> original = this.states;
		final int size = original.size();
		StateMapDrawable stateList = new StateMapDrawable();
		for (int i = 0; i < size; i++) {
			int key = original.keyAt(i);
			Drawable drawable = original.valueAt(i);
			Drawable value = key == state ? stateDrawable: drawable;
			int[] stateSet;
			// Key Integer.MAX_VALUE, the last, is rebuilt as the empty state set, which
			// StateListDrawable treats as matching any state.
			if (key == Integer.MAX_VALUE) {
				stateSet = new int[0];
			} else {
				stateSet = new int[] { key };
			}
			stateList.addState(stateSet, value);
		}
		return stateList;
	}

	@Override
	public void addState(int[] stateSet, Drawable drawable) {
		super.addState(stateSet, drawable);
		// A drawable added with an empty or null state set is recorded under the largest key, so
		// withState copies it after the states it would otherwise hide.
		if (stateSet != null && stateSet.length != 0) {
			final int size = stateSet.length;
			for (int i = 0; i < size; i++) {
				states.put(stateSet[i], drawable);
			}
		} else {
			states.put(Integer.MAX_VALUE, drawable);
		}
	}

}
