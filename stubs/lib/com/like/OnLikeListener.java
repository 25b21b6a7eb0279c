package com.like;

/** Stand-in for the LikeButton library's listener (the library is not served). */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
