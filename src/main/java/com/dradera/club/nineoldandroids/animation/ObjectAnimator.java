package com.dradera.club.nineoldandroids.animation;

/**
 * Animates an int property of an object through its setter (and getter, for a single end value),
 * on top of android.animation.ObjectAnimator.
 */
public final class ObjectAnimator {

    private final android.animation.ObjectAnimator mAnimator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        mAnimator = animator;
    }

    public static ObjectAnimator ofInt(Object target, String propertyName, int... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofInt(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public void start() {
        mAnimator.start();
    }
}
