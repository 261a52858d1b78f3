/*
 * Keeps up to MAX_VISIBLE card views built from the adapter, taken from its end toward position 0,
 * and takes every touch while there is a top card. A drag moves and tilts the top card; on release
 * the card is thrown or put back. A throw removes the card from the stack at once, fires the
 * model's like or dislike, and then refills from below. nextPosition, cards and topCard are the
 * shared state, and ensureFull is the only place that adds cards and picks the new top.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.sydatro.cangmin.sociax.android.adapter.AdapterSimpleCardStack;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.unit.Anim;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of good-feed cards. The card on top is the adapter's last one, and the stack goes
 * down to its first, the card flagged "last". A card dragged or thrown to the right is liked
 * (CardModel.likeAction, a digg), to the left passed; a tap opens its photos
 * (ActivityGoodFeedViewPager, for result 187, which the host hands back as a like through
 * swipeCard).
 */
public class ModelCardContainer extends FrameLayout {
	/**
	 * Cards made at a time; the ones below are made as the top ones go.
	 */
	private static final int MAX_VISIBLE = 3;
	/**
	 * The request code of a card's photos.
	 */
	private static final int REQUEST_CARD_DETAIL = 187;
	/**
	 * Seconds a thrown card flies at its speed before it is out of sight.
	 */
	private static final float THROW_TIME = 0.3f;
	/**
	 * The throw animation lasts this many milliseconds; putBack uses half of it, 150 ms.
	 */
	private static final int THROW_DURATION = 300;
	/**
	 * Degrees of tilt for a drag of one full container width, and for a thrown card.
	 */
	private static final float MAX_ROTATION = 20f;

	private AdapterSimpleCardStack adapter;
	/**
	 * The cards in the stack, from the bottom to the top; a thrown card leaves it at once.
	 */
	private final List<View> cards = new ArrayList<View>();
	/**
	 * The next adapter position to put under the stack.
	 */
	private int nextPosition = -1;
	private View topCard;

	private float downX, downY;
	private boolean dragging = false;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;

	public ModelCardContainer(Context context) {
		this(context, null);
	}

