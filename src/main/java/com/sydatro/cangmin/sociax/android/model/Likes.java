/*
 * Encodes a card's like state as an int: None 0, Liked 1, Disliked 2.
 */
package com.sydatro.cangmin.sociax.android.model;

public class Likes {

	public enum Like {

		None(0), Liked(1), Disliked(2);

		Like(int value) {
			this.value = value;
		}

		public final int value;

		/**
		 * Linear scan of values(); any other code, such as 3, returns null.
		 */
		public static Like fromValue(int value) {
			for (Like like : values()) {
				if (like.value == value) {
					return like;
				}
			}
			return null;
		}
	}
}
