package com.elritor.yamatrackmarshal.presentation.platform.views.swipe.manager;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.SwipeLayoutListenerAdapter;
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.interfaces.SwipeAdapterInterface;
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.mode.SwipeModes;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which item positions are open. Single mode uses only openPosition, Multiple mode only
 * openPositions; openLayouts holds every bound layout, not just the open ones.
 */
public class SwipeStateManager {

	public final int emptyId = -1;

	protected int openPosition = emptyId;

	protected Set<Integer> openPositions = new HashSet<>();

	protected Set<SwipeLayout> openLayouts = new HashSet<>();
	
	protected SwipeAdapterInterface adapter;
	
	private SwipeModes.SwipeMode mode = SwipeModes.SwipeMode.Single;
	
	public SwipeStateManager(SwipeAdapterInterface adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
		}
		this.adapter = adapter;
	}
	
	/**
	 * Clears the stored state first, then closes every bound layout.
	 */
	public void closeAllItems() {
		if (mode == SwipeModes.SwipeMode.Multiple) {
			openPositions.clear();
		} else {
			openPosition = emptyId;
		}
		for (SwipeLayout layout : openLayouts) {
			layout.close();
		}
	}

		/**
		 * Changes only the stored state and refreshes the adapter; the layout is not closed
		 * directly here.
		 */
		public void closeItem(int position) {
		if (mode == SwipeModes.SwipeMode.Multiple) {
			openPositions.remove(position);
		} else {
			if (openPosition == position) {
				openPosition = emptyId;
			}
		}
		adapter.refresh();
	}
		
	
	/**
	 * Binds listeners to the swipes. The given <code>position</code> is used to determine if an item is opened.
	 * 
	 * @param v The target view of adapter, must contain a {@link SwipeLayout}
	 * @param position The position of target item
	 */
	public void bindSwipeLayout(View v, int position) {
		int layoutId = adapter.getSwipeLayoutId(position);
		SwipeLayout layout = (SwipeLayout) v.findViewById(layoutId);
		if (layout == null) {
			throw new IllegalStateException("can not find SwipeLayout in target view");
		}
		
		// The tag is keyed by the layout id, so a recycled view gets its listeners only once. On a
		// rebind only the stored positions change, so the same listeners then act for the new
		// item.
		if (layout.getTag(layoutId) == null) {
			PositionSwipeListener pl = new PositionSwipeListener(position);
			ItemSwipeListener il = new ItemSwipeListener(position);
			layout.addSwipeListener(il);
			layout.addOnLayoutListener(pl);
			layout.setTag(layoutId, new ViewHolderTag(position, il, pl));
			// Layouts are only added here; only setMode empties this set.
			openLayouts.add(layout);
		} else {
			ViewHolderTag tag = (ViewHolderTag) layout.getTag(layoutId);
			tag.swipeListener.setPosition(position);
			tag.layoutListener.setPosition(position);
			tag.position = position;
		}
	}
	
	/**
	 * Closes every bound {@link SwipeLayout} except the given one.
	 * 
	 * @param self The swipeLayout that stays as it is
	 */
	public void closeOthers(SwipeLayout self) {
		for (SwipeLayout layout : openLayouts) {
			if (layout != self) {
				layout.close();
			}
		}
	}
	
	/**
	 * Sets whether multiple items or only one item can be open at a time, and resets the stored state.
	 * @param mode <b>SwipeModes.SwipeMode.Single</b> and <b>SwipeModes.SwipeMode.Multiple</b>
	 */
	public void setMode(SwipeModes.SwipeMode mode) {
		this.mode = mode;
		openPositions.clear();
		openLayouts.clear();
		openPosition = emptyId;
	}

	public boolean isOpen(int position) {
		if (mode == SwipeModes.SwipeMode.Multiple) {
			return openPositions.contains(position);
		} else {
			return openPosition == position;
		}
	}

	/**
	 * The listener to the item's swipes. It stores which positions are open
	 * and, in {@link SwipeModes.SwipeMode#Single Single} mode, closes the other items.
	 */
	class ItemSwipeListener extends SwipeLayoutListenerAdapter {
		
		private int position;

		ItemSwipeListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == SwipeModes.SwipeMode.Multiple) {
				openPositions.add(position);
			} else {
				// If closing another layout fires its onClose, openPosition would be reset, so it
				// is assigned only after closeOthers.
				closeOthers(layout);
				openPosition = position;
			}
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mode == SwipeModes.SwipeMode.Multiple) {
				openPositions.remove(position);
			} else {
				openPosition = emptyId;
			}
		}

		@Override
		public void onStartOpen(SwipeLayout layout) {
			// Other items are closed as soon as a swipe starts, not only once it finishes opening.
			if (mode == SwipeModes.SwipeMode.Single) {
				closeOthers(layout);
			}
		}
	}
	
	/**
	 * Restores the open or closed state of a bound item from the stored positions.
	 */
	class PositionSwipeListener implements SwipeLayout.OnLayout {
		private int position;

		PositionSwipeListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		@Override
		public void onLayout(SwipeLayout layout) {
			// Applies the stored state for the current position, so a recycled layout shows this
			// item's state rather than the previous item's.
			if (isOpen(position)) {
				layout.open(false, false);
			} else {
				layout.close(false, false);
			}
		}
	}

	/**
	 * ViewHolder tag to save into {@link SwipeLayout}.
	 */
	 class ViewHolderTag {
		int position;
		ItemSwipeListener swipeListener;
		PositionSwipeListener layoutListener;

		ViewHolderTag(int position, ItemSwipeListener swipeListener, PositionSwipeListener layoutListener) {
			this.swipeListener = swipeListener;
			this.layoutListener = layoutListener;
			this.position = position;
		}
	}
}
