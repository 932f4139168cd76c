package com.dradera.club.nineoldandroids.animation;

/**
 * Interface for evaluators that compute in-between animation values of arbitrary types.
 *
 * @see ArgbEvaluator
 * @see FloatEvaluator
 */
public interface TypeEvaluator<T>
{
	/**
	 * Returns the value between <code>startValue</code> and <code>endValue</code> for the given
	 * <code>fraction</code>, e.g. by the parametric calculation result = x0 + t * (x1 - x0), where
	 * x0 is <code>startValue</code>, x1 is <code>endValue</code>, and t is <code>fraction</code>.
	 *
	 * @param fraction   The fraction from the starting to the ending values
	 * @param startValue The start value; should not be modified
	 * @param endValue   The end value; should not be modified
	 * @return A value between startValue and endValue, calculated proportionally based on fraction.
	 */
	public T evaluate(float fraction, T startValue, T endValue);
}
