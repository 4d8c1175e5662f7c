package com.bumptech.glide.load.engine;

/* Stand-in for Glide (com.bumptech.glide): see Glide. */
public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }
}