	public ModelCardContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ModelCardContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// Four times the system fling speed, so a card dragged less than a third of the width is
		// thrown only by a decided flick.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	/**
	 * Shows the adapter's cards in place of the ones shown.
	 */
	public void setAdapter(AdapterSimpleCardStack adapter) {
		// A cancelled throw removes its card, so the children are gone through from the end.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).animate().cancel();
		}
		removeAllViews();
		cards.clear();
		topCard = null;
		this.adapter = adapter;
		// Example: with 5 items the stack starts at position 4, so item 4 is on top and item 0
		// comes last.
		nextPosition = adapter == null ? -1 : adapter.getCount() - 1;
		ensureFull();
	}

	/**
	 * Throws the top card as if it had been dragged by (x, y) and let go at the speed (velocityX,
	 * velocityY), in pixels a second: to the right it is liked, to the left passed.
	 */
	public void swipeCard(float x, float y, float velocityX, float velocityY) {
		if (topCard == null) {
			return;
		}
		float toX = x + velocityX * THROW_TIME;
		float toY = y + velocityY * THROW_TIME;
		// The side is the one the card would reach. When that is exactly 0 the drag side decides,
		// and 0 with a drag of 0 counts as a pass.
		boolean like = toX != 0 ? toX > 0 : x > 0;
		// Far enough to leave the screen whatever its width.
		float away = Math.max(getWidth(), getHeight()) * 1.5f;
		if (Math.abs(toX) < away) {
			float scale = toX == 0 ? 1 : away / Math.abs(toX);
			toX = like ? away : -away;
			toY = toY * scale;
		}
		dismissTop(like, toX, toY);
	}

	private void dismissTop(boolean like, float toX, float toY) {
		final View card = topCard;
		CardModel model = (CardModel) card.getTag();
		// The card leaves cards and topCard before its animation ends, so ensureFull can slide a
		// new card under it while it flies; the view itself is removed when the animation ends.
		cards.remove(card);
		topCard = null;
		card.animate().translationX(toX).translationY(toY)
				.rotation(like ? MAX_ROTATION : -MAX_ROTATION)
				.setDuration(THROW_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						removeView(card);
					}
				});
		CardModel.OnCardDimissedListener listener = model
				.getOnCardDimissedListener();
		if (like) {
			model.likeAction(getContext());
			if (listener != null) {
				listener.onLike();
			}
		} else {
			model.dislikeAction();
			if (listener != null) {
				listener.onDislike();
			}
		}
		// This runs after the like or pass has been handled.
		if (model.isLast() && model.getIsLastListener() != null) {
			model.getIsLastListener().OnIsLast();
		}
		ensureFull();
	}

	/**
	 * Puts cards under the stack until MAX_VISIBLE are there, or the adapter has no more.
	 */
	private void ensureFull() {
		while (adapter != null && nextPosition >= 0
				&& cards.size() < MAX_VISIBLE) {
			View card = adapter.getView(nextPosition, null, this);
			card.setTag(adapter.getItem(nextPosition));
			// Index 0 puts the new card under all the others, including a card still flying away.
			addView(card, 0);
			cards.add(0, card);
			nextPosition--;
		}
		// The top is the last card in the list. Its display listener fires only when the top
		// changes, not on every refill.
		View top = cards.isEmpty() ? null : cards.get(cards.size() - 1);
		if (top != null && top != topCard) {
			topCard = top;
			CardModel model = (CardModel) top.getTag();
			if (model.getOndisPlaySomePageListener() != null) {
				model.getOndisPlaySomePageListener().ondisplay();
			}
		}
	}

	/**
	 * A tap on the top card opens its photos.
	 */
	private void openTopCard() {
		CardModel model = (CardModel) topCard.getTag();
		if (model.getOnCardDimissedListener() != null) {
			model.getOnCardDimissedListener().onSelect();
		}
		// The photos open only from an Activity context, which can start for a result, and only
		// when the card has a weibo.
		if (getContext() instanceof Activity && model.getMdlweibo() != null) {
			Activity activity = (Activity) getContext();
			Intent intent = new Intent(activity, ActivityGoodFeedViewPager.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mdlweibo", model.getMdlweibo());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, REQUEST_CARD_DETAIL);
			Anim.startActivityFromBottom(activity);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While there is a card, every touch goes to onTouchEvent, so the card views themselves
		// never get touches.
		return topCard != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (topCard == null) {
			return false;
		}
		// The tracker is obtained on the first touch and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		// dx and dy are measured from the last ACTION_DOWN; the ACTION_DOWN branch does not use
		// them.
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// The card is dragged sideways, which a ViewPager around it would take for a page
			// swipe.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A movement within the touch slop stays a tap.
			if (!dragging && Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				topCard.setTranslationX(dx);
				topCard.setTranslationY(dy);
				// Example: a 540 px drag on a 1080 px wide container tilts the card by 10 degrees.
				topCard.setRotation(getWidth() == 0 ? 0 : MAX_ROTATION * dx
						/ getWidth());
			}
			break;
		case MotionEvent.ACTION_UP:
			// 1000 gives pixels per second, the unit swipeCard expects.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float velocityY = velocityTracker.getYVelocity();
			if (!dragging) {
				openTopCard();
			} else if (Math.abs(dx) > getWidth() / 3f
					|| (Math.abs(velocityX) > minFlingVelocity && velocityX * dx > 0)) {
				swipeCard(dx, dy, velocityX, velocityY);
			} else {
				putBack();
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture, for example one a parent takes over, always puts the card back.
			putBack();
			recycleVelocityTracker();
			break;
		}
		return true;
	}

	private void putBack() {
		dragging = false;
		if (topCard != null) {
			topCard.animate().translationX(0).translationY(0).rotation(0)
					.setDuration(THROW_DURATION / 2).setListener(null);
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
