package com.bumptech.glide.request.target;

/* Stand-in for Glide (com.bumptech.glide): see Glide. */
public interface Target<R> {
}
